/*
 * Receives the PP bank card order reply through setters. order is the only field with a getter, so
 * the order id is the one value callers can read back. Unset ints stay 0 and strings stay null.
 */
package mobi.zendanix.sdk.game.object;

/**
 * PP 银行卡支付下单（payment/alrovan）的返回结果
 */
public class PPBankPayResult {

	private int code;
	private String message;
	private String xml;
	private String order;
	private int result;

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getOrder() {
		return order;
	}

	public void setOrder(String order) {
		this.order = order;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
