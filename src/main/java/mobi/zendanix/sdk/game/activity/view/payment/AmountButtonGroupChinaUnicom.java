/*
 * Builds the China Unicom amount picker with six yuan amounts: 20, 30, 50, 100, 300 and 500. init
 * picks a layout from GameSDK.getSdkIsLandscape(), giving three rows of two in portrait and two
 * rows of three in landscape. Every button sends its clicks to this group, is passed with its
 * amount to the inherited setButtonRestrict, and sits in a gray row whose background appears
 * through the margins as separator lines. When requestMoney is zero or less, the 100 button is
 * preselected and stored in lastButton, in each layout before setButtonRestrict is called for it.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 面额选择按钮组，此按钮组包含了与联通支付相应的面额
 */
public class AmountButtonGroupChinaUnicom extends AmountButtonGroup {

	public AmountButtonGroupChinaUnicom(Context context) {
		super(context);
	}

	public AmountButtonGroupChinaUnicom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmountButtonGroupChinaUnicom(Context context, PaymentInfo info) {
		super(context, info);
	}

	@Override
	protected void init(Context context) {
		// The orientation flag is read only while building; both branches produce the same amounts
		// in the same order.
		if (GameSDK.getSdkIsLandscape()) {
			initLandscapeButtonGroup(context);
		} else {
			initPortraitButtonGroup(context);
		}
	}

	/**
	 * 初始化竖屏按钮组
	 */
	private void initPortraitButtonGroup(Context context) {
		// Every gap in the grid uses this one margin, so all lines are equally thick.
		int margin = MetricUtilMain.getDip(context, 1);

		// One params object serves all three rows, and each row fills the group's width.
		LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 首行
		LinearLayout firstRow = new LinearLayout(context);
		firstRow.setLayoutParams(linearLayoutParams);
		firstRow.setBackgroundColor(0xFFCCCCCC);
		// 20元
		AmountButton firstRowButton20 = new AmountButton(context);
		firstRowButton20.setText("20元");
		// Two buttons at weight 0.25 each in a portrait row get equal halves, since only the ratio
		// between the equal weights matters.
		LinearLayout.LayoutParams firstRowButton20Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		firstRowButton20Params.setMargins(margin, margin, margin, margin);
		firstRowButton20.setLayoutParams(firstRowButton20Params);
		firstRowButton20.setOnClickListener(this);
		setButtonRestrict(firstRowButton20, 20);
		firstRow.addView(firstRowButton20);
		// 30元
		AmountButton firstRowButton30 = new AmountButton(context);
		firstRowButton30.setText("30元");
		LinearLayout.LayoutParams firstRowButton30Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The second button has no left margin because the 20 button's right margin already forms
		// the line between them.
		firstRowButton30Params.setMargins(0, margin, margin, margin);
		firstRowButton30.setLayoutParams(firstRowButton30Params);
		firstRowButton30.setOnClickListener(this);
		setButtonRestrict(firstRowButton30, 30);
		firstRow.addView(firstRowButton30);
		addView(firstRow);
		
		// 次行
		LinearLayout secondRow = new LinearLayout(context);
		secondRow.setLayoutParams(linearLayoutParams);
		secondRow.setBackgroundColor(0xFFCCCCCC);
		// 50元
		AmountButton secondRowButton50 = new AmountButton(context);
		secondRowButton50.setText("50元");
		LinearLayout.LayoutParams secondRowButton50Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The second row keeps its left margin for the outer edge but has no top margin, since the
		// first row's bottom margin already draws that line.
		secondRowButton50Params.setMargins(margin, 0, margin, margin);
		secondRowButton50.setLayoutParams(secondRowButton50Params);
		secondRowButton50.setOnClickListener(this);
		setButtonRestrict(secondRowButton50, 50);
		secondRow.addView(secondRowButton50);
		// 100元
		AmountButton secondRowButton100 = new AmountButton(context);
		secondRowButton100.setText("100元");
		LinearLayout.LayoutParams secondRowButtonParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		secondRowButtonParams.setMargins(0, 0, margin, margin);
		secondRowButton100.setLayoutParams(secondRowButtonParams);
		secondRowButton100.setOnClickListener(this);
		// Default selection: with requestMoney zero or negative, 100 is shown selected and becomes
		// lastButton; with a positive requestMoney this method preselects no button.
		if (requestMoney <= 0) {
			secondRowButton100.setAmountSelected(true);
			lastButton = secondRowButton100;
		}
		setButtonRestrict(secondRowButton100, 100);
		secondRow.addView(secondRowButton100);
		addView(secondRow);
		
		// 第三行
		LinearLayout thirdRow = new LinearLayout(context);
		thirdRow.setLayoutParams(linearLayoutParams);
		thirdRow.setBackgroundColor(0xFFCCCCCC);
		// The third row holds 300 and 500, with the same margin pattern as the second row.
		AmountButton thirdRowButton300 = new AmountButton(context);
		thirdRowButton300.setText("300元");
		LinearLayout.LayoutParams thirdRowButton300Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		thirdRowButton300Params.setMargins(margin, 0, margin, margin);
		thirdRowButton300.setLayoutParams(thirdRowButton300Params);
		thirdRowButton300.setOnClickListener(this);
		setButtonRestrict(thirdRowButton300, 300);
		thirdRow.addView(thirdRowButton300);
		AmountButton thirdRowButton500 = new AmountButton(context);
		thirdRowButton500.setText("500元");
		LinearLayout.LayoutParams thirdRowButton500Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		thirdRowButton500Params.setMargins(0, 0, margin, margin);
		thirdRowButton500.setLayoutParams(thirdRowButton500Params);
		thirdRowButton500.setOnClickListener(this);
		setButtonRestrict(thirdRowButton500, 500);
		thirdRow.addView(thirdRowButton500);
		addView(thirdRow);
	}

