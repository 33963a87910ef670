/*
 * Lays out one AmountButton per fixed amount, in rows of three, and keeps at most one of them
 * selected. AMOUNTS and PAY_CODES are parallel arrays. A click on button i deselects the previous
 * choice, selects button i and passes AMOUNTS[i] and PAY_CODES[i] to the listener. A positive
 * requested amount preselects the matching button, and when GameSDK reports amounts as not
 * selectable every button is disabled.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 移动MM支付的金额按钮：每个金额对应一个MM计费代码，选中后把金额和计费代码交给监听器。
 * 有请求金额时预选该金额，金额不可选时按钮锁定。
 */
public class MMAmountButtonGroup extends TableLayout implements View.OnClickListener {

	public interface OnMMAmountChooseListener {
		void onMMAmountChoose(int amount, String payCode);
	}

	/** MM计费点：金额（元）和对应的计费代码，计费代码在MM平台申请后填入 */
	private static final int[] AMOUNTS = { 10, 20, 30, 50, 100 };
	/**
	 * Must keep the same length and order as AMOUNTS, because both arrays are read with the same
	 * index.
	 */
	private static final String[] PAY_CODES = { "YOUR_MM_PAYCODE_10", "YOUR_MM_PAYCODE_20",
			"YOUR_MM_PAYCODE_30", "YOUR_MM_PAYCODE_50", "YOUR_MM_PAYCODE_100" };

	private AmountButton[] buttons;
	/**
	 * The button that is currently selected, or null when none is.
	 */
	private AmountButton lastButton;
	private OnMMAmountChooseListener onMMAmountChooseListener;

	public MMAmountButtonGroup(Context context, PaymentInfo paymentInfo) {
		super(context);
		int margin = MetricUtilMain.getDip(context, 1);
		int requestMoney = paymentInfo.getRequestAmount();
		boolean selectable = GameSDK.getInstance().isAmountSelectable();
		buttons = new AmountButton[AMOUNTS.length];
		LinearLayout row = null;
		for (int i = 0; i < AMOUNTS.length; i++) {
			// Starts a new row every third button: 10, 20 and 30 fill the first row, and 50 and
			// 100 each take half of the second row through weight 1.
			if (i % 3 == 0) {
				row = new LinearLayout(context);
				row.setBackgroundColor(Color.LTGRAY);
				addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			}
			AmountButton button = new AmountButton(context);
			button.setText(AMOUNTS[i] + "元");
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LayoutParams.WRAP_CONTENT, 1f);
			params.setMargins(margin, margin, margin, margin);
			button.setLayoutParams(params);
			button.setOnClickListener(this);
			// With a requested amount of 0 or less, all buttons stay enabled and nothing is
			// preselected. A request such as 25 that matches no entry selects nothing.
			if (requestMoney > 0) {
				if (!selectable) {
					button.setClickable(false);
					button.setEnabled(false);
				}
				if (AMOUNTS[i] == requestMoney) {
					lastButton = button;
					button.setAmountSelected(true);
				}
			}
			buttons[i] = button;
			row.addView(button);
		}
	}

	public void setOnMMAmountChooseListener(OnMMAmountChooseListener l) {
		this.onMMAmountChooseListener = l;
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] == v) {
				if (lastButton != null) {
					lastButton.setAmountSelected(false);
				}
				lastButton = buttons[i];
				lastButton.setAmountSelected(true);
				if (onMMAmountChooseListener != null) {
					onMMAmountChooseListener.onMMAmountChoose(AMOUNTS[i], PAY_CODES[i]);
				}
			}
		}
	}
}
