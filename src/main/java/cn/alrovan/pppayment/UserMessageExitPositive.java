/*
 * Confirm button of the leave-payment prompt: sends -4 to the merchant callback if it is still
 * set, then finishes NewUserMessageAct.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class UserMessageExitPositive implements DialogInterface.OnClickListener {
	final NewUserMessageAct activity;

	UserMessageExitPositive(NewUserMessageAct activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.cancelMerchantCallback();
		activity.finish();
	}
}
