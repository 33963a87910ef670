/*
 * Builds the union-pay payment page as a relative layout. A fixed pay button sits at the bottom,
 * with a scroll view above it holding a stacked column: the description banner, the amount button
 * group, the HTML notice, a tips line, a bank-list heading and the bank-list image. Amount choices
 * from the group, and the starting amount set at the end of init, both go through setAmount, which
 * redraws the banner and stores selectedAmount. Pressing the pay button reads selectedAmount and
 * hands the payway and amount to the registered OnPaywayAmountChooseListener, or shows a toast
 * when the amount is 0.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * Acts as both the amount group's listener and the pay button's click listener, so the chosen
 * amount and the pay action meet in the same instance.
 */
public class UnionPayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {
	/**
	 * Orange banner text that stays empty until setAmount formats the payment description into it,
	 * so init must create it before its final setAmount call.
	 */
	private TextView description;// 描述

	/**
	 * View ids used by the ABOVE and BELOW rules among siblings; each must stay distinct within
	 * its parent or a layout rule anchors to the wrong view.
	 */
	private static final int NOTICE_ID = 1;
	private static final int DESCRIPTION_ID = 2;
	private static final int AMOUNT_ID = 3;
	private static final int TIPS_ID = 4;
	private static final int BUTTON_ID = 5;
	private static final int BANK_LIST_TITLE = 6;
	private static final int BANK_LIST = 7;

	/**
	 * May be null; onClick then ignores a press of a nonzero amount with no callback.
	 */
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;
	private StartPayButton button;
	/**
	 * Last amount passed to setAmount, whether from init or from the amount group; onClick treats
	 * 0 as nothing chosen.
	 */
	private int selectedAmount;

	public UnionPayView(Context context, PaymentInfo info, String payway) {
		super(context, info, payway);
	}

	public UnionPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public UnionPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);
		// The button is created and given BUTTON_ID before the scroll view so the scroll view's
		// ABOVE rule can anchor to it, keeping the button pinned below the scrolling content.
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

		// 不管是不是橫屏，内容都放在scrollView中
		ScrollView mScrollView = new ScrollView(context);
		RelativeLayout.LayoutParams scrollViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);
		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		mScrollView.addView(paywayContentLayout);

		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		LayoutParams descriptionParams;

		// Both branches build the same params; only portrait also centres the text vertically.
		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		} else {
			descriptionParams = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		descriptionParams.setMargins(margin * 2, margin, margin * 2, margin);
		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setBackgroundColor(0xffff7c00);
		paywayContentLayout.addView(description);

		AmountButtonGroup amountButtonGroup = new AmountButtonGroupUnionPay(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		LayoutParams amountButtonGroupParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(margin, margin, margin, margin);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		TextView serviceText = new TextView(context);
		LayoutParams serviceTextParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		serviceTextParams.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(serviceTextParams);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from paymentInfo as HTML and is parsed once here; unlike the banner it
		// is not refreshed when the amount changes.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		tips.setId(TIPS_ID);
		tips.setTextColor(0xff996c11);
		tips.setText("温馨提示：信用卡和储蓄卡现在是日限2000元,如果超出2000千元，建议换一张银行卡");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);

		LayoutParams tipsParams = new LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(margin, 0, margin, margin);
		tipsParams.addRule(RelativeLayout.BELOW, NOTICE_ID);
		tips.setLayoutParams(tipsParams);
		paywayContentLayout.addView(tips);
		
		TextView banklistTitle = new TextView(context);
		banklistTitle.setId(BANK_LIST_TITLE);
		banklistTitle.setTextColor(0xffffffff);
		banklistTitle.setBackgroundColor(0xff888888);
		banklistTitle.setText("储蓄卡支付支持以下银行的储蓄卡");
		banklistTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		LayoutParams banklistTitleParams = new LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		banklistTitleParams.setMargins(margin, margin, margin, margin);
		banklistTitleParams.addRule(RelativeLayout.BELOW, TIPS_ID);
		banklistTitle.setLayoutParams(banklistTitleParams);
		banklistTitle.setPadding(margin, margin, margin, margin);
		paywayContentLayout.addView(banklistTitle);
		
		// The image is bounded to the screen width less 150 dip, with its height at 356/772 of
		// that width using integer division; for a maxWidth of 600 px the height is 600*356/772 =
		// 276 px.
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
		int maxWidth =  dm.widthPixels - MetricUtilMain.getDip(context, 150);
		int maxHeight = maxWidth * 356 / 772;
		ImageView imageView = new ImageView(context);
		imageView.setId(BANK_LIST);
		imageView.setImageDrawable(ResourceLoader.getBitmapDrawable("unionpay_bank_list.png"));
		imageView.setAdjustViewBounds(true);
		imageView.setMaxWidth(maxWidth);
		imageView.setMaxHeight(maxHeight);
		LayoutParams imageViewParams = new LayoutParams(maxWidth, maxHeight);
		imageViewParams.addRule(RelativeLayout.BELOW, BANK_LIST_TITLE);
		imageViewParams.addRule(CENTER_HORIZONTAL);
		imageViewParams.addRule(ALIGN_TOP);
		imageView.setLayoutParams(imageViewParams);
		paywayContentLayout.addView(imageView);

		// A requested amount of 0 or below falls back to 100, otherwise the request is used, so
		// selectedAmount is nonzero once init ends.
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

	/**
	 * Fills the description format with, in order, the amount, ratio times amount (ratio 10 and
	 * amount 100 give 1000), the coin name, the game name followed by an HTML line break, and the
	 * login account.
	 */
	private void setAmount(int amount) {
		String desc = String.format(paymentInfo.getDescription(), amount,
				paymentInfo.getRatio() * amount, paymentInfo.getCoinName(),
				paymentInfo.getGameName() + "<br/>",
				paymentInfo.getUserInfo().getLoginAccount());
		// All whitespace is stripped after formatting, so spaces inside the game name or account
		// vanish too, and the fixed currency word is removed before HTML parsing; the inserted
		// line break tag survives and renders as a new line.
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll("人民币", "")));
		description.setTextColor(0xffffffff);

		this.selectedAmount = amount;
	}

	@Override
	public void onClick(View view) {
		if (view == button) {
			// 支付
			if (selectedAmount == 0) {
				Toast.makeText(getContext(),
						"请选择面额,不少于" + paymentInfo.getMinAmount() + "元",
						Toast.LENGTH_SHORT).show();
			} else if (onPaywayAmountChooseListener != null) {
				// The payway given to the constructor goes out with the amount; this view does not
				// start the payment itself.
				onPaywayAmountChooseListener.onChoosePaywayAmount(payway,
						selectedAmount);
			}
		}

	}

}
