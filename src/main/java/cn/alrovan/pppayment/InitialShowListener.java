package cn.alrovan.pppayment;

import android.content.DialogInterface;

/**
 * When a dialog is shown, clears the initial activity's startedNewUser flag if it is set;
 * otherwise does nothing.
 */
class InitialShowListener implements DialogInterface.OnShowListener {
	final InitialAct activity;

	InitialShowListener(InitialAct activity) {
		this.activity = activity;
	}

	public void onShow(DialogInterface dialog) {
		if (activity.startedNewUser) {
			activity.startedNewUser = false;
		}
	}
}
