/*
 * Dismiss listener for the initial activity's dialogs; onDismiss does nothing, so dismissal
 * changes no state.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;

class InitialDismissListener implements DialogInterface.OnDismissListener {
	final InitialAct activity;

	InitialDismissListener(InitialAct activity) {
		this.activity = activity;
	}

	public void onDismiss(DialogInterface dialog) {
	}
}
