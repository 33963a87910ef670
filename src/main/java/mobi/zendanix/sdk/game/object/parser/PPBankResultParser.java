/*
 * Maps a bank-payment JSON response onto a PPBankPayResult with code, message, xml payload, order
 * id and result. Missing keys become 0 or "", and unparseable content gives null.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.object.PPBankPayResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class PPBankResultParser implements ResponseParser<PPBankPayResult> {

	@Override
	public PPBankPayResult getResponse(String content) {
		// The body returns on its first pass, so the loop never repeats.
		while (true) {
			try {
				JSONObject obj = new JSONObject(content);
				PPBankPayResult result = new PPBankPayResult();
				// optInt gives 0 for a missing or non-numeric "code"; "result" below behaves the
				// same.
				result.setCode(obj.optInt("code"));
				result.setMessage(obj.optString("message"));
				result.setXml(obj.optString("xml"));
				// The JSON key "order_id" fills the order field.
				result.setOrder(obj.optString("order_id"));
				result.setResult(obj.optInt("result"));
				return result;
			} catch (JSONException e) {
				return null;
			}

		}

	}

}
