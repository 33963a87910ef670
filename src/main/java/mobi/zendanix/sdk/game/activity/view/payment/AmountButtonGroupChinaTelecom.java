/*
 * Builds the China Telecom amount picker as a single gray row holding two AmountButtons for 50 and
 * 100 yuan; init does not check GameSDK.getSdkIsLandscape(), so the same row is used in both
 * orientations.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 面额选择按钮组，此按钮组包含了与电信支付相应的面额
 */
public class AmountButtonGroupChinaTelecom extends AmountButtonGroup {

	public AmountButtonGroupChinaTelecom(Context context) {
		super(context);
	}

	public AmountButtonGroupChinaTelecom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmountButtonGroupChinaTelecom(Context context, PaymentInfo info) {
		super(context, info);
	}

	@Override
	protected void init(Context context) {
		int margin = MetricUtilMain.getDip(context, 1);

		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 首行
		LinearLayout firstRow = new LinearLayout(context);
		firstRow.setLayoutParams(linearLayoutParams);
		// The gray shows through the margins as the border around and between the two buttons.
		firstRow.setBackgroundColor(0xFFCCCCCC);
		// 50元
		AmountButton firstRowButton50 = new AmountButton(context);
		firstRowButton50.setText("50元");
		// Weights of 0.5 each split the row into equal halves; the 100 button drops its left
		// margin, so the line between the two buttons is one margin wide.
		LinearLayout.LayoutParams firstRowButton50Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
		firstRowButton50Params.setMargins(margin, margin, margin, margin);
		firstRowButton50.setLayoutParams(firstRowButton50Params);
		firstRowButton50.setOnClickListener(this);
		setButtonRestrict(firstRowButton50, 50);
		firstRow.addView(firstRowButton50);
		// 100元
		AmountButton firstRowButton100 = new AmountButton(context);
		firstRowButton100.setText("100元");
		LinearLayout.LayoutParams firstRowButton100Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.5f);
		firstRowButton100Params.setMargins(0, margin, margin, margin);
		firstRowButton100.setLayoutParams(firstRowButton100Params);
		firstRowButton100.setOnClickListener(this);
		// With requestMoney zero or less, the 100 button starts selected and is stored in
		// lastButton; here this happens before setButtonRestrict is called for that button.
		if (requestMoney <= 0) {
			firstRowButton100.setAmountSelected(true);
			lastButton = firstRowButton100;
		}
		setButtonRestrict(firstRowButton100, 100);
		firstRow.addView(firstRowButton100);
		addView(firstRow);
	}

}
