/*
 * Turns the JSON body of an activation response into an ActivateResult, one field per key. A
 * missing key becomes "" for most strings, 10 for the minimum amount, and null for sms_register.
 * Any failure gives null instead of a partly filled object.
 */
package mobi.zendanix.sdk.game.object.parser;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.object.ActivateResult;
import mobi.zendanix.sdk.http.ResponseParser;

import org.json.JSONObject;

public class ActivateResultParser implements ResponseParser<ActivateResult> {

	@Override
	public ActivateResult getResponse(String content) {
		ActivateResult r = null;
		JSONObject obj = null;
		try {
			// Logs the raw body before parsing, so malformed input still shows up in the debug
			// log.
			DebugSetting.toLog(content);
			obj = new JSONObject(content);
			r = new ActivateResult();
			// optString returns "" for a missing key, so these setters never receive null.
			r.setRegisterUrl(obj.optString("register_url"));
			r.setLoginUrl(obj.optString("login_url"));
			r.setAlipayWapUrl(obj.optString("alipay_wap_url"));
			r.setPayways(obj.optString("payways"));
			r.setGameName(obj.optString("game_name"));
			r.setNotice(obj.optString("notice"));
			r.setDescription(obj.optString("description"));
			// Example: a body without "min_amount" yields minAmount 10, and {"min_amount":5}
			// yields 5.
			r.setMinAmount(obj.optInt("min_amount", 10));
			r.setWechatAccount(obj.optString("wechat"));
			r.setNew_unionpay_time(obj.optString("new_unionpay_time"));
			r.setOld_unionpay_time(obj.optString("old_unionpay_time"));
			r.setVerifyCodePattern1(obj.optString("sms_pattern1"));
			r.setVerifyCodePattern2(obj.optString("sms_pattern2"));
			// Uses has() so that an absent key gives null rather than optString's "".
			r.setSms_register(obj.has("sms_register") ? obj.getString("sms_register") : null);

		} catch (Exception e) {
			DebugSetting.toLog(e.toString());
			e.printStackTrace();
			r = null;
		}
		return r;
	}

}
