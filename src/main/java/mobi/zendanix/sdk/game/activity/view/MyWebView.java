/*
 * WebView with JavaScript enabled whose client keeps navigation inside this view. One progress
 * dialog is tied to page loads: it is shown when a page starts and closed when the page finishes
 * or fails to load.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * SDK 页面用的 WebView：开启 JavaScript，链接在本页面内打开，加载时显示等待框。
 */
public class MyWebView extends WebView {

	private CustomProgressView progressView;

	public MyWebView(Context context) {
		super(context);
		getSettings().setJavaScriptEnabled(true);
		progressView = new CustomProgressView(context);
		setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the URL here and returning true keeps links inside this view instead of
				// handing them to an external browser.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				progressView.show();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				progressView.close();
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				progressView.close();
			}
		});
	}
}
