/*
 * A FloatBaseView panel holding one WebView that fills it, created by every constructor through
 * init(). The WebView is a public field, so callers load content into it themselves.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;

public class AboutUsNormalWebView extends FloatBaseView {
	public WebView webView;

	public AboutUsNormalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AboutUsNormalWebView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	public AboutUsNormalWebView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 初始化关于我们界面
	 */
	private void init(Context context) {
		// Each panel instance gets its own WebView, and FILL_PARENT on both axes lets it take all
		// the space the base view gives it.
		webView = new WebView(context);
		addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}

}
