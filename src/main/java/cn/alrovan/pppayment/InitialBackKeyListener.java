/*
 * Key listener for the initial activity's dialogs that returns true for every key, marking each
 * key event as consumed.
 */
package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

class InitialBackKeyListener implements DialogInterface.OnKeyListener {
	final InitialAct activity;

	InitialBackKeyListener(InitialAct activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return true;
	}
}
