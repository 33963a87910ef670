/*
 * Key-exchange command that Cmd.buildRequestData sends through the native sendInitial call instead
 * of JSON, so putRequestFields adds nothing. A successful reply sets alg, hash and zip.
 */
package cn.alrovan.protocol;

import org.json.JSONException;
import org.json.JSONObject;

public class KeyExchangeCmd extends Cmd {
	
	private String alg = "";
	
	private String hash = "";

	private String zip = "";
	
	public KeyExchangeCmd(String opcode){
		super.opcode = opcode;
	}

	@Override
	public void putRequestFields(JSONObject mainObject) throws JSONException {
		return;
	}

	@Override
	public void parseResponse(JSONObject jsonObject) throws JSONException {
		if(jsonObject==null) return;
		alg = jsonObject.getString("alg");
		hash = jsonObject.getString("hash");
		zip = jsonObject.getString("zip");
	}

}
