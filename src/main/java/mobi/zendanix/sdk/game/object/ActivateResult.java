/*
 * Holds the settings returned by an activation request: login and register URLs, payment options,
 * display text, a minimum amount, SMS verify-code patterns and related values.
 * ActivateResultParser fills it from a JSON response, and callers read it back through the
 * getters. Setters store values as given and do no checks. Every field is a String except
 * minAmount.
 */
package mobi.zendanix.sdk.game.object;

public class ActivateResult {

	private String loginUrl;
	private String registerUrl;
	private String payways;
	private String alipayWapUrl;
	private String gameName;
	private String notice;
	private String description;
	/**
	 * Set by the parser from "min_amount", which falls back to 10 when the key is missing or not a
	 * number.
	 */
	private int minAmount;
	/**
	 * This field and verifyCodePattern2 come from the JSON keys "sms_pattern1" and "sms_pattern2",
	 * stored as text with no compiling or checking.
	 */
	private String verifyCodePattern1;
	private String verifyCodePattern2;
	private String wechatAccount;
	/**
	 * This field and new_unionpay_time hold the raw strings from the response, with no parsing
	 * into a time type.
	 */
	private String old_unionpay_time;
	private String new_unionpay_time;
	/**
	 * Unlike the other strings, this is null rather than "" when the response lacks the key, so a
	 * null check tells "absent" apart from "empty".
	 */
	private String sms_register;

	public String getWechatAccount() {
		return wechatAccount;
	}

	public void setWechatAccount(String wechatAccount) {
		this.wechatAccount = wechatAccount;
	}

	public String getOld_unionpay_time() {
		return old_unionpay_time;
	}

	public void setOld_unionpay_time(String old_unionpay_time) {
		this.old_unionpay_time = old_unionpay_time;
	}

	public String getNew_unionpay_time() {
		return new_unionpay_time;
	}

	public void setNew_unionpay_time(String new_unionpay_time) {
		this.new_unionpay_time = new_unionpay_time;
	}

	public String getLoginUrl() {
		return loginUrl;
	}

	public void setLoginUrl(String loginUrl) {
		this.loginUrl = loginUrl;
	}

	public String getRegisterUrl() {
		return registerUrl;
	}

	public void setRegisterUrl(String registerUrl) {
		this.registerUrl = registerUrl;
	}

	public String getPayways() {
		return payways;
	}

	public void setPayways(String payways) {
		this.payways = payways;
	}

	public String getGameName() {
		return gameName;
	}

	public void setGameName(String gameName) {
		this.gameName = gameName;
	}

	public String getNotice() {
		return notice;
	}

	public void setNotice(String notice) {
		this.notice = notice;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAlipayWapUrl() {
		return alipayWapUrl;
	}

	public void setAlipayWapUrl(String alipayWapUrl) {
		this.alipayWapUrl = alipayWapUrl;
	}

	public int getMinAmount() {
		return minAmount;
	}

	public void setMinAmount(int minAmount) {
		this.minAmount = minAmount;
	}

	public String getVerifyCodePattern1() {
		return verifyCodePattern1;
	}

	public void setVerifyCodePattern1(String verifyCodePattern1) {
		this.verifyCodePattern1 = verifyCodePattern1;
	}

	public String getVerifyCodePattern2() {
		return verifyCodePattern2;
	}

	public void setVerifyCodePattern2(String verifyCodePattern2) {
		this.verifyCodePattern2 = verifyCodePattern2;
	}

	public String getSms_register() {
		return sms_register;
	}

	public void setSms_register(String sms_register) {
		this.sms_register = sms_register;
	}

	/**
	 * minAmount is printed in quotes even though it is an int.
	 */
	@Override
	public String toString() {
		// Prints only the URL, payment and amount fields.
		return "ActivateResult{" +
				"loginUrl='" + loginUrl + '\'' +
				", registerUrl='" + registerUrl + '\'' +
				", payways='" + payways + '\'' +
				", alipayWapUrl='" + alipayWapUrl + '\'' +
				", minAmount='" + minAmount + '\'' +
				'}';
	}

}
