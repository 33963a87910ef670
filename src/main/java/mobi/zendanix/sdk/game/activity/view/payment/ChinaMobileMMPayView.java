/*
 * Shows the China Mobile MM payment screen: a pay button fixed at the bottom and, scrolling above
 * it, an orange description, an MMAmountButtonGroup and a gray notice. The view listens to the
 * amount group. Each choice rewrites the description through setAmount and stores the amount and
 * pay code. Pressing the pay button sends the stored amount and pay code on to the listener set
 * with setOnMMAmountChooseListener. If selectedAmount is 0, it shows a toast with the minimum
 * amount instead.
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

public class ChinaMobileMMPayView extends PaymentSubView implements
		View.OnClickListener, MMAmountButtonGroup.OnMMAmountChooseListener {

	/**
	 * These IDs exist so the RelativeLayout BELOW and ABOVE rules in init can refer to sibling
	 * views.
	 */
	private final static int NOTICE_ID = 0x01;
	private final static int DESCRIPTION_ID = 0x02;
	private final static int AMOUNT_ID = 0x03;
	private final static int BUTTON_ID = 0x06;

	private TextView description;
	private StartPayButton button;
	/**
	 * amount and payCode hold the last choice reported by the group and are what onClick sends on.
	 * selectedAmount is set on every setAmount call, including the default in init, and only
	 * decides whether a click goes through.
	 */
	private int amount;
	private int selectedAmount;
	private String payCode;

	/**
	 * The outside receiver that the pay button sends the stored choice to; if it is null, a click
	 * does nothing after the zero check.
	 */
	private MMAmountButtonGroup.OnMMAmountChooseListener mOnMMAmountChooseListener;

	public ChinaMobileMMPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChinaMobileMMPayView(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);

	}

	public ChinaMobileMMPayView(Context context, PaymentInfo paymentInfo,
			String paywayName) {
		super(context, paymentInfo, paywayName);

	}

	public void setOnMMAmountChooseListener(
			MMAmountButtonGroup.OnMMAmountChooseListener mOnMMAmountChooseListener) {
		this.mOnMMAmountChooseListener = mOnMMAmountChooseListener;
	}

	@Override
	protected void init(Context context) {

		int margin = MetricUtilMain.getDip(context, 5);

		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		LayoutParams buttonParams = new LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		
		buttonParams.setMargins(margin, margin, margin, margin);
		// The button is pinned to the bottom, and the scroll view below is placed ABOVE this ID,
		// so the button stays visible while the content scrolls.
		buttonParams.addRule(ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(CENTER_HORIZONTAL);
		button.setLayoutParams(buttonParams);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		
		ScrollView mScrollView = new ScrollView(context);
		LayoutParams scrollViewLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewLayoutParams.addRule(ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);
		
		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		LayoutParams paywayLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		mScrollView.addView(paywayContentLayout);
		
		
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		LayoutParams descriptionParams = null;

		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {

			descriptionParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		descriptionParams.setMargins(margin * 2, margin, margin * 2, 0);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setBackgroundColor(0xFFFF7C00);
		paywayContentLayout.addView(description);

		MMAmountButtonGroup amountButtonGroup = new MMAmountButtonGroup(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		LayoutParams amountButtonGroupParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(margin, margin, margin, 0);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		amountButtonGroup.setOnMMAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		TextView serviceText = new TextView(context);
		LayoutParams serviceTextParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		
		serviceTextParams.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xFF999999);
		
		// This call replaces the CENTER_HORIZONTAL set above, because setGravity overwrites the
		// whole gravity value.
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);
		
		// With no requested amount, the description starts at 10. This sets only selectedAmount,
		// so amount and payCode keep their defaults until the group reports a choice.
		if (paymentInfo.getRequestAmount() <= 0) {
			this.setAmount(10);
		} else {
			this.setAmount(paymentInfo.getRequestAmount());
		}

	}

	/**
	 * Fills the description format from paymentInfo with the amount, the coin count (amount times
	 * ratio, e.g. 10 × 100 = 1000), the coin name, the game name plus a line break, and the login
	 * account. It then removes all whitespace and every 人民币 before rendering the result as HTML.
	 */
	private void setAmount(int amount) {
		String desc = String.format(paymentInfo.getDescription(),

				amount,// 购买金额
				amount * paymentInfo.getRatio(),// 购买虚拟货币数量
				paymentInfo.getCoinName(), // 虚拟货币名称
				paymentInfo.getGameName() + "<br/>",// 游戏名称
				paymentInfo.getUserInfo().getLoginAccount());// 充值账号

		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll(
				"人民币", "")));

		description.setTextColor(0xFFFFFFFF);

		this.selectedAmount = amount;

	}

	@Override
	public void onClick(View v) {
		if (v == this.button) {
			// A zero selection blocks payment and shows the minimum amount from paymentInfo.
			if (this.selectedAmount == 0) {
				Toast.makeText(
						getContext(),
						"请选择金额,不小于" + paymentInfo.getMinAmount() + "元",
						Toast.LENGTH_SHORT).show();
			} else {
				if (mOnMMAmountChooseListener != null) {
					mOnMMAmountChooseListener.onMMAmountChoose(amount, payCode);
				}
			}
		}

	}

	@Override
	public void onMMAmountChoose(int amount, String payCode) {
		this.setAmount(amount);
		this.payCode = payCode;
		this.amount = amount;
	}

}
