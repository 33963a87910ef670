/*
 * Builds a prepaid-card payment screen: a pay button pinned to the bottom, and a scrolling column
 * above it with an amount description, an amount chooser, a hidden tip, card number and password
 * fields, a notice and card guidance. init lays out the column by chaining RelativeLayout BELOW
 * rules through the integer IDs, then fills the description for the requested amount, or 100 when
 * that is not positive. Picking an amount unlocks the inputs and rewrites the description. Tapping
 * the button checks the amount, then the number, then the password, and shows a toast for the
 * first one missing. Only when all are present does it pass payway, amount, number and password to
 * the registered listener.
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

public class ChinaTelecomPayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {
	/**
	 * These IDs are what the BELOW and ABOVE rules refer to, so each must stay distinct among the
	 * views it positions. Reusing one would make a rule anchor to the wrong sibling.
	 */
	private static final int NOTICE_ID = 1;
	private static final int DESCRIPTION_ID = 2;
	private static final int AMOUNT_ID = 3;

	private static final int CARD_NUM_ID = 4;
	private static final int CARD_PASS_ID = 5;
	private static final int BUTTON_ID = 6;
	private static final int TIPS_ID = 7;
	private static final int CARDDESC_ID = 8;

	private EditText cardNumber;
	private EditText cardPass;
	private TextView description;
	private StartPayButton button;

	private TextView tips;

	/**
	 * Receives the card details from onClick. When it is null, a fully filled-in submission does
	 * nothing.
	 */
	private OnCardInfoInputCompleteListener onCardInfoInputCompleteListener;
	/**
	 * Zero means no amount is chosen, and onClick refuses to submit while it is zero. init always
	 * leaves it positive (the request amount, or 100), so it returns to zero only if
	 * onAmountChoose passes zero.
	 */
	private int selectedAmount;

	public ChinaTelecomPayView(Context context, PaymentInfo paymentInfo,
			String payway) {
		super(context, paymentInfo, payway);
	}

	public ChinaTelecomPayView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
	}

	public ChinaTelecomPayView(Context context, AttributeSet attributeSet,
			int defStyle) {
		super(context, attributeSet, defStyle);
	}

	public void setOnCardInfoInputCompleteListener(
			OnCardInfoInputCompleteListener onCardInfoInputCompleteListener) {
		this.onCardInfoInputCompleteListener = onCardInfoInputCompleteListener;
	}

	@Override
	protected void init(Context context) {

		// Base spacing of 5dp. Most gaps below are multiples of it, for example description
		// padding margin * 2 = 10dp.
		int margin = MetricUtilMain.getDip(context, 5);
		// Button
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		RelativeLayout.LayoutParams buttonLP = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonLP.setMargins(margin, margin, margin, margin);
		buttonLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		buttonLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(buttonLP);
		button.setText("立即支付");
		button.setOnClickListener(this);
		this.addView(button);
		// ScrollView
		ScrollView mScrollView = new ScrollView(context);
		RelativeLayout.LayoutParams mScrollViewLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The ScrollView fills all the space between the top and the button.
		mScrollViewLP.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(mScrollViewLP);
		this.addView(mScrollView);
		// content layout
		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayContentLayout_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(paywayContentLayout_LP);
		// A ScrollView holds a single child, so every content view goes into this RelativeLayout.
		mScrollView.addView(paywayContentLayout);

		// description
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);

		RelativeLayout.LayoutParams descriptionLP;
		// Both branches give the same size; only portrait also centres the text vertically.
		if (GameSDK.getSdkIsLandscape()) {
			descriptionLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			descriptionLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		descriptionLP.setMargins(margin * 2, margin, (margin * 2), 0);
		descriptionLP.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionLP);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Opaque orange behind the white text that setAmount applies.
		description.setBackgroundColor(0xFFFF7C00);
		paywayContentLayout.addView(description);

		// amountButtonGroup
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupChinaTelecom(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		RelativeLayout.LayoutParams amountButtonGroupLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountButtonGroupLP.setMargins(margin, margin, margin, 0);
		amountButtonGroupLP.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupLP);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		// Amount picks come back to onAmountChoose in this view.
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		// tips
		tips = new TextView(context);
		RelativeLayout.LayoutParams tipsLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40));
		tipsLP.setMargins(margin * 2, margin, margin * 2, 0);
		tipsLP.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		tips.setLayoutParams(tipsLP);
		tips.setTextColor(Color.RED);
		// The tip names the requested amount. It stays GONE unless the amount group reports a ban.
		tips.setText("抱歉，当前充值卡没有" + paymentInfo.getRequestAmount()
				+ "的金额，请使用其他方式进行充值。");
		tips.setId(TIPS_ID);
		tips.setVisibility(View.GONE);
		paywayContentLayout.addView(tips);

		// cardNumberLayout
		FrameLayout cardNumberLayout = new FrameLayout(context);
		cardNumberLayout.setId(CARD_NUM_ID);
		// The FrameLayout stacks the label on top of the EditText's left edge. The EditText's 45dp
		// left padding keeps typed digits from running under the label.
		cardNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams cardNumberLayout_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40));
		cardNumberLayout_LP.setMargins(margin * 2, margin, margin * 2, 0);
		cardNumberLayout_LP.addRule(RelativeLayout.BELOW, TIPS_ID);
		cardNumberLayout.setLayoutParams(cardNumberLayout_LP);
		// card number label
		TextView cardNumberLabel = new TextView(context);
		cardNumberLabel.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		cardNumberLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		cardNumberLabel.setText("卡号:");
		cardNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
		cardNumberLabel.setTextColor(Color.BLACK);
		cardNumberLayout.addView(cardNumberLabel);
		// card number EditText
		cardNumber = new EditText(context);
		cardNumber.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		cardNumber.setPadding(MetricUtilMain.getDip(context, 45), 0,
				MetricUtilMain.getDip(context, 6), 0);
		cardNumber.setBackgroundColor(Color.TRANSPARENT);
		// Digits only. The NEXT action moves the keyboard on to the password field.
		cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		cardNumberLayout.addView(cardNumber);
		paywayContentLayout.addView(cardNumberLayout);

		// cardPassLayout
		FrameLayout cardPassLayout = new FrameLayout(context);
		cardPassLayout.setId(CARD_PASS_ID);
		cardPassLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams cardPassLayout_LP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40));
		cardPassLayout_LP.addRule(RelativeLayout.BELOW, CARD_NUM_ID);
		cardPassLayout_LP.setMargins(margin * 2,
				MetricUtilMain.getDip(context, 5), margin * 2, 0);
		cardPassLayout.setLayoutParams(cardPassLayout_LP);
		// password label
		TextView paswordLabel = new TextView(context);
		paswordLabel.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		paswordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		paswordLabel.setText("密码:");
		paswordLabel.setGravity(Gravity.CENTER_VERTICAL);
		paswordLabel.setTextColor(Color.BLACK);
		cardPassLayout.addView(paswordLabel);
		// password EditText
		cardPass = new EditText(context);
		cardPass.setLayoutParams(new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT));
		cardPass.setPadding(MetricUtilMain.getDip(context, 45), 0,
				MetricUtilMain.getDip(context, 6), 0);
		cardPass.setBackgroundColor(Color.TRANSPARENT);
		cardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		// Last field in the form, so the keyboard offers DONE instead of NEXT.
		cardPass.setImeOptions(EditorInfo.IME_ACTION_DONE);
		cardPassLayout.addView(cardPass);
		paywayContentLayout.addView(cardPassLayout);

		// noticeTextView
		TextView noticeTextView = new TextView(context);
		RelativeLayout.LayoutParams serviceLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		serviceLP.addRule(RelativeLayout.BELOW, CARD_PASS_ID);
		noticeTextView.setLayoutParams(serviceLP);
		noticeTextView.setPadding(margin, margin, margin, margin);
		noticeTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		noticeTextView.setGravity(Gravity.CENTER_HORIZONTAL);
		noticeTextView.setTextColor(0xFF999999);
		noticeTextView.setGravity(Gravity.CENTER_VERTICAL);

		// The notice arrives as HTML from paymentInfo and is rendered with its markup.
		noticeTextView.setText(Html.fromHtml(paymentInfo.getNotice()));
		noticeTextView.setId(NOTICE_ID);
		paywayContentLayout.addView(noticeTextView);

		// 布局卡类型提示
		LinearLayout cardDescLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams cardDescLayoutLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The card guidance sits below the notice, making it the last block in the scrolling
		// column.
		cardDescLayoutLp.addRule(RelativeLayout.BELOW, NOTICE_ID);
		cardDescLayout.setLayoutParams(cardDescLayoutLp);
		cardDescLayout.setOrientation(LinearLayout.VERTICAL);
		cardDescLayout.setId(CARDDESC_ID);
		cardDescLayout.setPadding(margin * 2, 0, margin * 2, 0);
		paywayContentLayout.addView(cardDescLayout);

		TextView warningText = new TextView(context);
		LinearLayout.LayoutParams warningTextLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		warningText.setLayoutParams(warningTextLp);
		warningText.setTextColor(Color.RED);
		warningText.setText("※请务必使用与您所选择的面额相同的充值卡进行支付,否则引起的交易失败或交易金额丢失将由用户承担! \n"
				+ "※如：您选择50元面额但使用100元卡支付，则系统认为实际支付金额为50元，高于50元部分不予退还。 ");
		cardDescLayout.addView(warningText);

		TextView cardTypesText = new TextView(context);
		LinearLayout.LayoutParams cardTypesTextLp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cardTypesText.setLayoutParams(cardTypesTextLp);
		cardTypesText.setTextColor(Color.BLACK);
		cardTypesText.setText("【支持卡种】 \n※目前只支持电信全国卡，卡号为19位、密码18位的阿拉伯数字。 \n※支持面额：50元，100元。");
		cardDescLayout.addView(cardTypesText);

		// A request amount of zero or less falls back to 100. For example, a request of 50 shows
		// the description for 50, and a request of 0 shows it for 100.
		if (paymentInfo.getRequestAmount() <= 0) {
			setAmount(100);
		} else {
			setAmount(paymentInfo.getRequestAmount());
		}
		// When the group is banned, the tip shows and the fields and button are disabled. Picking
		// an amount later undoes this through setOperationsEnable.
		if (amountButtonGroup.isBan()) {
			tips.setVisibility(View.VISIBLE);
			cardPass.setEnabled(false);
			cardNumber.setEnabled(false);
			button.setEnabled(false);
		}
	}

	/**
	 * Reverses the lock that init applies when the amount group is banned.
	 */
	private void setOperationsEnable() {
		tips.setVisibility(View.GONE);
		cardPass.setEnabled(true);
		cardNumber.setEnabled(true);
		button.setEnabled(true);
	}

	@Override
	public void onAmountChoose(int amount) {

		// Any pick clears a ban lock first, then the description and the stored amount are
		// updated.
		setOperationsEnable();
		setAmount(amount);
	}

	/**
	 * The description from paymentInfo is a format string. Its arguments are, in order: amount,
	 * amount times ratio, coin name, game name followed by a <br/>, and login account. For
	 * example, amount 50 with a ratio of 10 fills the second slot with 500.
	 */
	private void setAmount(int amount) {
		String desc = this.paymentInfo.getDescription();
		desc = String.format(desc, amount,
				amount * this.paymentInfo.getRatio(),
				this.paymentInfo.getCoinName(), this.paymentInfo.getGameName()
						+ "<br/>", this.paymentInfo.getUserInfo()
						.getLoginAccount());
		// Removes every whitespace character, including any spaces inside the names, before HTML
		// parsing. The <br/> added after the game name is what keeps a line break. The literal 人民币
		// is then removed before rendering.
		desc = desc.replaceAll("\\s", "");
		description.setText(Html.fromHtml(desc.replaceAll("人民币", "")));
		description.setTextColor(Color.WHITE);
		// The amount stored here is the one onClick submits.
		this.selectedAmount = amount;

	}

	@Override
	public void onClick(View v) {
		// Only the pay button is handled; any other view reaching this listener is ignored.
		if (v == button) {
			// The checks run in a fixed order, amount then number then password, and stop at the
			// first failure with a short toast.
			if (selectedAmount == 0) {

				Toast.makeText(getContext(), "请选择面额", Toast.LENGTH_SHORT)
						.show();
			} else {

				// The card number is checked only for emptiness with StringUtilMain.isEmpty. Its
				// numeric input type is the only other constraint on it.
				String number = cardNumber.getText().toString();

				if (StringUtilMain.isEmpty(number)) {
					Toast.makeText(getContext(), "请输入卡号", Toast.LENGTH_SHORT)
							.show();
				} else {

					// The password is read only after the number passes, so a missing number never
					// reaches this check.
					String password = cardPass.getText().toString();

					if (StringUtilMain.isEmpty(password)) {
						Toast.makeText(getContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();

					} else {
						// Without a listener, input that passes every check is dropped silently,
						// with no toast.
						if (onCardInfoInputCompleteListener != null) {
							onCardInfoInputCompleteListener
									.onCardInfoInputComplete(payway,
											selectedAmount, number, password);
						}
					}
				}
			}
		}
	}
}
