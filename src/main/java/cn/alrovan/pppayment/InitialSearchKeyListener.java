package cn.alrovan.pppayment;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Key listener that consumes only the search key, returning true for it and false for every other
 * key so those get normal dialog handling.
 */
class InitialSearchKeyListener implements DialogInterface.OnKeyListener {
	final InitialAct activity;

	InitialSearchKeyListener(InitialAct activity) {
		this.activity = activity;
	}

	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return keyCode == KeyEvent.KEYCODE_SEARCH;
	}
}
