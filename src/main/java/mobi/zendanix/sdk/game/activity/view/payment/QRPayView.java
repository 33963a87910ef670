/*
 * Lays out a payment screen for one payway: a pay button fixed at the bottom and, scrolling above
 * it, a description, an amount picker, a notice and a tips image. setAmount rebuilds the
 * description and records selectedAmount, both at the end of init and whenever the picker reports
 * a choice through onAmountChoose. Pressing the pay button hands the payway and selectedAmount to
 * an optional OnPaywayAmountChooseListener, or shows a toast naming the minimum amount when
 * selectedAmount is 0. The view IDs exist so RelativeLayout rules can place each child relative to
 * its siblings.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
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
 * <p>
 * Description: qr paymentInfo way.
 * </p>
 */
public class QRPayView extends PaymentSubView implements
		AmountButtonGroup.OnAmountChooseListener, View.OnClickListener {

	/**
	 * Anchors for the ABOVE and BELOW rules; they only need to differ among children of the same
	 * parent.
	 */
	private static final int NOTICE_ID = 0x1;
	private static final int DESCRIPTION_ID = 0x2;
	private static final int AMOUNT_ID = 0x3;
	private static final int BUTTON_ID = 0x4;
	private static final int IMAGE_ID = 0x5;


	private TextView description;
	/**
	 * Last amount given to setAmount; 0 means none chosen, which onClick refuses to pay with.
	 */
	private int selectedAmount;

	private StartPayButton button;
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;

	public QRPayView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context, paymentInfo, payway);
	}

	public QRPayView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public QRPayView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	/**
	 *  inits the paymentInfo view.
	 *  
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
		// chain description, amounts, notice and image from top to bottom.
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
		AmountButtonGroup amountButtonGroup = new AmountButtonGroupUnionPay(context,
				paymentInfo);
		// The picker is built from paymentInfo and reports choices to onAmountChoose, which
		// rewrites the description.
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
		serviceText.setPadding(spacing, spacing / 2, spacing, spacing / 2);
		serviceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		serviceText.setGravity(Gravity.CENTER_HORIZONTAL);
		serviceText.setTextColor(0xff999999);
		serviceText.setGravity(Gravity.CENTER_VERTICAL);
		// The notice comes from paymentInfo and is rendered as HTML.
		serviceText.setText(Html.fromHtml(paymentInfo.getNotice()));
		serviceText.setId(NOTICE_ID);
		paywayContentLayout.addView(serviceText);

		// tips image
		DisplayMetrics dm = context.getApplicationContext().getResources().getDisplayMetrics();
        int maxWidth = dm.widthPixels;
        int maxHeight = dm.heightPixels;
		
		ImageView imageView = new ImageView(context);
		imageView.setId(IMAGE_ID);
		RelativeLayout.LayoutParams imageLayoutParams;
		
		// Landscape shows one image with its height set to the screen width in pixels, while
		// portrait shows another filling the parent and scaled down to fit with CENTER_INSIDE;
		// adjustViewBounds lets either resize to the image's aspect ratio.
		if (GameSDK.getSdkIsLandscape()) {
			imageView.setPadding(spacing * 2, spacing, spacing * 2, spacing);
			imageView.setImageDrawable(ResourceLoader.getBitmapDrawable("qrpay_tips.jpg"));
			imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, maxWidth);
		}else {
			imageView.setImageDrawable(ResourceLoader.getBitmapDrawable("qrpay.jpg"));
			imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			imageLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		imageLayoutParams.addRule(RelativeLayout.BELOW, NOTICE_ID);
		imageView.setLayoutParams(imageLayoutParams);
		imageView.setAdjustViewBounds(true);
		paywayContentLayout.addView(imageView);


		// Runs last because setAmount writes into description, created above; a request amount of
		// 0 or less falls back to 100, so a request of 0 shows the text for 100.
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
		// name followed by a break tag, and login account; with amount 50 and ratio 10 the second
		// is 500.
		String desc = String
				.format(paymentInfo.getDescription(), amount, amount
						* paymentInfo.getRatio(),
						paymentInfo.getCoinName(),
						paymentInfo.getGameName() + "<br/>",
						paymentInfo.getUserInfo().getLoginAccount());
		// All whitespace is stripped after formatting, including any inside the game name or
		// account, then the fixed currency word is removed; the break tag holds no whitespace, so
		// it survives and Html.fromHtml turns it into a line break.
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
				Toast.makeText(getContext(), "请选择面额,不少于" + paymentInfo.getMinAmount() + "元", Toast.LENGTH_SHORT).show();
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
