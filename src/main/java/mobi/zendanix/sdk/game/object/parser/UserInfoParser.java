/*
 * Builds a UserInfo from a login-style JSON response. "result" and "message" are required. When
 * result is 1, the ID, account, session, timestamp and verify fields are also required, and only
 * PHONE may be absent. A missing required key throws JSONException, which turns the whole result
 * into null.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoParser implements ResponseParser<UserInfo> {

	@Override
	public UserInfo getResponse(String content) {
		UserInfo user = null;
		JSONObject obj = null;
		try {
			obj = new JSONObject(content);
			user = new UserInfo();
			// getInt throws if "result" is absent, so a response without it yields null rather
			// than a default.
			user.setResult(obj.getInt("result"));
			user.setMessage(obj.getString("message"));
			// For any result other than 1, the user fields are left unset and only result and
			// message carry data.
			if (user.getResult() == 1) {
				user.setUserId(obj.getInt("ID"));
				user.setLoginAccount(obj.getString("LOGIN_ACCOUNT"));
				user.setSessionId(obj.getString("SESSION_ID"));
				user.setTimeStamp(obj.getLong("TIME_STAMP"));
				user.setVerify(obj.getString("VERIFY"));
				// PHONE is the one optional key here and becomes null when missing.
				user.setPhone(obj.has("PHONE") ? obj.getString("PHONE") : null);
			}

		} catch (JSONException e) {
			DebugSetting.toLog(e.toString());
			e.printStackTrace();
			user = null;
		}
		return user;
	}

}