	/**
	 * 初始化横屏按钮组
	 */
	private void initLandscapeButtonGroup(Context context) {
		int margin = MetricUtilMain.getDip(context, 1);

		// Landscape shows the same six amounts as two rows of three.
		LinearLayout.LayoutParams LinearLayoutParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 首行
		LinearLayout firstRow = new LinearLayout(context);
		firstRow.setLayoutParams(LinearLayoutParams);
		firstRow.setBackgroundColor(0xFFCCCCCC);
		// 20元
		AmountButton firstRowButton20 = new AmountButton(context);
		firstRowButton20.setText("20元");
		// Weight 1f on each of the three buttons gives every button a third of the row; the value
		// differs from portrait's 0.25, but only the equality of the weights matters.
		LinearLayout.LayoutParams firstRowButton20Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		firstRowButton20Params.setMargins(margin, margin, margin, margin);
		firstRowButton20.setLayoutParams(firstRowButton20Params);
		firstRowButton20.setOnClickListener(this);
		setButtonRestrict(firstRowButton20, 20);
		firstRow.addView(firstRowButton20);
		// 30元
		AmountButton firstRowButton30 = new AmountButton(context);
		firstRowButton30.setText("30元");
		LinearLayout.LayoutParams firstRowButton30Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		firstRowButton30Params.setMargins(0, margin, margin, margin);
		firstRowButton30.setLayoutParams(firstRowButton30Params);
		firstRowButton30.setOnClickListener(this);
		setButtonRestrict(firstRowButton30, 30);
		firstRow.addView(firstRowButton30);
		// 50元
		AmountButton firstRowButton50 = new AmountButton(context);
		firstRowButton50.setText("50元");
		LinearLayout.LayoutParams firstRowButton50Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		// The third button also drops its left margin, so the row shows four vertical lines of
		// equal width: one at each edge and one between each pair of buttons.
		firstRowButton50Params.setMargins(0, margin, margin, margin);
		firstRowButton50.setLayoutParams(firstRowButton50Params);
		firstRowButton50.setOnClickListener(this);
		setButtonRestrict(firstRowButton50, 50);
		firstRow.addView(firstRowButton50);
		addView(firstRow);
		

		// 第二行
		LinearLayout secondRow = new LinearLayout(context);
		secondRow.setLayoutParams(LinearLayoutParams);
		secondRow.setBackgroundColor(0xFFCCCCCC);
		// 100元
		AmountButton secondRowButton100 = new AmountButton(context);
		secondRowButton100.setText("100元");
		LinearLayout.LayoutParams secondRowButton100Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		// The second row restores the left margin so 100 lines up under 20, and omits the top
		// margin that the first row's bottom margin already covers.
		secondRowButton100Params.setMargins(margin, 0, margin, margin);
		secondRowButton100.setLayoutParams(secondRowButton100Params);
		secondRowButton100.setOnClickListener(this);
		// Same default rule as portrait: 100 is preselected when requestMoney is not positive.
		if (requestMoney <= 0) {
			secondRowButton100.setAmountSelected(true);
			lastButton = secondRowButton100;
		}
		setButtonRestrict(secondRowButton100, 100);
		secondRow.addView(secondRowButton100);
		AmountButton secondRowButton300 = new AmountButton(context);
		secondRowButton300.setText("300元");
		LinearLayout.LayoutParams secondRowButton300Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		secondRowButton300Params.setMargins(0, 0, margin, margin);
		secondRowButton300.setLayoutParams(secondRowButton300Params);
		secondRowButton300.setOnClickListener(this);
		setButtonRestrict(secondRowButton300, 300);
		secondRow.addView(secondRowButton300);
		AmountButton secondRowButton500 = new AmountButton(context);
		secondRowButton500.setText("500元");
		LinearLayout.LayoutParams secondRowButton500Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1f);
		secondRowButton500Params.setMargins(0, 0, margin, margin);
		secondRowButton500.setLayoutParams(secondRowButton500Params);
		secondRowButton500.setOnClickListener(this);
		setButtonRestrict(secondRowButton500, 500);
		secondRow.addView(secondRowButton500);
		addView(secondRow);
	}

}
