/*
 * Builds a scrollable, text-only manual payment page. It shows an orange title, then the account,
 * server id and amount the user should give customer service, then an optional notice rendered
 * from HTML. All values come from the paymentInfo that PaymentSubView stores before calling init.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 人工支付：只有说明，告诉用户联系客服人工充值时要提供的帐号、区服和金额，以及充值公告。
 */
public class ManualPayView extends PaymentSubView {

	public ManualPayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 10);
		ScrollView scrollView = new ScrollView(context);
		scrollView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(scrollView);

		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(margin, margin, margin, margin);
		scrollView.addView(content);

		TextView title = new TextView(context);
		title.setText("人工支付");
		title.setTextColor(0xffff6600);
		title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		content.addView(title);

		TextView info = new TextView(context);
		info.setTextColor(Color.BLACK);
		info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		info.setPadding(0, margin, 0, margin);
		// A missing UserInfo gives an empty account instead of a NullPointerException.
		String account = paymentInfo.getUserInfo() == null ? "" : paymentInfo.getUserInfo().getLoginAccount();
		info.setText("请联系客服进行人工充值，并提供以下信息：\n"
				+ "充值帐号：" + account + "\n"
				+ "游戏区服：" + paymentInfo.getServerId() + "\n"
				+ "充值金额：" + (paymentInfo.getRequestAmount() > 0 ? paymentInfo.getRequestAmount() + "元" : "自选"));
		content.addView(info);

		if (paymentInfo.getNotice() != null) {
			TextView notice = new TextView(context);
			notice.setTextColor(0xff999999);
			notice.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			// The notice is parsed as HTML, so its tags format the text instead of showing as
			// literal characters.
			notice.setText(Html.fromHtml(paymentInfo.getNotice()));
			content.addView(notice);
		}
	}
}
