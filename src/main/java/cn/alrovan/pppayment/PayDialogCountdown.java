/*
 * Runnable that lowers the resend button's numeric label by one each second. For example, "3"
 * becomes "2" and it reposts itself, and reaching "0" calls stopCountdown.
 */
package cn.alrovan.pppayment;

class PayDialogCountdown implements Runnable {
	final NewPayDialog dialog;

	PayDialogCountdown(NewPayDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void run() {
		int i = Integer.parseInt(dialog.requestCodeButton.getText().toString());
		i--;
		dialog.requestCodeButton.setText(String.valueOf(i));
		if (i > 0) {
			dialog.handler.postDelayed(dialog.countdownTask, 1000L);
		} else {
			dialog.stopCountdown();
		}

	}
}
