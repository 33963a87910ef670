/*
 * Cancel button of the leave-payment prompt; onClick does nothing, so the dialog closes and the
 * user stays on the form.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class UserMessageExitNegative implements DialogInterface.OnClickListener {
	final NewUserMessageAct activity;

	UserMessageExitNegative(NewUserMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
