/*
 * Builds the payment screen for paying with a prepaid recharge card. The screen has a pay button
 * pinned to the bottom. Above it, a scroll view holds an orange amount description, an amount
 * picker, a hidden red tip, card number and password fields, the payment notice and the card
 * rules. The amount picker calls back into onAmountChoose, which re-enables the inputs and goes
 * through setAmount to rewrite the description and record selectedAmount. A click on the button
 * checks the amount, then the card number, then the password, and shows a toast for the first one
 * missing; otherwise it passes payway, amount, number and password to the registered listener.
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

public class ChinaUnicomPayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {
	// 通知信息
	private static final int NOTICE_ID = 0x01;
	/**
	 * View ids exist so the RelativeLayout rules below (ABOVE, BELOW) can name sibling views. The
	 * eight values are all distinct, and any new id added here must stay distinct too.
	 */
	private static final int DESCRIPTION_ID = 0x02;
	private static final int AMOUNT_ID = 0x03;
	private static final int CARD_NUM_ID = 0x04;
	private static final int CARD_PASS_ID = 0x05;
	private static final int BUTTON_ID = 0x06;
	private static final int TIPS_ID = 0x07;
	private static final int CARDDESC_ID = 0x08;

	/**
	 * Written only by setAmount. init always calls setAmount with a positive value, so the zero
	 * check in onClick only matters if an amount is never set.
	 */
	private int selectedAmount;

	private TextView description;
	private EditText cardNumber;
	private EditText cardPass;
	private StartPayButton button;
	private TextView tips;

	/**
	 * May stay null; a fully valid click then does nothing at all.
	 */
	private OnCardInfoInputCompleteListener onCardInfoInputCompleteListener;

	public ChinaUnicomPayView(Context context, PaymentInfo paymentInfo,
			String payway) {
		super(context, paymentInfo, payway);
	}

	public ChinaUnicomPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChinaUnicomPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCardInfoInputCompleteListener(
			OnCardInfoInputCompleteListener listener) {
		onCardInfoInputCompleteListener = listener;
	}

	@Override
	protected void init(Context context) {
		// Base spacing of 5dp converted to pixels; most gaps below are this value or twice it.
		int margin = MetricUtilMain.getDip(context, 5);

		// 立即支付按钮
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		LayoutParams buttonParams = new LayoutParams(
				MetricUtilMain.getDip(context, 220),
				MetricUtilMain.getDip(context, 50));
		buttonParams.setMargins(margin, margin, margin, margin);
		// The button is pinned to the bottom edge, and the scroll view is placed above it at the
		// ABOVE rule. The fields can then scroll while the button stays visible.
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
		// Needs the button's id set to BUTTON_ID earlier; without it the scroll content would fill
		// the whole view and cover the button.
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
		// Both orientations get the same full-width, wrap-content params; only portrait also
		// centers the text vertically.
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

		descriptionParams.setMargins(margin * 2, margin, margin * 2, 0);
		descriptionParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(descriptionParams);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.0f);
		description.setBackgroundColor(0xffff7c00);
		paywayContentLayout.addView(description);

		// Registering this view as the listener is what lets a picked amount reach onAmountChoose
		// and so update the description and enable state.
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupChinaUnicom(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		RelativeLayout.LayoutParams amountButtonGroupParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		amountButtonGroupParams.setMargins(margin, margin, margin, 0);
		amountButtonGroupParams.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroupParams);
		amountButtonGroup.setPadding(margin * 2, margin, margin * 2, margin);
		amountButtonGroup.setOnAmountChooseListener(this);

		paywayContentLayout.addView(amountButtonGroup);

		// 提示文字
		tips = new TextView(context);
		LayoutParams tipsLP = new LayoutParams(LayoutParams.FILL_PARENT,
				MetricUtilMain.getDip(context, 40));
		tipsLP.setMargins(margin * 2, margin, margin * 2, 0);
		tipsLP.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		tips.setLayoutParams(tipsLP);
		tips.setTextColor(0xffff0000);
		// The text embeds the requested amount. It starts GONE and is shown only when the amount
		// group reports isBan() at the end of init.
		tips.setText("抱歉，当前充值卡没有"+paymentInfo.getRequestAmount()+"的金额，请使用其他方式进行充值。");
		tips.setId(TIPS_ID);
		tips.setVisibility(View.GONE);
		paywayContentLayout.addView(tips);

		// 卡号输入
		FrameLayout cardNumberLayout = new FrameLayout(context);
		cardNumberLayout.setId(CARD_NUM_ID);
		cardNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams cardNumberLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, MetricUtilMain.getDip(context, 40));
		cardNumberLayoutParams.setMargins(margin * 2, margin, margin * 2, 0);
		// The fields chain below the tip. While the tip is GONE, RelativeLayout follows the tip's
		// own BELOW rule, so the card field sits directly under the amount group.
		cardNumberLayoutParams.addRule(RelativeLayout.BELOW, TIPS_ID);
		cardNumberLayout.setLayoutParams(cardNumberLayoutParams);

		TextView cardNumberLabel = new TextView(context);
		cardNumberLabel
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		cardNumberLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		cardNumberLabel.setText("卡号:");
		cardNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
		cardNumberLabel.setTextColor(Color.BLACK);
		cardNumberLayout.addView(cardNumberLabel);

		cardNumber = new EditText(context);
		cardNumber
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		// The label and the edit text overlap inside the same FrameLayout. The 45dp left padding
		// keeps typed digits clear of the label drawn at the left edge.
		cardNumber.setPadding(MetricUtilMain.getDip(context, 45), 0,
				MetricUtilMain.getDip(context, 6), 0);
		cardNumber.setBackgroundColor(Color.TRANSPARENT);
		cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		// The keyboard's next action moves on to the password field, whose DONE action closes
		// input.
		cardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		cardNumberLayout.addView(cardNumber);

		paywayContentLayout.addView(cardNumberLayout);

		// 密码
		FrameLayout passwordLayout = new FrameLayout(context);
		passwordLayout.setId(CARD_PASS_ID);
		passwordLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams passwordLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, MetricUtilMain.getDip(context, 40));
		// Stacks the password box under the card number box through CARD_NUM_ID.
		passwordLayoutParams.addRule(RelativeLayout.BELOW, CARD_NUM_ID);
		passwordLayoutParams.setMargins(margin * 2,
				MetricUtilMain.getDip(context, 5), margin * 2, 0);
		passwordLayout.setLayoutParams(passwordLayoutParams);

		TextView passwordLabel = new TextView(context);
		passwordLabel
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT));
		passwordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
		passwordLabel.setText("密码:");
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(Color.BLACK);
		passwordLayout.addView(passwordLabel);

		cardPass = new EditText(context);
		cardPass
				.setLayoutParams(new android.widget.LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		cardPass.setPadding(MetricUtilMain.getDip(context, 45), 0,
				MetricUtilMain.getDip(context, 6), 0);
		cardPass.setBackgroundColor(Color.TRANSPARENT);
		cardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPass.setImeOptions(EditorInfo.IME_ACTION_DONE);

		passwordLayout.addView(cardPass);

		paywayContentLayout.addView(passwordLayout);

		// 说明
		TextView serviceText = new TextView(context);
		RelativeLayout.LayoutParams textViewParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.addRule(RelativeLayout.BELOW, CARD_PASS_ID);
		serviceText.setLayoutParams(textViewParams);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		// This call replaces the gravity set just above, so the notice keeps only vertical
		// centering.
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from paymentInfo as HTML and is rendered through Html.fromHtml.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);

		paywayContentLayout.addView(serviceText);

		LinearLayout cardDescLayout = new LinearLayout(context);
		RelativeLayout.LayoutParams cardDescLayoutLp = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The card rules block hangs below the notice through NOTICE_ID, which makes it the last
		// item in the scroll content.
		cardDescLayoutLp.addRule(RelativeLayout.BELOW, NOTICE_ID);
		cardDescLayout.setLayoutParams(cardDescLayoutLp);
		cardDescLayout.setOrientation(LinearLayout.VERTICAL);
		cardDescLayout.setId(CARDDESC_ID);
		cardDescLayout.setPadding(margin * 2, 0, margin * 2, 0);
		paywayContentLayout.addView(cardDescLayout);

		TextView warningText = new TextView(context);
		LinearLayout.LayoutParams warningTextLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		warningText.setLayoutParams(warningTextLp);
		warningText.setTextColor(0xffff0000);
		warningText.setText("※请务必使用与您所选择的面额相同的充值卡进行支付,否则引起的交易失败或交易金额丢失将由用户承担! \n"
				+ "※如：您选择50元面额但使用100元卡支付，则系统认为实际支付金额为50元，高于50元部分不予退还。 ");
		cardDescLayout.addView(warningText);
		TextView cardTypesText = new TextView(context);
		LinearLayout.LayoutParams cardTypesTextLp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cardTypesText.setLayoutParams(cardTypesTextLp);
		cardTypesText.setTextColor(Color.BLACK);
		cardTypesText.setText("【支持卡种】 \n"
				+ "※目前只支持联通全国卡，卡号为15位、密码19位的阿拉伯数字。 \n"
				+ "※支持面额：20元、50元，100元、300元、500元");
		cardDescLayout.addView(cardTypesText);

		// The first description shows the requested amount when it is positive, else 100. For
		// example, a request of 0 shows the text for 100.
		if (paymentInfo.getRequestAmount() > 0) {
			setAmount(paymentInfo.getRequestAmount());
		} else {
			setAmount(100);//100块
		}
		// When the amount group reports isBan(), the tip is shown and both fields and the button
		// are disabled. They stay that way until a pick reaches onAmountChoose, which undoes all
		// four changes.
		if (amountButtonGroup.isBan()) {
			tips.setVisibility(View.VISIBLE);
			cardPass.setEnabled(false);
			cardNumber.setEnabled(false);
			button.setEnabled(false);
		}
	}

	/**
	 * Reverses every change the isBan() branch of init makes.
	 */
	private void setOperationsEnable() {
		tips.setVisibility(View.GONE);
		cardPass.setEnabled(true);
		cardNumber.setEnabled(true);
		button.setEnabled(true);

	}

	@Override
	public void onAmountChoose(int amount) {
		setOperationsEnable();
		setAmount(amount);

	}

	private void setAmount(int amount) {
		// The description template gets, in order: the amount, the amount times the ratio, the
		// coin name, the game name followed by a line-break tag, and the login account. For
		// example, an amount of 50 with ratio 10 gives 500 as the second argument. All whitespace
		// and the currency word are then removed before the HTML is parsed, so spaces inside the
		// game name or account are removed as well.
		String desc = String.format(paymentInfo .getDescription(), amount, amount* paymentInfo.getRatio(),
				paymentInfo.getCoinName(), paymentInfo.getGameName()+"<br/>",paymentInfo .getUserInfo() .getLoginAccount());
		// 去掉空格
		description.setText(Html.fromHtml(desc.replaceAll("\\s", "").replaceAll(
				"人民币", "")));
		description.setTextColor(Color.WHITE);
		selectedAmount = amount;
	}

	@Override
	public void onClick(View v) {
		// Checks run in a fixed order: amount, then card number, then password. Only the first
		// failure gets a toast, and the listener is called only when all three pass.
		if (v == button) {
			if (selectedAmount == 0) {
				Toast.makeText(getContext(), "请选择面额", Toast.LENGTH_SHORT)
						.show();
			} else {

				// The number and password are passed exactly as typed; only emptiness is checked
				// here.
				String number = cardNumber.getText().toString();
				if (StringUtilMain.isEmpty(number)) {
					Toast.makeText(getContext(), "请输入卡号", Toast.LENGTH_SHORT)
							.show();
				} else {
					String password = cardPass.getText().toString();
					if (StringUtilMain.isEmpty(password)) {
						Toast.makeText(getContext(), "请输入密码",
								Toast.LENGTH_SHORT).show();
					} else {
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
