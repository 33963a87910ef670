/*
 * Builds the China Mobile amount picker from AmountButtons for eight yuan amounts: 10, 20, 30, 50,
 * 100, 300, 500 and 1000. init reads GameSDK.getSdkIsLandscape() and lays the same amounts out
 * either as four rows of two in portrait or two rows of four in landscape. Every button sends its
 * clicks to this group and is passed, with its amount, to the inherited setButtonRestrict. Each
 * button sits in a gray row whose background shows through small margins as grid lines. When the
 * inherited requestMoney is zero or less, the 100 button starts selected and is stored in the
 * inherited lastButton.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 面额选择按钮组，此按钮组包含了与移动支付相应的面额
 */
public class AmountButtonGroupChinaMobile extends AmountButtonGroup {

	/**
	 * Each constructor only hands its arguments to AmountButtonGroup; the buttons themselves are
	 * created in init, not here.
	 */
	public AmountButtonGroupChinaMobile(Context context) {
		super(context);
	}

	public AmountButtonGroupChinaMobile(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AmountButtonGroupChinaMobile(Context context, PaymentInfo info) {
		super(context, info);
	}
	
	/**
	 * Chooses one of two layouts from a static SDK flag read while building; nothing in this class
	 * rebuilds the buttons if the orientation changes later.
	 */
	@Override
	protected void init(Context context) {
		if (GameSDK.getSdkIsLandscape()) {
			initLandscapeButtonGroup(context);
		} else {
			initPortraitButtonGroup(context);
		}
	}

	/**
	 * 竖屏状态下初始化在页面中心按钮
	 */
	private void initPortraitButtonGroup(Context context) {
		// One margin value, from MetricUtilMain.getDip(context, 1), is used for every gap, so all
		// separator lines come out the same thickness.
		int margin = MetricUtilMain.getDip(context, 1);

		// A single params object is shared by all four rows; width MATCH_PARENT makes each row
		// span the group, and height WRAP_CONTENT sizes it to its buttons.
		LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 首行
		LinearLayout tableFirstRow = new LinearLayout(context);
		tableFirstRow.setLayoutParams(tableRowParams);
		// The opaque gray row background is what shows in the margins around the buttons, drawing
		// the grid lines between them.
		tableFirstRow.setBackgroundColor(0xFFCCCCCC);
		// 10元
		AmountButton tableFirstRowButton10 = new AmountButton(context);
		tableFirstRowButton10.setText("10元");
		// Both buttons in a portrait row carry weight 0.25; because the weights are equal, each
		// takes half the row width, whatever the weights add up to.
		LinearLayout.LayoutParams tableFirstRowButton10Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The first button in a row gets a margin on all four sides, so the row has a line along
		// its left edge as well.
		tableFirstRowButton10Params.setMargins(margin, margin, margin, margin);
		tableFirstRowButton10.setLayoutParams(tableFirstRowButton10Params);
		tableFirstRowButton10.setOnClickListener(this);
		// The integer passed to setButtonRestrict equals the figure in the button's label; keep
		// the two in step when changing an amount.
		setButtonRestrict(tableFirstRowButton10, 10);
		tableFirstRow.addView(tableFirstRowButton10);
		// 20元
		AmountButton tableFirstRowButton20 = new AmountButton(context);
		tableFirstRowButton20.setText("20元");
		LinearLayout.LayoutParams tableFirstRowButton20Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// Later buttons drop the left margin because the previous button's right margin already
		// separates them, so the line between 10 and 20 is one margin wide rather than two.
		tableFirstRowButton20Params.setMargins(0, margin, margin, margin);
		tableFirstRowButton20.setLayoutParams(tableFirstRowButton20Params);
		tableFirstRowButton20.setOnClickListener(this);
		setButtonRestrict(tableFirstRowButton20, 20);
		tableFirstRow.addView(tableFirstRowButton20);
		addView(tableFirstRow);

		// 次行
		LinearLayout tableSecondRow = new LinearLayout(context);
		tableSecondRow.setLayoutParams(tableRowParams);
		tableSecondRow.setBackgroundColor(0xFFCCCCCC);
		// 30元
		AmountButton tableSecondRowButton30 = new AmountButton(context);
		tableSecondRowButton30.setText("30元");
		LinearLayout.LayoutParams tableSecondRowButton30Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// Rows after the first drop the top margin because the row above already ends with a
		// bottom margin; without this the horizontal lines would be twice as thick.
		tableSecondRowButton30Params.setMargins(margin, 0, margin, margin);
		tableSecondRowButton30.setLayoutParams(tableSecondRowButton30Params);
		tableSecondRowButton30.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton30, 30);
		tableSecondRow.addView(tableSecondRowButton30);
		// 50元
		AmountButton tableSecondRowButton50 = new AmountButton(context);
		tableSecondRowButton50.setText("50元");
		LinearLayout.LayoutParams tableSecondRowButton50Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableSecondRowButton50Params.setMargins(0, 0, margin, margin);
		tableSecondRowButton50.setLayoutParams(tableSecondRowButton50Params);
		tableSecondRowButton50.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton50, 50);
		tableSecondRow.addView(tableSecondRowButton50);
		addView(tableSecondRow);

