/*
 * Builds a scrollable payment form for prepaid mobile recharge cards: an orange description, a
 * denomination picker, a hidden warning line, card number and password boxes, a notice and a
 * warning block, with the pay button pinned to the bottom. init lays all of it out in a
 * RelativeLayout whose views are chained by the integer ids below. It then seeds the chosen amount
 * from the payment request, or 100 when the request has none. Picking a denomination re-enables
 * the inputs and rewrites the description through setAmount, which also records selectedAmount.
 * Pressing the button checks amount, card number and password in that order, then hands them with
 * the payway to the registered listener.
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
import android.widget.ImageView;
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

/**
 * 移动充值卡支付界面
 */
public class ChinaMobilePayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * These ids exist so RelativeLayout rules such as BELOW and ABOVE can chain the views, and
	 * they must stay distinct among the children. The chain runs description, amount group, tips,
	 * card number, password, notice, then the card description block.
	 */
	private final static int NOTICE_ID = 1;
	private final static int DESCRIPTION_ID = 2;
	private final static int AMOUNT_ID = 3;
	private final static int CARD_NUM_ID = 4;
	private final static int CARD_PASS_ID = 5;
	private final static int BUTTON_ID = 6;
	private final static int TIPS_ID = 7;
	private final static int CARDDESC_ID=8;

	/**
	 * Written only by setAmount, and zero means no amount is chosen, which onClick rejects. init
	 * always calls setAmount with either 100 or a positive request amount, so the value is nonzero
	 * once init has run.
	 */
	private int selectedAmount;

	private TextView description;
	private EditText cardNumber;
	private EditText cardPass;
	private TextView tips;
	private StartPayButton button;

	/**
	 * Stays null until the setter is called; onClick only reads it at click time, so a form whose
	 * inputs all pass the checks does nothing while this is unset.
	 */
	private OnCardInfoInputCompleteListener onCardInfoInputCompleteListener;

	public ChinaMobilePayView(Context context, PaymentInfo paymentInfo,
			String payway) {
		super(context, paymentInfo, payway);
	}

	public ChinaMobilePayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ChinaMobilePayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnCardInfoInputCompleteListener(
			OnCardInfoInputCompleteListener onCardInfoInputCompleteListener) {
		this.onCardInfoInputCompleteListener = onCardInfoInputCompleteListener;
	}

	/**
	 * 初始化界面
	 */
	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 5f);

		// The button is pinned to the parent's bottom, and the scroll area is placed ABOVE
		// BUTTON_ID, so long content scrolls while the button stays visible.
		button = new StartPayButton(context);
		button.setId(BUTTON_ID);
		RelativeLayout.LayoutParams button_l = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 220f),
				MetricUtilMain.getDip(context, 50f));
		button_l.setMargins(margin, margin, margin, margin);
		button_l.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		button_l.addRule(RelativeLayout.CENTER_HORIZONTAL);
		button.setLayoutParams(button_l);
		button.setText("立即支付");
		button.setOnClickListener(this);
		addView(button);

		ScrollView mScrollView = new ScrollView(context);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.ABOVE, BUTTON_ID);
		mScrollView.setLayoutParams(lp);
		addView(mScrollView);

		// 新建全部内容
		RelativeLayout paywayContentLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams paywayContentLayoutLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		paywayContentLayout.setLayoutParams(paywayContentLayoutLayoutParams);
		mScrollView.addView(paywayContentLayout);

		// 第一部分,充值描述
		description = new TextView(context);
		description.setId(DESCRIPTION_ID);
		RelativeLayout.LayoutParams description_lp = null;
		// Both branches build identical params; the only difference is that portrait also centres
		// the description text vertically.
		if (GameSDK.getSdkIsLandscape()) {
			description_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		} else {
			description_lp = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			description.setGravity(Gravity.CENTER_VERTICAL);
		}
		description_lp.setMargins(margin * 2, margin, margin * 2, 0);
		description_lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		description.setPadding(margin * 2, margin * 2, margin * 2, margin * 2);
		description.setLayoutParams(description_lp);
		description.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		// Orange background; setAmount sets the text colour to white each time it writes the
		// description.
		description.setBackgroundColor(0xFFFF7C00);
		paywayContentLayout.addView(description);

		// 第二部分,面额选择
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupChinaMobile(
				context, paymentInfo);
		amountButtonGroup.setId(AMOUNT_ID);
		RelativeLayout.LayoutParams amountButtonGroup_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		amountButtonGroup_lp.setMargins(margin, margin, margin, 0);
		amountButtonGroup_lp.addRule(RelativeLayout.BELOW, DESCRIPTION_ID);
		amountButtonGroup.setLayoutParams(amountButtonGroup_lp);
		amountButtonGroup
				.setPadding(margin * 2, margin, margin * 2, margin);
		// Registering this view as the listener is what routes denomination taps to
		// onAmountChoose.
		amountButtonGroup.setOnAmountChooseListener(this);
		paywayContentLayout.addView(amountButtonGroup);

		// 第三部分,输入项
		tips = new TextView(context);
		RelativeLayout.LayoutParams tipsLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40f));
		tipsLP.setMargins(margin * 2, margin, margin * 2, 0);
		tipsLP.addRule(RelativeLayout.BELOW, AMOUNT_ID);
		tips.setLayoutParams(tipsLP);
		tips.setTextColor(Color.RED);
		// The message embeds the request amount once, at build time, and the line stays hidden
		// unless the group reports that amount as banned at the end of init.
		tips.setText("抱歉，当前充值卡没有" + paymentInfo.getRequestAmount()
				+ "的金额，请使用其他方式进行充值。");
		tips.setId(TIPS_ID);
		tips.setVisibility(View.GONE);
		paywayContentLayout.addView(tips);

		// A FrameLayout stacks the label and the EditText in the same box; the EditText's 45dip
		// left padding keeps typed digits clear of the label drawn underneath.
		FrameLayout cardNumberLayout = new FrameLayout(context);
		cardNumberLayout.setId(CARD_NUM_ID);
		cardNumberLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams cardNumberDescriptionLayout_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40f));
		cardNumberDescriptionLayout_lp.setMargins(margin * 2, margin,
				margin * 2, 0);
		cardNumberDescriptionLayout_lp.addRule(RelativeLayout.BELOW, TIPS_ID);
		cardNumberLayout.setLayoutParams(cardNumberDescriptionLayout_lp);
		TextView cardNumberLabel = new TextView(context);
		LinearLayout.LayoutParams cardNumberLabel_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		cardNumberLabel.setLayoutParams(cardNumberLabel_lp);
		cardNumberLabel.setPadding(MetricUtilMain.getDip(context, 10f), 0, 0, 0);
		cardNumberLabel.setText("卡号:");
		cardNumberLabel.setGravity(Gravity.CENTER_VERTICAL);
		cardNumberLabel.setTextColor(Color.BLACK);
		cardNumberLayout.addView(cardNumberLabel);
		cardNumber = new EditText(context);
		cardNumber.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		cardNumber.setPadding(MetricUtilMain.getDip(context, 45f), 0,
				MetricUtilMain.getDip(context, 6f), 0);
		cardNumber.setBackgroundColor(Color.TRANSPARENT);
		cardNumber.setInputType(InputType.TYPE_CLASS_NUMBER);
		// NEXT moves focus from the card number to the password box, and the password box uses
		// DONE to close input.
		cardNumber.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		cardNumberLayout.addView(cardNumber);
		paywayContentLayout.addView(cardNumberLayout);

		// 卡号密码部分
		FrameLayout passwordLayout = new FrameLayout(context);
		passwordLayout.setId(CARD_PASS_ID);
		passwordLayout.setBackgroundDrawable(ResourceLoader
				.getNinePatchDrawable("edit_text.9.png"));
		RelativeLayout.LayoutParams password_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 40f));
		password_lp.addRule(RelativeLayout.BELOW, CARD_NUM_ID);
		password_lp.setMargins(margin * 2,
				MetricUtilMain.getDip(context, 5f), margin *2, 0);
		passwordLayout.setLayoutParams(password_lp);
		TextView passwordLabel = new TextView(context);
		LinearLayout.LayoutParams passwordLabel_lp = new LinearLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		passwordLabel.setLayoutParams(passwordLabel_lp);
		passwordLabel.setPadding(MetricUtilMain.getDip(context, 10f), 0, 0, 0);
		passwordLabel.setText("密码:");
		passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
		passwordLabel.setTextColor(Color.BLACK);
		passwordLayout.addView(passwordLabel);
		cardPass = new EditText(context);
		cardPass.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		cardPass.setPadding(MetricUtilMain.getDip(context, 45f), 0,
				MetricUtilMain.getDip(context, 6f), 0);
		cardPass.setBackgroundColor(Color.TRANSPARENT);
		cardPass.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardPass.setImeOptions(EditorInfo.IME_ACTION_DONE);
		passwordLayout.addView(cardPass);
		paywayContentLayout.addView(passwordLayout);

		// 服务协议部分
		TextView serviceText = new TextView(context);
		RelativeLayout.LayoutParams serviceText_lp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		serviceText_lp.addRule(RelativeLayout.BELOW, CARD_PASS_ID);
		serviceText.setLayoutParams(serviceText_lp);
		serviceText.setPadding(margin, margin, margin, margin);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(Color.parseColor("#999999"));
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from the payment info as HTML and is rendered with Html.fromHtml, so
		// tags in it show as formatting.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);
		
		
		// A vertical block below the notice holds the red warning and a 120dip card image, padded
		// to line up with the input boxes above.
		LinearLayout cardDescLayout=new LinearLayout(context);
		RelativeLayout.LayoutParams cardDescLayoutLp=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, 
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		cardDescLayoutLp.addRule(RelativeLayout.BELOW,NOTICE_ID);
		cardDescLayout.setLayoutParams(cardDescLayoutLp);
		cardDescLayout.setOrientation(LinearLayout.VERTICAL);
		cardDescLayout.setId(CARDDESC_ID);
		cardDescLayout.setPadding(margin*2,0,margin*2, 0);
		paywayContentLayout.addView(cardDescLayout);
		
		
		TextView warningText=new TextView(context);
		LinearLayout.LayoutParams warningTextLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		warningText.setLayoutParams(warningTextLp);
		warningText.setTextColor(Color.RED);
		// Warns that the card's face value must match the chosen denomination, because any excess
		// over the chosen amount is not refunded, for example a 100 card used for a 50 choice
		// counts as 50.
		warningText.setText("※请务必使用与您所选择的面额相同的充值卡进行支付,否则引起的交易失败或交易金额丢失将由用户承担! \n※如：您选择50元面额但使用100元卡支付，则系统认为实际支付金额为50元，高于50元部分不予退还。 ");
		cardDescLayout.addView(warningText);
		
		
		
		ImageView amountImage=new ImageView(context);
		LinearLayout.LayoutParams amountImageLp=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,MetricUtilMain.getDip(context, 120f));
		amountImageLp.gravity=Gravity.CENTER_HORIZONTAL;
		amountImage.setLayoutParams(amountImageLp);
		amountImage.setBackgroundDrawable(ResourceLoader.getBitmapDrawable("chinamobile_money.png"));
		cardDescLayout.addView(amountImage);
		
		//选择面额部分
		if(paymentInfo.getRequestAmount()<=0){
			setAmount(100);
		}else{
			setAmount(paymentInfo.getRequestAmount());
		}
		

		// When the group reports the request amount as banned, the tips line becomes visible and
		// inputs and the pay button are disabled until another amount is chosen; if the SDK forbids
		// choosing another amount, that leaves no way to pay from this view.
		if (amountButtonGroup.isBan()) {
			tips.setVisibility(View.VISIBLE);
			cardPass.setEnabled(false);
			cardNumber.setEnabled(false);
			button.setEnabled(false);
		}
	}

	/**
	 * Undoes the banned state set at the end of init, hiding the tips line and re-enabling both
	 * inputs and the button.
	 */
	private void setOperationsEnable() {
		tips.setVisibility(View.GONE);
		cardPass.setEnabled(true);
		cardNumber.setEnabled(true);
		button.setEnabled(true);
	}

	/**
	 * 面额按钮点击回调
	 */
	@Override
	public void onAmountChoose(int amount) {
		// Re-enabling runs before setAmount, so any tap on a denomination lifts the ban, even one
		// that returns to the original amount.
		setOperationsEnable();
		setAmount(amount);
	}

	/**
	 * Fills the description template with, in order, the amount, the amount times the ratio, the
	 * coin name, the game name followed by a break tag, and the login account. For example, an
	 * amount of 50 with a ratio of 10 gives 500 as the second value. All whitespace is then
	 * stripped, the template's own spaces included, and so is the currency word, before the text
	 * is rendered as HTML.
	 */
	private void setAmount(int amount) {
		// 生成充值描述
		String desc = String.format(paymentInfo.getDescription(), amount, amount
				* paymentInfo.getRatio(), paymentInfo.getCoinName(),
				paymentInfo.getGameName() + "<br/>", paymentInfo.getUserInfo()
						.getLoginAccount());

		// 去掉描述中的空格和人民币字符
		desc = desc.replaceAll("\\s", "");
		desc = desc.replaceAll("人民币", "");

		// Parsing as HTML turns the appended break tag after the game name into a line break in
		// the displayed text.
		description.setText(Html.fromHtml(desc));
		description.setTextColor(Color.WHITE);
                
		// Recorded last, so selectedAmount always matches the amount in the description that was
		// just shown.
		selectedAmount = amount;
	}

	@Override
	public void onClick(View view) {
		// Only the pay button is routed here; this view registers itself as click listener for no
		// other view.
		if (view == button) {
                    // 判断是否选择面额
                    if (selectedAmount == 0) {
                        Toast.makeText(getContext(),"请选择面额",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // 判断是否输入卡号
                    String cardNumbers = cardNumber.getText().toString();
                    // Validation stops at the first failing field and shows a short toast for it,
                    // so the user only ever sees one message per tap.
                    if (StringUtilMain.isEmpty(cardNumbers)) {
                        Toast.makeText(getContext(), "请输入卡号",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // 判断是否输入卡密码
                    String cardPasswords = cardPass.getText().toString();
                    if (StringUtilMain.isEmpty(cardPasswords)) {
                        Toast.makeText(getContext(), "请输入密码",
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    
                    // 回调购买操作
                    if (onCardInfoInputCompleteListener != null) {
                            // Passes the payway given to the constructor, together with the
                            // selected amount and the two entered strings exactly as they were
                            // typed.
                            onCardInfoInputCompleteListener.onCardInfoInputComplete(payway,
                                            selectedAmount, cardNumbers, cardPasswords);
                    }
		}
	}
}
