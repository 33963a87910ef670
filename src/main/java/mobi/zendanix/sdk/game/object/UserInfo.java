/*
 * Mutable user record filled through setters. It is extended by SMSResult and embedded in
 * PaymentInfo, so every field must remain a serializable type; the current ints, long and Strings
 * all are.
 */
package mobi.zendanix.sdk.game.object;

import java.io.Serializable;

/**
 * 登录、注册返回的用户信息（随 PaymentInfo 传给支付界面，所以可序列化）
 */
public class UserInfo implements Serializable {

	/**
	 * Fixed at 1L, so adding a field keeps earlier serialized forms readable; a field absent from
	 * the stream comes back as its default.
	 */
	private static final long serialVersionUID = 1L;

	private int result;
	private String message;
	private int userId;
	private String loginAccount;
	/**
	 * sessionId and verify are stored as given; nothing in this class checks them or expires them.
	 */
	private String sessionId;
	/**
	 * Stored as a long, unlike the int ids, and kept as set without conversion.
	 */
	private long timeStamp;
	private String verify;
	private String phone;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getVerify() {
		return verify;
	}

	public void setVerify(String verify) {
		this.verify = verify;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