		// 第三行
		LinearLayout tableThirdRow = new LinearLayout(context);
		tableThirdRow.setLayoutParams(tableRowParams);
		tableThirdRow.setBackgroundColor(0xFFCCCCCC);
		// 100元
		AmountButton tableThirdRowButton100 = new AmountButton(context);
		tableThirdRowButton100.setText("100元");
		LinearLayout.LayoutParams tableThirdRowButton100Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableThirdRowButton100Params.setMargins(margin, 0, margin, margin);
		tableThirdRowButton100.setLayoutParams(tableThirdRowButton100Params);
		tableThirdRowButton100.setOnClickListener(this);
		setButtonRestrict(tableThirdRowButton100, 100);
		// Default choice: if requestMoney is zero or negative, the 100 button is marked selected
		// and recorded in lastButton, so the group opens with a selection; with a positive
		// requestMoney this method preselects nothing.
		if (requestMoney <= 0) {
			tableThirdRowButton100.setAmountSelected(true);
			lastButton = tableThirdRowButton100;
		}
		tableThirdRow.addView(tableThirdRowButton100);
		// 300元
		AmountButton tableThirdRowButton300 = new AmountButton(context);
		tableThirdRowButton300.setText("300元");
		LinearLayout.LayoutParams tableThirdRowButton300Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableThirdRowButton300Params.setMargins(0, 0, margin, margin);
		tableThirdRowButton300.setLayoutParams(tableThirdRowButton300Params);
		tableThirdRowButton300.setOnClickListener(this);
		setButtonRestrict(tableThirdRowButton300, 300);
		tableThirdRow.addView(tableThirdRowButton300);
		addView(tableThirdRow);

