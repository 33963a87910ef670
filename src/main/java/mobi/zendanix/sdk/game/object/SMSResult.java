/*
 * Extends UserInfo, so an SMS registration reply carries the same result, message and session
 * fields plus three of its own. Because it is a UserInfo, it is also Serializable.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 短信注册（mobile_register / mobile_register_check）的返回结果
 */
public class SMSResult extends UserInfo {

	/**
	 * A serializable subclass declares its own UID, independent of UserInfo's.
	 */
	private static final long serialVersionUID = 1L;

	private String sms_addr;
	private String save_password;
	private int query_time;

	public String getSms_addr() {
		return sms_addr;
	}

	public void setSms_addr(String sms_addr) {
		this.sms_addr = sms_addr;
	}

	public String getSave_password() {
		return save_password;
	}

	public void setSave_password(String save_password) {
		this.save_password = save_password;
	}

	public int getQuery_time() {
		return query_time;
	}

	public void setQuery_time(int query_time) {
		this.query_time = query_time;
	}
}
