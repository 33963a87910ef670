/*
 * Holds the trade number, amount, currency and remark of one payment as strings, each starting
 * empty; tradeNo can be set but has no getter.
 */
package cn.alrovan.model;

public class PayParams {

	// 当前支付所用token
	private String tradeNo = "";
	/** 金额 */
	private String amount = "";
	/** 币种 */
	private String currency = "";

	// 支付内容
	private String remark = "";


	public String getAmount() {
		return amount;
	}

	public void setTradeNo(String token) {
        tradeNo = token;
	}

	public String getCurrency() {
		return currency;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getRemark() {
		return remark;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

}