		// 第四行
		LinearLayout tableForthRow = new LinearLayout(context);
		tableForthRow.setLayoutParams(tableRowParams);
		tableForthRow.setBackgroundColor(0xFFCCCCCC);
		// 500元
		AmountButton tableForthRowButton500 = new AmountButton(context);
		tableForthRowButton500.setText("500元");
		LinearLayout.LayoutParams tableForthRowButton500Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableForthRowButton500Params.setMargins(margin, 0, margin, margin);
		tableForthRowButton500.setLayoutParams(tableForthRowButton500Params);
		tableForthRowButton500.setOnClickListener(this);
		setButtonRestrict(tableForthRowButton500, 500);
		tableForthRow.addView(tableForthRowButton500);
		// 1000元
		AmountButton tableForthRowButton1000 = new AmountButton(context);
		tableForthRowButton1000.setText("1000元");
		LinearLayout.LayoutParams tableForthRowButton1000Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableForthRowButton1000Params.setMargins(0, 0, margin, margin);
		tableForthRowButton1000.setLayoutParams(tableForthRowButton1000Params);
		tableForthRowButton1000.setOnClickListener(this);
		setButtonRestrict(tableForthRowButton1000, 1000);
		tableForthRow.addView(tableForthRowButton1000);
		addView(tableForthRow);

	}

	/**
	 * 横屏状态下初始化页面中心按钮
	 */
	private void initLandscapeButtonGroup(Context context) {
		// Landscape shows the same eight amounts in the same order, but as two rows of four,
		// making the group wider and shorter.
		int margin = MetricUtilMain.getDip(context, 1);

		LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// 首行
		LinearLayout tableFirstRow = new LinearLayout(context);
		tableFirstRow.setLayoutParams(tableRowParams);
		tableFirstRow.setBackgroundColor(0xFFCCCCCC);
		// 10元
		AmountButton tableFirstRowButton10 = new AmountButton(context);
		tableFirstRowButton10.setText("10元");
		// Four equal weights of 0.25 give each landscape button a quarter of its row.
		LinearLayout.LayoutParams tableFirstRowButton10Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableFirstRowButton10Params.setMargins(margin, margin, margin, margin);
		tableFirstRowButton10.setLayoutParams(tableFirstRowButton10Params);
		tableFirstRowButton10.setOnClickListener(this);
		setButtonRestrict(tableFirstRowButton10, 10);
		tableFirstRow.addView(tableFirstRowButton10);
		// 20元
		AmountButton tableFirstRowButton20 = new AmountButton(context);
		tableFirstRowButton20.setText("20元");
		LinearLayout.LayoutParams tableFirstRowButton20Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableFirstRowButton20Params.setMargins(0, margin, margin, margin);
		tableFirstRowButton20.setLayoutParams(tableFirstRowButton20Params);
		tableFirstRowButton20.setOnClickListener(this);
		setButtonRestrict(tableFirstRowButton20, 20);
		tableFirstRow.addView(tableFirstRowButton20);
		// 30元
		AmountButton tableFirstRowButton30 = new AmountButton(context);
		tableFirstRowButton30.setText("30元");
		LinearLayout.LayoutParams tableFirstRowButton30Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// As in portrait, every button after the first has no left margin, so neighbouring buttons
		// share one separator line.
		tableFirstRowButton30Params.setMargins(0, margin, margin, margin);
		tableFirstRowButton30.setLayoutParams(tableFirstRowButton30Params);
		tableFirstRowButton30.setOnClickListener(this);
		setButtonRestrict(tableFirstRowButton30, 30);
		tableFirstRow.addView(tableFirstRowButton30);
		// 50元
		AmountButton tableFirstRowButton50 = new AmountButton(context);
		tableFirstRowButton50.setText("50元");
		LinearLayout.LayoutParams tableFirstRowButton50Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableFirstRowButton50Params.setMargins(0, margin, margin, margin);
		tableFirstRowButton50.setLayoutParams(tableFirstRowButton50Params);
		tableFirstRowButton50.setOnClickListener(this);
		setButtonRestrict(tableFirstRowButton50, 50);
		tableFirstRow.addView(tableFirstRowButton50);
		addView(tableFirstRow);

		// 第二行
		LinearLayout tableSecondRow = new LinearLayout(context);
		tableSecondRow.setLayoutParams(tableRowParams);
		tableSecondRow.setBackgroundColor(0xFFCCCCCC);
		// 100元
		AmountButton tableSecondRowButton100 = new AmountButton(context);
		tableSecondRowButton100.setText("100元");
		LinearLayout.LayoutParams tableSecondRowButton100Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The second row starts again with a left margin so its first button lines up under 10,
		// and drops the top margin because the first row's bottom margin already supplies that
		// line.
		tableSecondRowButton100Params.setMargins(margin, 0, margin, margin);
		tableSecondRowButton100.setLayoutParams(tableSecondRowButton100Params);
		tableSecondRowButton100.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton100, 100);
		// Same default rule as portrait: the 100 button, first in this row, is preselected when
		// requestMoney is not positive.
		if (requestMoney <= 0) {
			tableSecondRowButton100.setAmountSelected(true);
			lastButton = tableSecondRowButton100;
		}
		tableSecondRow.addView(tableSecondRowButton100);
		// 300元
		AmountButton tableSecondRowButton300 = new AmountButton(context);
		tableSecondRowButton300.setText("300元");
		LinearLayout.LayoutParams tableSecondRowButton300Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableSecondRowButton300Params.setMargins(0, 0, margin, margin);
		tableSecondRowButton300.setLayoutParams(tableSecondRowButton300Params);
		tableSecondRowButton300.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton300, 300);
		tableSecondRow.addView(tableSecondRowButton300);
		// 500元
		AmountButton tableSecondRowButton500 = new AmountButton(context);
		tableSecondRowButton500.setText("500元");
		LinearLayout.LayoutParams tableSecondRowButton500Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableSecondRowButton500Params.setMargins(0, 0, margin, margin);
		tableSecondRowButton500.setLayoutParams(tableSecondRowButton500Params);
		tableSecondRowButton500.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton500, 500);
		tableSecondRow.addView(tableSecondRowButton500);
		// 1000元
		AmountButton tableSecondRowButton1000 = new AmountButton(context);
		tableSecondRowButton1000.setText("1000元");
		LinearLayout.LayoutParams tableSecondRowButton1000Params = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		tableSecondRowButton1000Params.setMargins(0, 0, margin, margin);
		tableSecondRowButton1000.setLayoutParams(tableSecondRowButton1000Params);
		tableSecondRowButton1000.setOnClickListener(this);
		setButtonRestrict(tableSecondRowButton1000, 1000);
		tableSecondRow.addView(tableSecondRowButton1000);
		addView(tableSecondRow);
	}

}
