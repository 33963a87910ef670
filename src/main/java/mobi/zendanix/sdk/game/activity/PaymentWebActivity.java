/*
 * Hosts a MyWebView and POSTs URL-encoded order fields from the intent extras to the page that
 * getPageUrl returns. On back it steps back in the web history, or else reports a cancellation to
 * GameSDK and closes. Subclasses change only the page address.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.MyWebView;

/**
 * 网页支付（支付宝银行卡支付）：把订单信息提交给支付服务器的网页支付页，在 WebView 中完成支付。
 * 网页可以后退时返回键后退，否则关闭页面。
 */
public class PaymentWebActivity extends Activity {

	private static final String[] ORDER_KEYS = { "device_id", "packet_id", "payway", "game_id",
			"game_server_id", "cp_order_id", "user_id", "total_fee", "ratio", "coin_name" };

	protected MyWebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webView = new MyWebView(this);
		setContentView(webView);
		webView.postUrl(getPageUrl(), getOrderForm(getIntent()));
	}

	/** 网页支付页地址 */
	protected String getPageUrl() {
		return "https://www.pay-api.example/payment/alipay_wap";
	}

	/** 订单信息，按表单格式提交 */
	private byte[] getOrderForm(Intent intent) {
		StringBuilder form = new StringBuilder();
		try {
			for (String key : ORDER_KEYS) {
				// Absent extras or keys are skipped, so the form holds only the fields present, in
				// ORDER_KEYS order, joined by "&". Example: user_id=7 and total_fee=6 give
				// "user_id=7&total_fee=6".
				Object value = intent.getExtras() == null ? null : intent.getExtras().get(key);
				if (value != null) {
					form.append(form.length() == 0 ? "" : "&").append(key).append('=')
							.append(URLEncoder.encode(String.valueOf(value), "UTF-8"));
				}
			}
			return form.toString().getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			// Every Java platform supports UTF-8, so this only wraps the checked exception.
			throw new IllegalStateException(e);
		}
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			GameSDK.getInstance().notifyPaymentCancelled();
			finish();
		}
	}
}
