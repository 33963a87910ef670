/*
 * Parses an SMS-based login response into an SMSResult. The result code, message and SMS address
 * are always read. Account and session fields are read only when result is 1, and each key there
 * has its own default. Invalid JSON gives null.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.SMSResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class SMSUpwardResultParser implements ResponseParser<SMSResult> {

	@Override
	public SMSResult getResponse(String content) {
		SMSResult result = new SMSResult();
		try {
			JSONObject obj = new JSONObject(content);

			// A missing "result" becomes 0, which skips the account block below.
			result.setResult(obj.has("result") ? obj.getInt("result") : 0);
			result.setMessage(obj.has("message") ? obj.getString("message") : "");
			result.setSms_addr(obj.has("sms_addr") ? obj.getString("sms_addr") : "");

			if (result.getResult() == 1) {
				// Only reached on result 1; missing keys default to 0 or "", except PHONE and
				// save_password, which become null.
				result.setUserId(obj.has("ID") ? obj.getInt("ID") : 0);
				result.setLoginAccount(obj.has("LOGIN_ACCOUNT") ? obj.getString("LOGIN_ACCOUNT") : "");
				result.setSessionId(obj.has("SESSION_ID") ? obj.getString("SESSION_ID") : "");
				result.setTimeStamp(obj.has("TIME_STAMP") ? obj.getLong("TIME_STAMP") : 0);
				result.setVerify(obj.has("VERIFY") ? obj.getString("VERIFY") : "");
				result.setPhone(obj.has("PHONE") ? obj.getString("PHONE") : null);
				result.setSave_password(obj.has("save_password") ? obj.getString("save_password") : null);
				// Without "query_time" the value is 15.
				result.setQuery_time(obj.has("query_time") ? obj.getInt("query_time") : 15);
			}
			// Logged even when result is not 1, in which case the login account was never set by
			// this method.
			DebugSetting.toLog("getResult == " + result.getResult() + "LOGIN_ACCOUNT == " + result.getLoginAccount());
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
			return null;
		}
	}

}
