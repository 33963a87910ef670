/*
 * Resend click handler that shows progress over NewPayDialog and then has the dialog request a new
 * verification code.
 */
package cn.alrovan.pppayment;

import android.view.View;

import cn.alrovan.utils.AppUtils;

class PayDialogResendClick implements View.OnClickListener {
	final NewPayDialog dialog;

	PayDialogResendClick(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showProgress(dialog);
		dialog.requestVerifyCode();
	}
}
