/*
 * Wraps a MyWebView inside a FloatBaseView, and every constructor adds it filling the available
 * space.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.activity.view.MyWebView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;

public class NormalWebView extends FloatBaseView {

	public MyWebView webView;

	public NormalWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public NormalWebView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	public NormalWebView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		webView = new MyWebView(context);
		// Added after super(...) returns, so the web view follows any children the base
		// constructor adds.
		addView(webView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}
}
