/*
 * Holder for the UnionPay order reply. UnionPayResultParser sets all four fields with optInt and
 * optString, so absent keys become 0 or an empty string rather than null.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 银联下单（payment/union_pay/sign 与 payment/upmp/）的返回结果
 */
public class UnionPayResult {

	private int code;
	private String xml;
	private String tn;
	private int result;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	public String getTn() {
		return tn;
	}

	public void setTn(String tn) {
		this.tn = tn;
	}

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}
}
