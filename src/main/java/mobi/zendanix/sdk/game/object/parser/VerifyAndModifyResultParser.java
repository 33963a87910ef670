/*
 * Parses the response of a verify-or-modify request into a VerifyAndModifyResult. It logs the raw
 * body first. "result" and "message" are required; email and phone fall back to "". Invalid JSON
 * or a missing required key gives null.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyAndModifyResultParser implements ResponseParser<VerifyAndModifyResult> {

	@Override
	public VerifyAndModifyResult getResponse(String content) {
		DebugSetting.toLog("response = " + content);
		VerifyAndModifyResult r = new VerifyAndModifyResult();
		try {
			JSONObject json = new JSONObject(content);
			// getInt and getString throw on a missing key, sending control to the catch and a null
			// return.
			r.setResult(json.getInt("result"));
			r.setMessage(json.getString("message"));
			r.setEmail(json.has("email") ? json.getString("email") : "");
			// The JSON key "phone" fills the mobile field.
			r.setMobile(json.has("phone") ? json.getString("phone") : "");
			return r;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}
}
