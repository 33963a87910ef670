/*
 * Close handler for NewPayDialog. In secondPay mode it sends -4 with "-1" to the merchant callback
 * once and clears it, then finishes the dialog in every case.
 */
package cn.alrovan.pppayment;

import android.view.View;

class PayDialogCloseClick implements View.OnClickListener {
	final NewPayDialog dialog;

	PayDialogCloseClick(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (PaymentState.merchantCallback != null && dialog.secondPay) {
			PaymentState.merchantCallback.responseData(-4, "-1");
			PaymentState.merchantCallback = null;
		}
		dialog.finish();
	}
}
