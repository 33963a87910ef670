/*
 * Plain holder for the Tenpay order reply. TenpayResultParser fills it with optInt and optString,
 * so a missing key reads as 0 or an empty string, not null.
 */
package mobi.zendanix.sdk.game.object;

/**
 * 财付通下单（payment/tenpay/）的返回结果
 */
public class TenpayResult {

	private int result;
	private String token_id;
	private String mechant_id;

	public int getResult() {
		return result;
	}

	public void setResult(int result) {
		this.result = result;
	}

	public String getToken_id() {
		return token_id;
	}

	public void setToken_id(String token_id) {
		this.token_id = token_id;
	}

	public String getMechant_id() {
		return mechant_id;
	}

	public void setMechant_id(String mechant_id) {
		this.mechant_id = mechant_id;
	}
}
