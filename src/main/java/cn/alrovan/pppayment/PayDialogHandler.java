/*
 * Handler tied to NewPayDialog; handleMessage only defers to the default Handler behaviour, so
 * messages trigger nothing here.
 */
package cn.alrovan.pppayment;

import android.os.Handler;
import android.os.Message;

class PayDialogHandler extends Handler {
	final NewPayDialog dialog;

	PayDialogHandler(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
	}
}
