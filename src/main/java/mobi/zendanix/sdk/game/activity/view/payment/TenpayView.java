/*
 * Lays out a payment screen for one payway: a pay button pinned at the bottom and, scrolling above
 * it, a description, an amount picker, a notice and a tips text. Picks from the amount picker
 * arrive through onAmountChoose and go to setAmount, which rebuilds the description from the
 * paymentInfo template and records selectedAmount; init calls it once with a starting amount. The
 * pay button forwards the payway and selectedAmount to an optional OnPaywayAmountChooseListener,
 * or shows a toast naming the minimum amount when selectedAmount is 0.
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

public class TenpayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * Anchors for the ABOVE and BELOW rules; they only need to differ among children of the same
	 * parent.
	 */
	private static final int NOTICE_ID = 0x1;
	private static final int DESCRIPTION_ID = 0x2;
	private static final int AMOUNT_ID = 0x3;
	private static final int TIPS_ID = 0x4;
	private static final int BUTTON_ID = 0x5;

	private TextView description;
	/**
	 * Last amount given to setAmount; 0 means none chosen, which onClick refuses to pay with.
	 */
	private int selectedAmount;

	private StartPayButton button;
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	public TenpayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	public TenpayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TenpayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	/**
	 *  inits the paymentInfo view.
	 * @param context
	 *            the context.
	 */
	@Override
	protected void init(Context context) {
		int spacing = MetricUtilMain.getDip(context, 5);

		// button
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonParams.setMargins(spacing, spacing, spacing, spacing);
		// Pinned to the bottom and added first so the scroll view can sit ABOVE it, keeping the
		// button visible while the content scrolls.
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonParams);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		// scrollView
		ScrollView mScrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);

		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayLayoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		// A ScrollView takes one child, so all content goes into this layout, where BELOW rules
		// chain description, amounts, notice and tips from top to bottom.
		mScrollView.addView(paywayContentLayout);

		// paywayContent description
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		RelativeLayout.LayoutParams descriptionParams;
		
		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		}else {
			descriptionParams = new RelativeLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Only portrait centres the description vertically; the layout params match in both
			// orientations.
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		
		descriptionParams.setMargins(spacing * 2, spacing, spacing * 2, spacing);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		description.setPadding(spacing * 2, spacing * 2, spacing * 2,
				spacing * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Orange box; its white text color is set in setAmount each time the text is rebuilt.
		description.setBackgroundColor(0xffff7c00);
		paywayContentLayout.addView(description);

		// amount buttons
		AmountButtonGroup amountButtonGroup = new AmountButtonGroup(context,
				paymentInfo);
		// The plain picker is built from paymentInfo and reports choices to onAmountChoose.
		amountButtonGroup.setId(AMOUNT_ID);

		RelativeLayout.LayoutParams amountButtonGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(spacing, spacing, spacing, spacing);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(spacing * 2, spacing, spacing * 2, spacing);
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		// notice text
		TextView serviceText = new TextView(context);
		RelativeLayout.LayoutParams serviceTextParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		serviceTextParams.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(spacing, spacing, spacing, spacing);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from paymentInfo and is rendered as HTML.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		
		tips.setId(TIPS_ID);
		tips.setTextColor(0xff996c11);
		// The tips text is set empty; the view still takes its place below the notice with its
		// margins.
		tips.setText("");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		RelativeLayout.LayoutParams tipsParams = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(spacing, 0, spacing, spacing);
		tipsParams.addRule(RelativeLayout.BELOW, NOTICE_ID);
		tips.setLayoutParams(tipsParams);
		paywayContentLayout.addView(tips);

		// Runs last because setAmount writes into description; a request amount of 0 or less falls
		// back to 100, so a request of 0 shows the text for 100.
		if (paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);
		} else {
			setAmount(paymentInfo.getRequestAmount());
		}
	}

	@Override
	public void onAmountChoose(int amount) {
		setAmount(amount);
	}

	/** sets amount. */
	private void setAmount(int amount) {

		// The template gets five arguments in order: amount, amount times ratio, coin name, game
		// name followed by a break tag, and login account; amount 30 with ratio 10 gives 300 as
		// the second.
		String desc = String
				.format(paymentInfo.getDescription(), amount, amount
						* paymentInfo.getRatio(), paymentInfo
						.getCoinName(),
						paymentInfo.getGameName() + "<br/>", paymentInfo
								.getUserInfo().getLoginAccount());
		// Whitespace is stripped after formatting, then the fixed currency word is removed; the
		// break tag has no whitespace, so Html.fromHtml still renders it as a line break.
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "")
				.replaceAll("人民币", "")));
		description.setTextColor(Color.WHITE);
		selectedAmount = amount;
	}

	@Override
	public void onClick(View view) {
		if (view == button) {
			// Only exactly 0 is blocked; init always sets a positive amount, so this needs the
			// picker to report 0.
			if (selectedAmount == 0) {
				Toast.makeText(getContext(), "请选择面额,不小于" + paymentInfo.getMinAmount() + "元", Toast.LENGTH_SHORT).show();
			} else {
				if (onPaywayAmountChooseListener != null) {
					// payway is the key this view was created with; with no listener set, a press
					// does nothing.
					onPaywayAmountChooseListener
							.onChoosePaywayAmount(payway, selectedAmount);
				}
			}
		}
	}
}
