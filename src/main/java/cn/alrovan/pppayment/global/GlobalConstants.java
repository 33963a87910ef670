package cn.alrovan.pppayment.global;

import org.apache.http.client.HttpClient;

/**
 * Values shared by the payment screens for the current payment.
 */
public class GlobalConstants {

	/** Order number handed in by the merchant. */
	public static String orderNo;

	/**
	 * All fields are static, so every screen in the process sees one set of values, and each
	 * payment overwrites the last.
	 */
	public static String phone;

	public static String merchantId;

	public static String submerId;

	/** Address of the payment server, from the configuration in pp_payment_res.bin. */
	public static String serverUrl;

	/** Comma list of the SMS sender codes whose messages carry the verify code ("*" allowed). */
	public static String SMS_CODES = "";

	public static HttpClient httpClient;
}
