/*
 * Turns the Alipay sign reply text into an AlipayOrderInfo for HttpRequest. Any JSON error is
 * logged and becomes null, which HttpRequest reports as ERROR_RESPONSE.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.AlipayOrderInfo;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * order_info, sign and sign_type are required; a reply without them (a failed order) returns null.
 */
public class AlipayOrderInfoParser implements ResponseParser<AlipayOrderInfo> {

	@Override
	public AlipayOrderInfo getResponse(String content) {
		try {
			JSONObject obj = new JSONObject(content);
			AlipayOrderInfo info = new AlipayOrderInfo();
			// getString throws when a key is absent, so a single missing field drops the partly
			// filled object.
			info.setOrderInfo(obj.getString("order_info"));
			info.setSign(obj.getString("sign"));
			info.setSignType(obj.getString("sign_type"));
			return info;
		} catch (JSONException e) {
			DebugSetting.toLog(e.toString());
			return null;
		}
	}
}
