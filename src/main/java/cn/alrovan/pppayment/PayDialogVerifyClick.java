/*
 * Verify click handler that shows progress over NewPayDialog, then starts payment with the
 * dialog's current cardType and payToken values.
 */
package cn.alrovan.pppayment;

import android.view.View;

import cn.alrovan.utils.AppUtils;

class PayDialogVerifyClick implements View.OnClickListener {
	final NewPayDialog dialog;

	PayDialogVerifyClick(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		AppUtils.showProgress(dialog);
		dialog.payByType(dialog.cardType, dialog.payToken);
	}
}
