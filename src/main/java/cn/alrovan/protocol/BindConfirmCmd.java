/*
 * Confirms a binding with the pay token and auth code, and on a successful reply keeps the bind id
 * the server returns. Unlike BindCardCmd, it sends no card password.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class BindConfirmCmd extends Cmd {
	String payToken="", authCode="", bindId="";
	
	public BindConfirmCmd(String opcode){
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
	}

	public void setAuthCode(String authCode) {
		this.authCode = authCode;
	}
	
	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		// bindid must be in the reply, or getString throws JSONException.
		if(jsonObject == null) return;
		bindId = jsonObject.getString("bindid");
	}
}
