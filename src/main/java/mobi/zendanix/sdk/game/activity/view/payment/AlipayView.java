/*
 * Lays out one payment option's panel: a pay button pinned to the bottom, and above it a scrolling
 * column with a highlighted description, an amount picker, a notice and a fixed tips text. Every
 * amount, whether the initial one or one picked in AmountButtonGroup, goes through setAmount.
 * setAmount rewrites the description from paymentInfo's format pattern and records selectedAmount.
 * Pressing the pay button hands payway and selectedAmount to the registered
 * OnPaywayAmountChooseListener.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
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

public class AlipayView extends PaymentSubView implements AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {
	/**
	 * 支付方式的提示
	 */
	private static final int NOTICE_ID = 1;
	/**
	 * These ids chain the RelativeLayout rules: the scroll view sits above BUTTON_ID, the amount
	 * group below DESCRIPTION_ID, the notice below AMOUNT_ID and the tips below NOTICE_ID.
	 */
	private static final int DESCRIPTION_ID = 2;
	private static final int AMOUNT_ID = 3;
	private static final int TIPS_ID = 4;
	private static final int BUTTON_ID = 5;

	private StartPayButton button;
	private TextView description;

	/**
	 * The last amount passed to setAmount. Zero means no amount has been chosen, which onClick
	 * checks.
	 */
	private int selectedAmount;
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	public AlipayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context,paymentInfo,payway);
	}

	public AlipayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AlipayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	@Override
	protected void init(Context context) {
		int magin5dip = MetricUtilMain.getDip(context, 5);

		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		LayoutParams buttonLayoutParams = new LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonLayoutParams.setMargins(magin5dip, magin5dip, magin5dip, magin5dip);
		// The button is anchored at the bottom first so the scroll view can be placed above it and
		// never cover it.
		buttonLayoutParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonLayoutParams.addRule(CENTER_HORIZONTAL);
		button.setLayoutParams(buttonLayoutParams);
		button.setText("立即支付");
		button.setOnClickListener(this);
		this.addView(button);

		ScrollView mScrollView = new ScrollView(context);
		LayoutParams scrollViewLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		scrollViewLayoutParams.addRule(ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);

		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		LayoutParams paywayLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		mScrollView.addView(paywayContentLayout);

		description = new TextView(context);
		description.setId(DESCRIPTION_ID);

		LayoutParams descriptionParams;
		// Both orientations use full width and wrap-content height; only portrait also centers the
		// text vertically.
		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {

			descriptionParams = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		descriptionParams.setMargins(magin5dip * 2, magin5dip, magin5dip * 2,
				magin5dip);
		description.setPadding(magin5dip * 2, magin5dip * 2, magin5dip * 2,
				magin5dip * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setBackgroundColor(0xFFFF7C00);
		paywayContentLayout.addView(description);

		AmountButtonGroup amountButtonGroup = new AmountButtonGroup(context,
				paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		LayoutParams amountButtonGroupParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(magin5dip, magin5dip, magin5dip,
				magin5dip);
		amountButtonGroupParams.addRule(BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup
				.setPadding(magin5dip * 2, magin5dip, magin5dip * 2, magin5dip);
		// Each amount picked in the group comes back through onAmountChoose into setAmount.
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		TextView serviceText = new TextView(context);
		LayoutParams serviceTextParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		serviceTextParams.addRule(BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(magin5dip, magin5dip, magin5dip, magin5dip);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xFF999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from paymentInfo as HTML and is rendered with Html.fromHtml.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		tips.setId(TIPS_ID);
		tips.setTextColor(0xFF996C11);
		tips.setText("支付宝银行卡限额为500元每月，可以把银联的款充入支付宝帐号再做支付将没有金额限制。如果您没有支付宝帐号可以登录www.alipay.com申请.如有问题可拨打：000-12345678咨询客服");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		LayoutParams tipsParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(magin5dip, 0, magin5dip, magin5dip);
		tipsParams.addRule(RelativeLayout.BELOW, NOTICE_ID);

		tips.setLayoutParams(tipsParams);
		paywayContentLayout.addView(tips);

		// A requested amount of zero or less falls back to 100. For example, 0 gives
		// setAmount(100) and 30 gives setAmount(30).
		if (paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);// 设置默认值
		} else {
			setAmount(paymentInfo.getRequestAmount());
		}
	}

	@Override
	public void onAmountChoose(int amount) {
		setAmount(amount);
	}

	private void setAmount(int amount) {
		// The description pattern receives, in order: amount, amount times ratio, coin name, game
		// name followed by a <br/> line break, and login account. With amount 10 and ratio 10, the
		// second argument is 100.
		String desc = String.format(paymentInfo.getDescription(), amount,
				amount * paymentInfo.getRatio(), paymentInfo.getCoinName(),
				paymentInfo.getGameName() + "<br/>", paymentInfo.getUserInfo()
						.getLoginAccount());
		// Every whitespace character and every occurrence of "人民币" is stripped from the whole
		// formatted string before it is parsed as HTML.
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll(
				"人民币", "")));
		description.setTextColor(0xFFFFFFFF);
		selectedAmount = amount;
	}

	public void onClick(View v) {
		if (v == button) {
			// With no amount chosen, a toast names the minimum amount and the listener is not
			// called.
			if (selectedAmount == 0) {
				Toast.makeText(getContext(),
						"请选择面额,不少于" + paymentInfo.getMinAmount() + "元",
						Toast.LENGTH_SHORT).show();
			} else {
				// Without a registered listener, a valid press does nothing.
				if (onPaywayAmountChooseListener != null) {
					onPaywayAmountChooseListener.onChoosePaywayAmount(payway,
							selectedAmount);
				}
			}
		}
	}

}
