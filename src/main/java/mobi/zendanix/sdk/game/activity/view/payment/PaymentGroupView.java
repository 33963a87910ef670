/*
 * Holds one content page per payway in a FrameLayout and shows at most one page at a time. Pages
 * are added hidden, and showPaymentSubView makes visible only the page whose key equals the given
 * payway.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 各支付方式内容页的容器：按支付方式保存内容页，每次只显示一个。
 */
public class PaymentGroupView extends FrameLayout {

	/**
	 * LinkedHashMap keeps the pages in the order they were added when they are walked.
	 */
	private Map<String, PaymentSubView> subViews = new LinkedHashMap<String, PaymentSubView>();

	public PaymentGroupView(Context context) {
		super(context);
	}

	public void addPaymentSubView(String payway, PaymentSubView view) {
		view.setVisibility(View.GONE);
		subViews.put(payway, view);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/** 显示该支付方式的内容页；没有内容页的支付方式什么也不显示。 */
	public void showPaymentSubView(String payway) {
		for (Map.Entry<String, PaymentSubView> entry : subViews.entrySet()) {
			entry.getValue().setVisibility(entry.getKey().equals(payway) ? View.VISIBLE : View.GONE);
		}
	}
}
