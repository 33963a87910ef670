/*
 * Holds the three strings from the Alipay sign reply. AlipayOrderInfoParser fills all three, and a
 * reply missing any one of them produces no object.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 支付宝签名（payment/alipay_sign）的返回结果
 */
public class AlipayOrderInfo {

	private String orderInfo;
	private String sign;
	private String signType;

	public String getOrderInfo() {
		return orderInfo;
	}

	public void setOrderInfo(String orderInfo) {
		this.orderInfo = orderInfo;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}

	public String getSignType() {
		return signType;
	}

	public void setSignType(String signType) {
		this.signType = signType;
	}
}
