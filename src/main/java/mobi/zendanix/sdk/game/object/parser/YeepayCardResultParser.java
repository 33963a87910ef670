package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.object.YeepayCardResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Missing fields become 0 or ""; null comes back only when the content is not a JSON object.
 */
public class YeepayCardResultParser implements ResponseParser<YeepayCardResult> {

	@Override
	public YeepayCardResult getResponse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			YeepayCardResult result = new YeepayCardResult();
			// optInt and optString never throw, so the only failure path is the JSONObject
			// constructor.
			result.setCode(obj.optInt("code"));
			result.setMessage(obj.optString("message"));
			return result;
		} catch (JSONException e) {
			return null;
		}
	}
}
