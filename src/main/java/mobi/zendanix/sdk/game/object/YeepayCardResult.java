/*
 * Holder for the card payment reply. YeepayCardResultParser sets code and message, which default
 * to 0 and an empty string.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 充值卡支付（payment/yeepay/card）的返回结果
 */
public class YeepayCardResult {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
