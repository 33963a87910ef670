/*
 * Callback through which a result reaches the merchant: a status code, such as the constants
 * below, and a message.
 */
package cn.alrovan.pppayment.global;

public interface ResponseDataToMerchant {
	public final static int RESULT_PAYCODE_OK = 1;
	public final static int RESULT_PAYCODE_ERROR = -2;
	public final static int RESULT_PAYCODE_UNKNOWN = -3;
	public final static int RESULT_PAYCODE_NO_PAY = -4;
	public void responseData(int status, String msg);
}
