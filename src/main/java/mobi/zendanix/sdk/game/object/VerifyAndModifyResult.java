/*
 * Mutable holder for account recovery and binding replies: a result code and message, plus email
 * and mobile. Each field stays at 0 or null until its setter runs.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 找回密码、绑定手机与邮箱等接口的返回结果
 */
public class VerifyAndModifyResult {

	private int result;
	private String message;
	private String email;
	private String mobile;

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

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
