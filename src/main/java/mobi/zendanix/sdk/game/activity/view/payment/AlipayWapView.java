/*
 * Builds a payment panel with a pay button pinned to the bottom and a scrolling column above it,
 * holding an orange summary, an amount picker, a notice and fixed tips. The amount picker reports
 * choices through onAmountChoose, which funnels into setAmount. setAmount rewrites the summary and
 * records selectedAmount, the one piece of state the pay button reads. init must run before
 * setAmount, because setAmount writes into the description view that init creates. Tapping the pay
 * button passes the payway string and the recorded amount to the registered
 * OnPaywayAmountChooseListener, if one is set.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class AlipayWapView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * Last amount passed to setAmount; it stays zero only until init seeds it or if the picker
	 * reports zero.
	 */
	private int selectedAmount;
	private StartPayButton button;

	/**
	 * Ids that the RelativeLayout BELOW and ABOVE rules use to place these views relative to each
	 * other.
	 */
	private static final int NOTICE_ID = 1;
	private static final int DESCRIPTION_ID = 2;
	private static final int AMOUNT_ID = 3;
	private static final int TIPS_ID = 4;
	private static final int BUTTON_ID = 5;

	/**
	 * Optional receiver of the final payway and amount; while it is null, a tap on the pay button
	 * only runs the zero check.
	 */
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	private TextView description;

	public AlipayWapView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	public AlipayWapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlipayWapView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	/**
	 * Creates and lays out every child view, then seeds the summary with the requested amount or a
	 * default.
	 */
	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);

		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonParams.setMargins(margin, margin, margin, margin);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonParams);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		ScrollView mScrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// Anchoring the scroll view above the button keeps the button on screen however long the
		// scrolled content grows.
		scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);

		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		mScrollView.addView(paywayContentLayout);

		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		RelativeLayout.LayoutParams descriptionParams;
		// Both orientations use the same size; portrait only adds vertical centering of the text.
		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			descriptionParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		descriptionParams.setMargins(margin * 2, margin, margin * 2, margin);
		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		description.setBackgroundColor(0xffff7c00);
		paywayContentLayout.addView(description);

		AmountButtonGroup amountButtonGroup = new AmountButtonGroup(context,
				paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		RelativeLayout.LayoutParams amountButtonGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(margin, margin, margin, margin);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		TextView serviceText = new TextView(context);
		RelativeLayout.LayoutParams serviceTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		serviceTextParams.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice from PaymentInfo is rendered as HTML markup rather than plain text.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		tips.setId(TIPS_ID);
		tips.setTextColor(0xff996c11);
		tips.setText("支付宝银行卡限额为500元每月，可以把银联的款充入支付宝帐号再做支付将没有金额限制。如果您没有支付宝帐号可以登录www.alipay.com申请.如有问题可拨打：000-00000000咨询客服");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
		RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(margin, 0, margin, margin);
		tipsParams.addRule(RelativeLayout.BELOW, NOTICE_ID);
		tips.setLayoutParams(tipsParams);
		paywayContentLayout.addView(tips);

		// A request amount of zero or less falls back to 100, so the first summary always shows a
		// positive amount; for example, a request of 30 shows 30 and a request of 0 shows 100.
		if (paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);
		} else {
			setAmount(paymentInfo.getRequestAmount());
		}
	}

	/**
	 * AmountButtonGroup calls this each time the player picks an amount, keeping the summary and
	 * selectedAmount in step with the picker.
	 */
	@Override
	public void onAmountChoose(int amount) {
		setAmount(amount);
	}

	/**
	 * Fills the description template with these values in order: the amount, the amount times the
	 * ratio, the coin name, the game name followed by an HTML break, and the login account. With
	 * amount 100 and ratio 10, the second value is 1000. All whitespace and every occurrence of
	 * 人民币 are then removed before the text is parsed as HTML, so the template cannot depend on
	 * spaces.
	 */
	private void setAmount(int amount) {
		String desc = String.format(paymentInfo.getDescription(), amount, amount
				* paymentInfo.getRatio(), paymentInfo.getCoinName(),
				paymentInfo.getGameName() + "<br/>",
				paymentInfo.getUserInfo().getLoginAccount());
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll("人民币", "")));
		description.setTextColor(Color.WHITE);
		selectedAmount = amount;
	}

	/**
	 * Only the pay button starts payment; a zero amount shows a toast quoting the minimum amount
	 * instead of calling the listener.
	 */
	@Override
	public void onClick(View view) {
		if (view == button) {
			if (selectedAmount == 0) {
				Toast.makeText(getContext(),
						"请选择面额,不少于" + paymentInfo.getMinAmount() + "元",
						Toast.LENGTH_SHORT).show();
			} else {
				if (onPaywayAmountChooseListener != null) {
					onPaywayAmountChooseListener.onChoosePaywayAmount(payway,
							selectedAmount);
				}
			}
		}
	}

}
