/*
 * Builds and runs a prepaid-card payment form. It has an amount picker, card number and password
 * fields, and a pay button fixed below a scrolling area. init lays out the children with
 * RelativeLayout rules keyed on the small ID constants, then picks a starting amount. Amount
 * choices come from the AmountButtonGroupChinaMobile listener into setAmount, which rewrites the
 * orange description and records selectedAmount. The pay button then checks amount, card number
 * and password in that order and passes all of them, with payway, to the registered listener. If
 * the amount group reports isBan during setup, the inputs stay disabled until an amount is chosen.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

public class JCardPayView extends PaymentSubView implements AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * These IDs serve only as anchors for the BELOW and ABOVE rules inside this view, so each must
	 * differ from the others.
	 */
	private static final int NOTICE_ID = 1;

	private static final int DESCRIPTION_ID = 2;

	private static final int AMOUNT_ID = 3;

	private static final int CARD_NUM_ID = 4;

	private static final int CARD_PASS_ID = 5;

	private static final int BUTTON_ID = 6;

	private static final int TIPS_ID = 7;

	private TextView description;

	private StartPayButton button;

	/**
	 * Holds the amount last passed to setAmount. init always sets it to a positive value, so it is
	 * zero only if an amount of 0 arrives through onAmountChoose.
	 */
	private int selectedAmount;

	private EditText cardNumber;

	private EditText cardPass;

	/**
	 * Receives payway, amount, card number and password once all three checks in onClick pass.
	 * While it is null, a valid submission does nothing.
	 */
	private OnCardInfoInputCompleteListener onCardInfoInputCompleteListener;

	private TextView tips;
	public void setOnCardInfoInputCompleteListener(OnCardInfoInputCompleteListener onCardInfoInputCompleteListener) {
		this.onCardInfoInputCompleteListener = onCardInfoInputCompleteListener;
	}

	public JCardPayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	public JCardPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JCardPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init(Context context) {

		// Shared spacing unit; margins and paddings below use multiples of it, such as dp5 * 2 and
		// dp5 * 3.
		int dp5 = MetricUtilMain.getDip(context, 5);

		// The button is added first and pinned to the parent's bottom, so the scroll view below
		// can be placed ABOVE it by BUTTON_ID and never overlaps it.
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
		lp4TextView.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		description.setPadding(dp5 * 2, dp5 * 2, dp5 * 2, dp5 * 2);
		description.setLayoutParams(lp4TextView);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		description.setBackgroundColor(0xFFFF7700);
		paywayContentLayout.addView(description);

		// 需要给充值金额列表指定ID，布局时才能正确定位，不指定将导致重叠
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupChinaMobile(context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		LayoutParams lp4AmountButtonGroup = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp4AmountButtonGroup.setMargins(dp5, dp5, dp5, dp5);
		lp4AmountButtonGroup.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(lp4AmountButtonGroup);
		amountButtonGroup.setPadding(dp5 * 2, dp5, dp5 * 2, dp5);
		// Routes each amount tap to onAmountChoose, which re-enables the inputs and refreshes the
		// description.
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		// 不支持信息
		tips = new TextView(context);
		LayoutParams lp4Tips = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 40));
		lp4Tips.setMargins(dp5 * 2, dp5, dp5 * 2, 0);
		lp4Tips.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		tips.setLayoutParams(lp4Tips);
		tips.setTextColor(Color.RED);
		// The message is built once from the requested amount during init; later amount choices do
		// not change it.
		tips.setText("抱歉，当前充值卡没有" + this.paymentInfo.getRequestAmount() + "的金额，请使用其他方式进行充值。");
		tips.setId(TIPS_ID);
		// Hidden by default; only the isBan check at the end of init makes it visible.
		tips.setVisibility(View.GONE);
		paywayContentLayout.addView(tips);


		FrameLayout cardNumberLayout = new FrameLayout(context);
		cardNumberLayout.setId(CARD_NUM_ID);
		cardNumberLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LayoutParams lp4CardNumberLayout = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 40));
		lp4CardNumberLayout.setMargins(dp5 * 2, dp5, dp5 * 2, 0);
		// Anchored below the tips row, so the card fields follow the amount group whether or not
		// the tips message is shown.
		lp4CardNumberLayout.addRule(RelativeLayout.BELOW, TIPS_ID);
		cardNumberLayout.setLayoutParams(lp4CardNumberLayout);

		TextView cardNumberLabel = new TextView(context);
		cardNumberLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		cardNumberLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		cardNumberLabel.setText("卡号:");
		cardNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
		cardNumberLabel.setTextColor(Color.BLACK);
		cardNumberLayout.addView(cardNumberLabel);

		cardNumber = new EditText(context);
		cardNumber.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// The 45dp left padding keeps typed digits clear of the label, which sits in the same
		// FrameLayout at the left edge.
		cardNumber.setPadding(MetricUtilMain.getDip(context, 45), 0, MetricUtilMain.getDip(context, 6), 0);
		cardNumber.setBackgroundColor(Color.TRANSPARENT);
		cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		// NEXT moves focus from the card number to the password field, and DONE on the password
		// field ends entry.
		cardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		cardNumberLayout.addView(cardNumber);

		paywayContentLayout.addView(cardNumberLayout);


		FrameLayout passwordLayout = new FrameLayout(context);
		passwordLayout.setId(CARD_PASS_ID);
		passwordLayout.setBackgroundDrawable(ResourceLoader.getNinePatchDrawable("edit_text.9.png"));
		LayoutParams lp4PasswordLayout = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 40));
		lp4PasswordLayout.addRule(RelativeLayout.BELOW, CARD_NUM_ID);
		lp4PasswordLayout.setMargins(dp5 * 2, MetricUtilMain.getDip(context, 5), dp5 * 2, dp5 * 3);
		passwordLayout.setLayoutParams(lp4PasswordLayout);

		TextView passwordLabel = new TextView(context);
		passwordLabel.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		passwordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		passwordLabel.setText("密码:");
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(Color.BLACK);
		passwordLayout.addView(passwordLabel);

		cardPass = new EditText(context);
		cardPass.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		cardPass.setPadding(MetricUtilMain.getDip(context, 45), 0, MetricUtilMain.getDip(context, 6), 0);
		cardPass.setBackgroundColor(Color.TRANSPARENT);
		cardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPass.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordLayout.addView(cardPass);

		paywayContentLayout.addView(passwordLayout);

		TextView serviceText = new TextView(context);
		LayoutParams lp4ServiceText = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp4ServiceText.addRule(RelativeLayout.BELOW, CARD_PASS_ID);
		serviceText.setLayoutParams(lp4ServiceText);
		serviceText.setPadding(dp5, dp5, dp5, dp5);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xFF999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice is HTML from PaymentInfo, rendered under the password row.
		serviceText.setText(Html.fromHtml(this.paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);


		// A requested amount of zero or less falls back to 100; for example, a request of 30 shows
		// 30 and a request of 0 shows 100. Either way selectedAmount ends up positive.
		if (this.paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);
		} else {
			setAmount(this.paymentInfo.getRequestAmount());
		}

		// A banned amount group disables both fields and the button and shows the tips message.
		// Choosing an amount later calls setOperationsEnable, which undoes all four changes.
		if (amountButtonGroup.isBan()) {
			tips.setVisibility(View.VISIBLE);
			cardPass.setEnabled(false);
			cardNumber.setEnabled(false);
			button.setEnabled(false);
		}
	}

	private void setOperationsEnable() {
		tips.setVisibility(View.GONE);
		cardPass.setEnabled(true);
		cardNumber.setEnabled(true);
		button.setEnabled(true);
	}

	@Override
	public void onAmountChoose(int amount) {
		// Re-enabling happens before the amount is applied, so any pick clears a ban set up in
		// init.
		setOperationsEnable();
		setAmount(amount);
	}

	private void setAmount(int amount) {
		// The description from PaymentInfo is a format string that receives, in order, the amount,
		// ratio times amount, coin name, game name with an HTML line break, and login account. For
		// example, amount 100 with ratio 10 supplies 100 and 1000 as the first two values.
		String desc = String.format(
				this.paymentInfo.getDescription(),
				amount,
				this.paymentInfo.getRatio() * amount,
				this.paymentInfo.getCoinName(),
				this.paymentInfo.getGameName() + "<br/>",
				paymentInfo.getUserInfo().getLoginAccount());
		// All whitespace is removed after formatting, including any inside the game name or
		// account. Line breaks therefore come only from the "<br/>" markup appended to the game
		// name.
		desc = desc.replaceAll("\\s", "");
		// Every occurrence of this literal word is removed before the text is rendered as HTML.
		desc = desc.replaceAll("人民币", "");
		description.setText(Html.fromHtml(desc));
		description.setTextColor(Color.WHITE);
		// Recorded last, so onClick always submits the amount the description is showing.
		selectedAmount = amount;
	}

	@Override
	public void onClick(View v) {
		if (v == button) {
			// The checks run in order: amount, then card number, then password. Only the first
			// failing check shows a toast, and the listener is not called.
			if (selectedAmount == 0) {
				Toast.makeText(getContext(), "请选择面额", Toast.LENGTH_SHORT).show();
			} else {
				String number = cardNumber.getText().toString();
				if (StringUtilMain.isEmpty(number)) {
					Toast.makeText(getContext(), "请输入卡号", Toast.LENGTH_SHORT).show();
				} else {
					String password = cardPass.getText().toString();
					if (StringUtilMain.isEmpty(password)) {
						Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_SHORT).show();
					} else {
						// A null listener makes a fully valid submission do nothing, with no
						// message.
						if (onCardInfoInputCompleteListener != null) {
							onCardInfoInputCompleteListener.onCardInfoInputComplete(payway, selectedAmount, number, password);
						}
					}
				}
			}
		}
	}
}
