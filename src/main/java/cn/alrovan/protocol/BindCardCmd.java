/*
 * Binding command that sends the pay token, auth code and card password set by the caller. On a
 * successful reply it keeps the returned bind id for getBindId.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BindCardCmd extends Cmd {
	String payToken="", authCode="", cardPwd="", bindId="";
	public BindCardCmd(String opcode){
		super.opcode = opcode;
	}

	public String getBindId() {
		return bindId;
	}

	public void setPayToken(String payToken){
		this.payToken = payToken;
	}
	
	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		if(mainObject == null) return;
		mainObject.put("paytoken", payToken);
		mainObject.put("authcode", authCode);
		mainObject.put("cardpwd", cardPwd);
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		if(jsonObject == null) return;
		// A missing bindid throws JSONException and leaves the earlier value, which is "" by
		// default.
		bindId = jsonObject.getString("bindid");
	}
	
	public void setCardPwd(String cardPwd){
		this.cardPwd = cardPwd;
	}

}
