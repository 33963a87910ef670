package cn.alrovan.pppayment.global;

/**
 * Told which action the user confirmed in a message dialog of AppUtils.
 */
public interface PayCallback {
	/**
	 * result is the extra int the dialog was shown with.
	 */
	void onPayResult(int result);
}
