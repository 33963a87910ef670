/*
 * Builds a vertical, scrollable column of payway buttons from the payway keys given at
 * construction, labelling each from a fixed key-to-name table and styling three labels with spans.
 * Button clicks come back to onClick, which moves the selection from the old button to the clicked
 * one and reports the new key to an optional listener. setSelectedButton moves the selection the
 * same way from code, finding the button by key in paywayButtonMap. lastButton is the selection
 * state both paths share.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.HashMap;
import java.util.Map;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class PaywayButtonGroup extends ScrollView implements View.OnClickListener {

	/**
	 * Button currently shown as selected; null until the first click or setSelectedButton call, so
	 * both paths check it before clearing it.
	 */
	private PaywayButton lastButton;
	private OnPaywayChooseListener onPaywayChooseListener;
	private String[] payways;
	/**
	 * init reads a label here for every key in payways, so each key passed in needs an entry; a
	 * newline splits a label into two lines whose character offsets the span code in init relies
	 * on.
	 */
	private Map<String, String> paywayNameMap;
	/**
	 * Holds only the buttons actually added to the layout, keyed by payway.
	 */
	private Map<String, PaywayButton> paywayButtonMap;

	public PaywayButtonGroup(Context context, String[] payways) {
		super(context);
		this.payways = payways;

		paywayNameMap = new HashMap<String, String>();
		paywayNameMap.put("creditcard", "信用卡");
		paywayNameMap.put("unionpay", "储蓄卡");
		paywayNameMap.put("qrpay", "大额支付");
		paywayNameMap.put("alipay", "支付宝\n快捷支付");
		paywayNameMap.put("alipay_wap", "支付宝\n银行卡支付");
		paywayNameMap.put("china_mobile", "移动卡");
		paywayNameMap.put("china_telecom", "电信卡");
		paywayNameMap.put("china_unicom", "联通卡");
		paywayNameMap.put("jcard", "骏网卡");
		paywayNameMap.put("tenpay", "财付通");
		paywayNameMap.put("pp_mobile", "银行卡");
		paywayNameMap.put("pp_quick", "PP钱包\n快捷支付");
		paywayNameMap.put("manualpay", "人工支付");
		paywayNameMap.put("mmpay", "移动MM支付");


		paywayButtonMap = new HashMap<String, PaywayButton>();

		init(context);
	}

	public PaywayButtonGroup(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context);
	}

	public void setOnPaywayChooseListener(
			OnPaywayChooseListener onPaywayChooseListener) {
		this.onPaywayChooseListener = onPaywayChooseListener;
	}

	/**
	 * Builds the list of payway buttons.
	 * 
	 * @param context
	 *            the context
	 */
	private void init(Context context) {
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		linearLayout.setLayoutParams(layoutParams);
		linearLayout.setBackgroundColor(0xfff6f3ec);
		// A ScrollView takes one direct child, so the buttons go into this column rather than into
		// the group itself.
		addView(linearLayout);

		for (String payway : payways) {
			PaywayButton button = new PaywayButton(context);

			if (GameSDK.getSdkIsLandscape()) {
				button.setLayoutParams(new FrameLayout.LayoutParams(MetricUtilMain.getDip(context, 100), LayoutParams.WRAP_CONTENT));
			}else {
				button.setLayoutParams(new FrameLayout.LayoutParams(MetricUtilMain.getDip(context, 100), LayoutParams.WRAP_CONTENT));
			}
			button.setTextColor(Color.BLACK);
			button.setGravity(Gravity.CENTER);
			button.setOnClickListener(this);

			String name = paywayNameMap.get(payway);
			SpannableString nameSpannable = new SpannableString(name);
			// Default styling puts the whole label at 14dip; the branches below replace it for
			// payways needing mixed styling.
			AbsoluteSizeSpan span = new AbsoluteSizeSpan(14, true);
			nameSpannable.setSpan(span, 0, name.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			button.setText(nameSpannable);

			if ("creditcard".equals(payway)) {
				Drawable d = ResourceLoader.getBitmapDrawable("promote.png");
				d.setBounds(0, 0, MetricUtilMain.getDip(context, 20),
						MetricUtilMain.getDip(context, 20));

				// "bot" is a placeholder replaced by the promote icon
				String text = paywayNameMap.get(payway) + "bot";
				// The three-character name plus the placeholder gives six characters: offsets 0 to
				// 3 keep the name at 14dip, and 3 to 6 draw the 20dip icon in place of the
				// placeholder letters.
				SpannableString ss = new SpannableString(text);
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(14, true);
				ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				ImageSpan imgSpan = new ImageSpan(d);
				ss.setSpan(imgSpan, 3, text.length(),
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				button.setText(ss);
			} else if ("alipay".equals(payway)) {
				String text = paywayNameMap.get(payway);
				SpannableString ss = new SpannableString(text);
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(14, true);
				// This label has a three-character first line, the newline at offset 3 and a
				// four-character second line at offsets 4 to 8, so the second line comes out
				// smaller and gray.
				ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(10, true);
				ss.setSpan(span2, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						Color.GRAY);
				ss.setSpan(colorSpan, 4, 8, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				button.setText(ss);
			} else if ("alipay_wap".equals(payway)) {
				String text = paywayNameMap.get(payway);
				SpannableString ss = new SpannableString(text);
				AbsoluteSizeSpan span1 = new AbsoluteSizeSpan(14, true);
				// Same shape as the alipay label, but the second line has five characters, so its
				// spans run from 4 to 9.
				ss.setSpan(span1, 0, 3, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(10, true);
				ss.setSpan(span2, 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

				ForegroundColorSpan colorSpan = new ForegroundColorSpan(
						Color.GRAY);
				ss.setSpan(colorSpan, 4, 9, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				button.setText(ss);
			}

			// A pp_quick button is built above but never tagged, registered or added, so it is not
			// shown and setSelectedButton cannot find it.
			if (!"pp_quick".equals(payway)) {
				button.setPayway(payway);
				paywayButtonMap.put(payway, button);
				linearLayout.addView(button);
			}
		}
		
		
	}

	@Override
	public void onClick(View view) {
		if (view instanceof PaywayButton) {
			PaywayButton button = (PaywayButton) view;
			// Clicking the already selected button does nothing, so the listener fires only when
			// the selection changes.
			if (button != lastButton) {
				button.setPaywaySelected(true);
				if (lastButton != null) {
					lastButton.setPaywaySelected(false);
				}
				lastButton = button;
				if (onPaywayChooseListener != null) {
					onPaywayChooseListener.onChoosePayway(button.getPayway());
				}
			}
		}
	}

	public void setSelectedButton(String payway) {
		// Unknown keys, pp_quick included, find no button and leave the selection as it was; this
		// path never calls the listener.
		PaywayButton button = paywayButtonMap.get(payway);
		if (button != null) {
			button.setPaywaySelected(true);
			if (lastButton != null) {
				lastButton.setPaywaySelected(false);
			}
			lastButton = button;
		}
	}

	public interface OnPaywayChooseListener {
		public void onChoosePayway(String payway);
	}
}
