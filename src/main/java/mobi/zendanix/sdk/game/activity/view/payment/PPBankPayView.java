/*
 * Builds a bank-card payment form. A description, an AmountButtonGroupUnionPay amount picker, a
 * notice, a daily-limit tip, a caption and an image of supported banks sit in a scroll area above
 * a fixed pay button. As in the card form, setAmount formats the description and records
 * selectedAmount, both during setup and on every amount choice. Pressing the button passes payway
 * and the chosen amount to the registered OnPaywayAmountChooseListener; no card details are
 * collected here.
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

public class PPBankPayView extends PaymentSubView implements AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * These IDs serve only as anchors for RelativeLayout rules within this view. The children form
	 * a chain: description, amount, notice, tips, bank list title, bank list.
	 */
	private static final int NOTICE_ID = 1;

	private static final int DESCRIPTION_ID = 2;

	private static final int AMOUNT_ID = 3;

	private static final int TIPS_ID = 4;

	private static final int BUTTON_ID = 5;
	private static final int BANK_LIST_TITLE = 6;
	private static final int BANK_LIST = 7;

	private TextView description;
	private StartPayButton button;
	/**
	 * Holds the amount last passed to setAmount. init sets it to a positive value, so it is zero
	 * only if an amount of 0 arrives through onAmountChoose.
	 */
	private int selectedAmount;

	public PPBankPayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	public PPBankPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PPBankPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}


	/**
	 * Receives payway and selectedAmount when the pay button is pressed with a nonzero amount;
	 * while it is null, pressing the button does nothing.
	 */
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	public void setOnPaywayAmountChooseListener(OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	@Override
	protected void init(Context context) {
		int dp5 = MetricUtilMain.getDip(context, 5);

		// The button is added first and pinned to the bottom, so the scroll view can be placed
		// ABOVE it by BUTTON_ID.
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		LayoutParams lp4Button = new LayoutParams(MetricUtilMain.getDip(context, 220), MetricUtilMain.getDip(context, 50));
		lp4Button.setMargins(dp5, dp5, dp5, dp5);
		lp4Button.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		lp4Button.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(lp4Button);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		ScrollView mScrollView = new ScrollView(context);
		LayoutParams lp4ScrollView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp4ScrollView.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(lp4ScrollView);
		addView(mScrollView);

		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		LayoutParams lp4ContentLayout = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(lp4ContentLayout);
		mScrollView.addView(paywayContentLayout);

		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		LayoutParams lp4TextView = null;
		if (GameSDK.getSdkIsLandscape()) {
			lp4TextView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		} else {
			lp4TextView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		lp4TextView.setMargins(dp5 * 2, dp5, dp5 * 2, dp5);
		description.setPadding(dp5 * 2, dp5 * 2, dp5 * 2, dp5 * 2);
		description.setLayoutParams(lp4TextView);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setBackgroundColor(0xFFFF7700);
		paywayContentLayout.addView(description);

		// 需要给充值金额列表指定ID，布局时才能正确定位，不指定将导致重叠
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupUnionPay(context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		LayoutParams lp4AmountButtonGroup = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp4AmountButtonGroup.setMargins(dp5, dp5, dp5, dp5);
		lp4AmountButtonGroup.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(lp4AmountButtonGroup);
		amountButtonGroup.setPadding(dp5 * 2, dp5, dp5 * 2, dp5);
		// Every amount tap goes to onAmountChoose, which only refreshes the description; unlike
		// the card form, this form has no ban state to clear.
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		TextView serviceText = new TextView(context);
		LayoutParams lp4ServiceText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// The notice follows the amount group directly, and the tips row and bank list title are
		// anchored below it in turn.
		lp4ServiceText.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		serviceText.setLayoutParams(lp4ServiceText);
		serviceText.setPadding(dp5, dp5, dp5, dp5);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xFF999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		serviceText.setText(Html.fromHtml(this.paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		TextView tips = new TextView(context);
		tips.setId(TIPS_ID);
		tips.setTextColor(0xFF996C11);
		tips.setText("温馨提示：信用卡和储蓄卡现在是日限2000元,如果超出2000千元，建议换一张银行卡");
		tips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RelativeLayout.LayoutParams layoutParam4Tips = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		layoutParam4Tips.setMargins(dp5,0, dp5, dp5);
		layoutParam4Tips.addRule(RelativeLayout.BELOW, NOTICE_ID);
		tips.setLayoutParams(layoutParam4Tips);
		paywayContentLayout.addView(tips);

		TextView banklistTitle = new TextView(context);
		banklistTitle.setId(BANK_LIST_TITLE);
		banklistTitle.setTextColor(Color.WHITE);
		banklistTitle.setBackgroundColor(Color.GRAY);
		banklistTitle.setText("储蓄卡支付支持以下银行的储蓄卡");
		banklistTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		RelativeLayout.LayoutParams layoutParam4BankListTitle = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParam4BankListTitle.setMargins(dp5, dp5, dp5, dp5);
		layoutParam4BankListTitle.addRule(RelativeLayout.BELOW, TIPS_ID);
		banklistTitle.setLayoutParams(layoutParam4BankListTitle);
		banklistTitle.setPadding(dp5, dp5, dp5, dp5);
		paywayContentLayout.addView(banklistTitle);

		// The image is limited to the screen width minus getDip(context, 150), and its height
		// follows the image's ratio with multiplication before the integer division. For example,
		// 1080 pixels minus 450 gives 630, and 630 * 356 / 772 gives 290.
		int width = context.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		int maxWidth = width - MetricUtilMain.getDip(context, 150);
		// keep the bank list image's 772x356 aspect ratio
		int maxHeight = maxWidth * 356 / 772;

		ImageView imageView = new ImageView(context);
		imageView.setId(BANK_LIST);
		imageView.setImageDrawable(ResourceLoader.getBitmapDrawable("unionpay_bank_list.png"));
		// With adjustViewBounds and both max sizes set, the drawable is scaled to fit inside
		// maxWidth by maxHeight without changing its ratio.
		imageView.setAdjustViewBounds(true);
		imageView.setMaxWidth(maxWidth);
		imageView.setMaxHeight(maxHeight);
		LayoutParams lp4ImageView = new LayoutParams(maxWidth,maxHeight);
		lp4ImageView.addRule(RelativeLayout.BELOW, BANK_LIST_TITLE);
		lp4ImageView.addRule(RelativeLayout.CENTER_HORIZONTAL);
		lp4ImageView.addRule(RelativeLayout.ALIGN_TOP);
		imageView.setLayoutParams(lp4ImageView);
		paywayContentLayout.addView(imageView);

		// A requested amount of zero or less falls back to 100; otherwise the requested amount is
		// shown. Either way selectedAmount ends up positive.
		if (this.paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);
		} else {
			setAmount(this.paymentInfo.getRequestAmount());
		}
	}

	@Override
	public void onAmountChoose(int amount) {
		setAmount(amount);
	}

	/**
	 * Same formatting as the card form: amount, ratio times amount, coin name, game name with
	 * "<br/>", then login account. Whitespace is stripped from the whole result before the literal
	 * word is removed.
	 */
	private void setAmount(int amount) {
		String desc = String.format(
				this.paymentInfo.getDescription(),
				amount,
				this.paymentInfo.getRatio() * amount,
				this.paymentInfo.getCoinName(),
				this.paymentInfo.getGameName() + "<br/>",
				paymentInfo.getUserInfo().getLoginAccount());
		desc = desc.replaceAll("\\s", "");
		desc = desc.replaceAll("人民币", "");
		description.setText(Html.fromHtml(desc));
		description.setTextColor(Color.WHITE);
		// Recorded after the description is updated, so the amount onClick submits matches the
		// amount shown.
		selectedAmount = amount;
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			if (selectedAmount == 0) {
				// The toast includes the minimum amount from PaymentInfo, although no minimum is
				// enforced in this class.
				Toast.makeText(getContext(), "请选择面额,不少于" + this.paymentInfo.getMinAmount() + "元", Toast.LENGTH_SHORT).show();
			} else {
				if (onPaywayAmountChooseListener != null) {
					onPaywayAmountChooseListener.onChoosePaywayAmount(payway, selectedAmount);
				}
			}
		}
	}
}
