package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.InitializeResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * device_id is required: a reply without it returns null, so init fails instead of storing an
 * empty device id.
 */
public class InitializeResultParser implements ResponseParser<InitializeResult> {

	@Override
	public InitializeResult getResponse(String content) {
		try {
			String deviceId = new JSONObject(content).getString("device_id");
			// An empty device_id is handled like a missing one; both end as null and HttpRequest
			// reports ERROR_RESPONSE.
			return deviceId.length() == 0 ? null : new InitializeResult(deviceId);
		} catch (JSONException e) {
			DebugSetting.toLog(e.toString());
			return null;
		}
	}
}
