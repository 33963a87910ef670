package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.object.UnionPayResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same shape as PPBankResultParser: missing fields become 0 or "", and null comes back only when
 * the content is not a JSON object.
 */
public class UnionPayResultParser implements ResponseParser<UnionPayResult> {

	@Override
	public UnionPayResult getResponse(String content) {
		try {
			// Only a body that is not a JSON object gives null; an object with none of the keys
			// still gives a result of zeros and "".
			JSONObject obj = new JSONObject(content);
			UnionPayResult result = new UnionPayResult();
			result.setCode(obj.optInt("code"));
			result.setXml(obj.optString("xml"));
			result.setTn(obj.optString("tn"));
			result.setResult(obj.optInt("result"));
			return result;
		} catch (JSONException e) {
			return null;
		}
	}
}
