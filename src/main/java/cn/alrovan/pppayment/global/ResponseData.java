package cn.alrovan.pppayment.global;

/**
 * One answer-code item (code, title, message, handler); also the holder that the native
 * resDecrypt fills through byteData.
 */
public class ResponseData {

	/**
	 * Keep this name: it is the field the native code writes to.
	 */
	public byte[] byteData;

	public String code;

	public String title;

	public String message;

	public String handler;
}
