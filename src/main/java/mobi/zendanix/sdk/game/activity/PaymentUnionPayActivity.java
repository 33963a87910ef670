/*
 * Reads respCode and respDesc from the "xml" extra, shows the result in a toast, tells GameSDK
 * whether the payment finished or was cancelled, and closes at once.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.os.Bundle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zendanix.sdk.game.GameSDK;

/**
 * 银联插件支付结束后由插件打开，附带结果 xml（respCode、respDesc）。
 * respCode 为 0000 表示支付成功，其他（如 -9999 支付未完成）视为取消；通知游戏后关闭。
 */
public class PaymentUnionPayActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = getIntent().getStringExtra("xml");
		String respCode = tag(xml, "respCode");
		String respDesc = tag(xml, "respDesc");
		GameSDK sdk = GameSDK.getInstance();
		if ("0000".equals(respCode)) {
			sdk.makeToast("支付成功");
			sdk.notifyPaymentFinish();
		} else {
			// A missing description falls back to a fixed "not completed" message.
			sdk.makeToast(respDesc == null ? "支付未完成" : respDesc);
			sdk.notifyPaymentCancelled();
		}
		finish();
	}

	private static String tag(String xml, String name) {
		if (xml == null) {
			return null;
		}
		// Non-greedy with DOTALL, so it takes the first pair even across lines; a null xml or an
		// absent tag gives null, which counts as not successful.
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml);
		return m.find() ? m.group(1).trim() : null;
	}
}
