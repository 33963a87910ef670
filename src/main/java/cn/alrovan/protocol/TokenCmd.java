/*
 * Sends the pay token set by the caller and, on a successful reply, stores the returned masked
 * phone. phonemask must be in the reply, or getString throws JSONException.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class TokenCmd extends Cmd {
	
	private String payToken = "";
	
	private String phoneMask = "";
	
	public TokenCmd(String opcode){
		super.opcode = opcode;
	}
	
	public void setPayToken(String payToken){
		this.payToken = payToken;
	}

	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		if(mainObject==null) return;
		mainObject.put("paytoken", payToken);
	}

	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		if(jsonObject==null) return;
		phoneMask = jsonObject.getString("phonemask");
	}
}
