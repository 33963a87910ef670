/*
 * Dialog button handler that ends the initial activity with result code -2, passing the stored
 * payment result string to the caller under the pp_result extra.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class InitialExitClickListener implements DialogInterface.OnClickListener {
	final InitialAct activity;
	private final String payResult;

	InitialExitClickListener(InitialAct activity, String payResult) {
		this.activity = activity;
		this.payResult = payResult;
	}

	public void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putString("pp_result", payResult);
		intent.putExtras(bundle);
		activity.setResult(-2, intent);
		// The dialog is dismissed only while the activity is not stopped; finish runs in both
		// cases.
		if (!activity.stopped) {
			dialog.dismiss();
		}
		activity.finish();
	}
}
