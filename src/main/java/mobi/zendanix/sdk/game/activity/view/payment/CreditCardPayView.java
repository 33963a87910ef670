/*
 * Builds the payment screen for paying by bank card, where the user only picks an amount before
 * handing off. A pay button sits at the bottom, and a scroll view above it holds an orange
 * description, an amount picker, the payment notice, a daily-limit tip, and a titled image of the
 * supported banks. Picking an amount calls onAmountChoose, which goes through setAmount to rewrite
 * the description and record selectedAmount. A button click passes payway and that amount to the
 * registered listener; no card details are collected in this view.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.AttributeSet;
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

public class CreditCardPayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {
	// 通知信息
	private static final int NOTICE_ID = 0x01;
	/**
	 * Ids let the RelativeLayout rules below position each view under the one before it; the seven
	 * values are all distinct.
	 */
	private static final int DESCRIPTION_ID = 0x02;
	private static final int AMOUNT_ID = 0x03;
	private static final int TIPS_ID = 0x04;
	private static final int BUTTON_ID = 0x05;
	private static final int BANK_LIST_TITLE = 0x06;
	private static final int BANK_LIST = 0x07;

	/**
	 * Set only by setAmount, which init always calls with a positive value.
	 */
	private int selectedAmount;

	private TextView description;
	private StartPayButton button;
	/**
	 * May stay null, in which case clicking pay with an amount set does nothing.
	 */
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	public CreditCardPayView(Context context, PaymentInfo paymentInfo,
			String payway) {
		super(context, paymentInfo, payway);
	}

	public CreditCardPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CreditCardPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5);

		// 立即支付按钮
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		LayoutParams buttonParams = new LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonParams.setMargins(margin, margin, margin, margin);
		buttonParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonParams);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		// 整个支付选项界面
		ScrollView mScrollView = new ScrollView(context);
		LayoutParams scrollViewLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT);
		// Keeps the scrolling content above the bottom-pinned button. This depends on BUTTON_ID
		// having been assigned to the button first.
		scrollViewLayoutParams.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(scrollViewLayoutParams);
		addView(mScrollView);

		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		paywayContentLayout.setLayoutParams(paywayLayoutParams);
		mScrollView.addView(paywayContentLayout);

		// 金额说明文字布局
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);

		RelativeLayout.LayoutParams descriptionParams;
		// Both branches build the same params; portrait only adds vertical centering of the text.
		if (GameSDK.getSdkIsLandscape()) {
			descriptionParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			descriptionParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}

		descriptionParams.setMargins(margin * 2, margin, margin * 2, margin);

		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		description.setBackgroundColor(0xffff7c00);
		paywayContentLayout.addView(description);

		AmountButtonGroup amountButtonGroup = new AmountButtonGroupUnionPay(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		RelativeLayout.LayoutParams amountButtonGroupParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(margin, margin, margin, margin);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		// Routes amount picks back to onAmountChoose, keeping the description and selectedAmount
		// in step with the picker.
		amountButtonGroup.setOnAmountChooseListener(this);

		paywayContentLayout.addView(amountButtonGroup);
		// 说明
		TextView serviceText = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(textViewParams);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		// This call replaces the horizontal gravity set two lines earlier, so only vertical
		// centering remains.
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);

		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		tips.setId(TIPS_ID);
		tips.setTextColor(0xff996c11);
		tips.setText("温馨提示：信用卡和储蓄卡现在是日限2000元,如果超出2000千元，建议换一张银行卡");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		RelativeLayout.LayoutParams tipsParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		tipsParams.setMargins(margin, 0, margin, margin);
		// The order top to bottom is description, amount group, notice, tip, bank title and image.
		// Each view anchors on the id of the one before it.
		tipsParams.addRule(RelativeLayout.BELOW, NOTICE_ID);
		tips.setLayoutParams(tipsParams);
		
		paywayContentLayout.addView(tips);
		TextView banklistTitle = new TextView(context);
		banklistTitle.setId(BANK_LIST_TITLE);
		banklistTitle.setTextColor(Color.WHITE);
		banklistTitle.setBackgroundColor(Color.GRAY);
		banklistTitle.setText("信用卡支付支持以下银行的信用卡");
		banklistTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		RelativeLayout.LayoutParams banklistTitleParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		banklistTitleParams.setMargins(margin, margin, margin, margin);
		banklistTitleParams.addRule(RelativeLayout.BELOW, TIPS_ID);
		banklistTitle.setLayoutParams(banklistTitleParams);
		banklistTitle.setPadding(margin, margin, margin, margin);
		paywayContentLayout.addView(banklistTitle);
		// The image box is the screen width in pixels minus 150dp. For example, a 1080px-wide
		// screen at density 3 gives 1080 - 450 = 630.
		int maxWidth = context.getApplicationContext().getResources()
				.getDisplayMetrics().widthPixels
				- MetricUtilMain.getDip(context, 150);
		// The height keeps a 772:356 width-to-height ratio. The multiplication happens first so
		// integer division does not truncate early; for example, 630 * 356 / 772 = 290.
		int maxHeight = (maxWidth * 356) / 772;
		ImageView imageView = new ImageView(context);
		imageView.setId(BANK_LIST);
		imageView.setImageDrawable(ResourceLoader
				.getBitmapDrawable("creditcard_bank_list.png"));
		// With adjusted bounds and both maximums set, the drawable is scaled to fit the computed
		// box.
		imageView.setAdjustViewBounds(true);
		imageView.setMaxWidth(maxWidth);
		imageView.setMaxHeight(maxHeight);
		RelativeLayout.LayoutParams imageViewLayoutParams = new LayoutParams(
				maxWidth, maxHeight);
		imageViewLayoutParams.addRule(RelativeLayout.BELOW, BANK_LIST_TITLE);
		imageViewLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		imageViewLayoutParams.addRule(RelativeLayout.ALIGN_TOP);

		imageView.setLayoutParams(imageViewLayoutParams);
		paywayContentLayout.addView(imageView);

		// The starting amount is the requested amount when it is positive, else 100.
		if (paymentInfo.getRequestAmount() > 0) {
			setAmount(paymentInfo.getRequestAmount());
		} else {
			setAmount(100);
		}
	}

	/**
	 * 变更选中的金额
	 */
	@Override
	public void onAmountChoose(int amount) {
		setAmount(amount);
	}

	private void setAmount(int amount) {
		// The five template arguments are, in order: the amount, the amount times the ratio, the
		// coin name, the game name plus a line-break tag, and the login account. All whitespace
		// and the currency word are removed before the text is rendered as HTML.
		String desc = String.format(paymentInfo.getDescription(), amount,
				amount * paymentInfo.getRatio(), paymentInfo.getCoinName(),
				paymentInfo.getGameName() + "<br/>",
				paymentInfo.getUserInfo().getLoginAccount());
		// 去掉空格
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll(
				"人民币", "")));
		description.setTextColor(Color.WHITE);
		selectedAmount = amount;
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			// The toast names the minimum amount from paymentInfo. A valid amount goes to the
			// listener together with payway.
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
