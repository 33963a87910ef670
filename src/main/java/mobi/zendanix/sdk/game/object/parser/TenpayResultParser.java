package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.object.TenpayResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Missing fields become 0 or ""; null comes back only when the content is not a JSON object.
 */
public class TenpayResultParser implements ResponseParser<TenpayResult> {

	@Override
	public TenpayResult getResponse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			TenpayResult result = new TenpayResult();
			// optInt gives 0 for a missing or non-numeric result, so 0 cannot be told apart from
			// absent.
			result.setResult(obj.optInt("result"));
			result.setToken_id(obj.optString("token_id"));
			result.setMechant_id(obj.optString("mechant_id"));
			return result;
		} catch (JSONException e) {
			return null;
		}
	}
}
