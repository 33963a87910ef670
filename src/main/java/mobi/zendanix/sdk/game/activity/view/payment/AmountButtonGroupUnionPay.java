/*
 * Builds the UnionPay amount picker: light-gray rows of fixed yuan buttons from 10 to 2000, then a
 * last row with a non-clickable "other amount" label beside a numeric EditText. init reads
 * GameSDK.getSdkIsLandscape() to choose a builder. The landscape builder puts four buttons in each
 * row and the portrait builder puts two. Each button sends its clicks to this group as its
 * OnClickListener, and the input sends its editor actions here too. The parent class supplies
 * textWatcher, requestMoney, lastButton and the restrict helpers that both builders call. When
 * requestMoney is zero or less, the 100 button starts out selected.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class AmountButtonGroupUnionPay extends AmountButtonGroup {
	/**
	 * Hides the parent's field of the same name; both builders below write only to this one.
	 */
	protected EditText inputAmountEdit;

	public AmountButtonGroupUnionPay(Context context) {
		super(context);
        // Copies the EditText reference held here into the parent's same-named field, so code in
        // the parent reads the same view.
        super.inputAmountEdit = inputAmountEdit;
	}

	public AmountButtonGroupUnionPay(Context context, PaymentInfo paymentInfo) {
		super(context, paymentInfo);
        super.inputAmountEdit = inputAmountEdit;
	}

	public AmountButtonGroupUnionPay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Picks a builder from the SDK-wide orientation flag, not from this view's own configuration.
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
	 * Landscape layout: two rows of four buttons (10, 30, 50, 100 and 300, 500, 1000, 2000), then
	 * the custom-amount row.
	 */
	private void initLandscapeButtonGroup(Context context) {
		// A gap of one dip, converted to pixels, goes between buttons, and the light-gray row
		// background fills these gaps.
		int margin = MetricUtilMain.getDip(context, 1);

		// This one params object is shared by every row: full width, and as tall as its tallest
		// child.
		LayoutParams linearLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout row1 = new LinearLayout(context);
		row1.setLayoutParams(linearLayoutParams);
		row1.setBackgroundColor(Color.LTGRAY);

		AmountButton button10 = new AmountButton(context);
		button10.setText("10元");
		// Every button has MATCH_PARENT width and weight 0.25; with equal weights, the four
		// buttons in a row split its width evenly.
		LayoutParams buttonParams10 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// Only the first button in a row gets a left margin, and the others use 0 on the left and
		// margin on the right. So each gap between neighbours is one margin wide, not two.
		buttonParams10.setMargins(margin, margin, margin, margin);
		button10.setLayoutParams(buttonParams10);
		button10.setOnClickListener(this);
		// Passes the button's yuan value to the parent's setButtonRestrict; each button is passed
		// the same number its label shows.
		setButtonRestrict(button10, 10);

		row1.addView(button10);

		AmountButton button30 = new AmountButton(context);
		button30.setText("30元");
		LayoutParams buttonParams30 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams30.setMargins(0, margin, margin, margin);
		button30.setLayoutParams(buttonParams30);
		button30.setOnClickListener(this);
		setButtonRestrict(button30, 30);

		row1.addView(button30);

		AmountButton button50 = new AmountButton(context);
		button50.setText("50元");
		LayoutParams buttonParams50 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams50.setMargins(0, margin, margin, margin);
		button50.setLayoutParams(buttonParams50);
		button50.setOnClickListener(this);
		setButtonRestrict(button50, 50);

		row1.addView(button50);

		AmountButton button100 = new AmountButton(context);
		button100.setText("100元");
		LayoutParams buttonParams100 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams100.setMargins(0, margin, margin, margin);
		button100.setLayoutParams(buttonParams100);
		button100.setOnClickListener(this);
		// With no requested amount (requestMoney 0 or less), 100 is marked selected and stored in
		// lastButton.
		if (requestMoney <= 0) {
			button100.setAmountSelected(true);
			lastButton = button100;
		}
		setButtonRestrict(button100, 100);

		row1.addView(button100);

		addView(row1);

		LinearLayout row2 = new LinearLayout(context);
		row2.setLayoutParams(linearLayoutParams);
		row2.setBackgroundColor(Color.LTGRAY);

		AmountButton button300 = new AmountButton(context);
		button300.setText("300元");
		LayoutParams buttonParams300 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The second row drops the top margin because the row above already has a bottom margin,
		// so the vertical gap also stays at one dip.
		buttonParams300.setMargins(margin, 0, margin, margin);
		button300.setLayoutParams(buttonParams300);
		button300.setOnClickListener(this);
		setButtonRestrict(button300, 300);		
		row2.addView(button300);

		AmountButton button500 = new AmountButton(context);
		button500.setText("500元");
		LayoutParams buttonParams500 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams500.setMargins(0, 0, margin, margin);
		button500.setLayoutParams(buttonParams500);
		button500.setOnClickListener(this);
		setButtonRestrict(button500, 500);
		
		row2.addView(button500);

		AmountButton button1000 = new AmountButton(context);
		button1000.setText("1000元");
		LayoutParams buttonParams1000 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams1000.setMargins(0, 0, margin, margin);
		button1000.setLayoutParams(buttonParams1000);
		button1000.setOnClickListener(this);
		setButtonRestrict(button1000, 1000);
		
		row2.addView(button1000);
		
		AmountButton button2000 = new AmountButton(context);
		button2000.setText("2000元");
		LayoutParams buttonParams2000 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams2000.setMargins(0, 0, margin, margin);
		button2000.setLayoutParams(buttonParams2000);
		button2000.setOnClickListener(this);
		setButtonRestrict(button2000, 2000);
		
		row2.addView(button2000);

		addView(row2);

		LinearLayout row3 = new LinearLayout(context);
		row3.setLayoutParams(linearLayoutParams);
		row3.setBackgroundColor(Color.LTGRAY);

		// The custom-amount row is attached while still empty; the order of the addView calls
		// below puts the label on the left and the input on the right.
		addView(row3);

		LinearLayout customAmountLayout = new LinearLayout(context);
		// The input container is MATCH_PARENT wide with weight 1.0, against the label's 3.0. Both
		// children overflow the row, so LinearLayout takes the overflow back in proportion to
		// weight. For a row of width W, the label ends up near W/4 and the input near 3W/4.
		LayoutParams customAmountLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		customAmountLayoutParams.setMargins(0, 0, margin, margin);
		customAmountLayout.setLayoutParams(customAmountLayoutParams);
		customAmountLayout.setOrientation(LinearLayout.HORIZONTAL);
		customAmountLayout.setBackgroundColor(Color.WHITE);
		customAmountLayout.setFocusable(true);
		customAmountLayout.setFocusableInTouchMode(true);
		customAmountLayout.setGravity(Gravity.CENTER_VERTICAL);

		AmountButton buttonInputAmount = new AmountButton(context);
		buttonInputAmount.setText("其他金额:");
		LayoutParams buttonInputAmountParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 3.0f);
		buttonInputAmountParams.setMargins(margin, 0, margin, margin);
		buttonInputAmount.setLayoutParams(buttonInputAmountParams);
		// No click listener is set and clicks are off, so this label only looks like a button and
		// never reaches the group's onClick.
		buttonInputAmount.setClickable(false);

		row3.addView(buttonInputAmount);
		row3.addView(customAmountLayout);

		inputAmountEdit = new EditText(context);
		LayoutParams inputAmountEditParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		inputAmountEdit.setBackgroundColor(Color.WHITE);
		inputAmountEdit.setLayoutParams(inputAmountEditParams);
		// Limits input to the number class, which matches the hint asking for a whole number.
		inputAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputAmountEdit.setHint("请输入整数");
		inputAmountEdit.setHintTextColor(Color.argb(0xff, 0xcf, 0xcf, 0xcf));
		// In landscape the watcher is attached here and also passed to setEditTextRestrict; the
		// portrait builder passes it only to setEditTextRestrict.
		inputAmountEdit.addTextChangedListener(textWatcher);
		// Keyboard editor actions, such as done, go to this group's editor-action handler.
		inputAmountEdit.setOnEditorActionListener(this);
		setEditTextRestrict(inputAmountEdit, textWatcher);

		customAmountLayout.addView(inputAmountEdit);
	}

	/**
	 * Portrait layout: four rows of two buttons (10/30, 50/100, 300/500, 1000/2000), then the
	 * custom-amount row as a fifth row.
	 */
	private void initPortraitButtonGroup(Context context) {
		int margin = MetricUtilMain.getDip(context, 1);

		LayoutParams linearLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		LinearLayout row1 = new LinearLayout(context);
		row1.setLayoutParams(linearLayoutParams);
		row1.setBackgroundColor(Color.LTGRAY);

		AmountButton button10 = new AmountButton(context);
		button10.setText("10元");
		LayoutParams buttonParams10 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams10.setMargins(margin, margin, margin, margin);
		button10.setLayoutParams(buttonParams10);
		button10.setOnClickListener(this);
		setButtonRestrict(button10, 10);
		
		row1.addView(button10);

		AmountButton button30 = new AmountButton(context);
		button30.setText("30元");
		LayoutParams buttonParams30 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams30.setMargins(0, margin, margin, margin);
		button30.setLayoutParams(buttonParams30);
		button30.setOnClickListener(this);
		setButtonRestrict(button30, 30);
		
		row1.addView(button30);

		addView(row1);

		LinearLayout row2 = new LinearLayout(context);
		row2.setLayoutParams(linearLayoutParams);
		row2.setBackgroundColor(Color.LTGRAY);

		AmountButton button50 = new AmountButton(context);
		button50.setText("50元");
		LayoutParams buttonParams50 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		// The first button of each row again takes the only left margin, keeping every gap at one
		// dip.
		buttonParams50.setMargins(margin, 0, margin, margin);
		button50.setLayoutParams(buttonParams50);
		button50.setOnClickListener(this);
		setButtonRestrict(button50, 50);
		
		row2.addView(button50);

		AmountButton button100 = new AmountButton(context);
		button100.setText("100元");
		LayoutParams buttonParams100 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams100.setMargins(0, 0, margin, margin);
		button100.setLayoutParams(buttonParams100);
		button100.setOnClickListener(this);
		
		row2.addView(button100);
		
		setButtonRestrict(button100, 100);
		// Same rule as in landscape: with no requested amount, 100 starts selected and is stored
		// in lastButton. Here this runs after the button has joined its row.
		if (requestMoney <= 0) {
			button100.setAmountSelected(true);
			lastButton = button100;
		}

		addView(row2);

		LinearLayout row3 = new LinearLayout(context);
		row3.setLayoutParams(linearLayoutParams);
		row3.setBackgroundColor(Color.LTGRAY);

		AmountButton button300 = new AmountButton(context);
		button300.setText("300元");
		LayoutParams buttonParams300 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams300.setMargins(margin, 0, margin, margin);
		button300.setLayoutParams(buttonParams300);
		button300.setOnClickListener(this);
		setButtonRestrict(button300, 300);
		
		row3.addView(button300);
		
		AmountButton button500 = new AmountButton(context);
		button500.setText("500元");
		LayoutParams buttonParams500 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams500.setMargins(0, 0, margin, margin);
		button500.setLayoutParams(buttonParams500);
		button500.setOnClickListener(this);
		
		row3.addView(button500);
		
		setButtonRestrict(button500, 500);
		
		addView(row3);

		LinearLayout row4 = new LinearLayout(context);
		row4.setLayoutParams(linearLayoutParams);
		row4.setBackgroundColor(Color.LTGRAY);

		AmountButton button1000 = new AmountButton(context);
		button1000.setText("1000元");
		LayoutParams buttonParams1000 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams1000.setMargins(margin, 0, margin, margin);
		button1000.setLayoutParams(buttonParams1000);
		button1000.setOnClickListener(this);
		setButtonRestrict(button1000, 1000);
		
		row4.addView(button1000);
		
		AmountButton button2000 = new AmountButton(context);
		button2000.setText("2000元");
		LayoutParams buttonParams2000 = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
		buttonParams2000.setMargins(0, 0, margin, margin);
		button2000.setLayoutParams(buttonParams2000);
		button2000.setOnClickListener(this);
		setButtonRestrict(button2000, 2000);
		
		row4.addView(button2000);

		addView(row4);

		// This row is laid out the same way as landscape row3: label weight 3.0, input weight 1.0.
		LinearLayout row5 = new LinearLayout(context);
		row5.setLayoutParams(linearLayoutParams);
		row5.setBackgroundColor(Color.LTGRAY);

		addView(row5);

		LinearLayout customAmountLayout = new LinearLayout(context);
		LayoutParams customAmountLayoutParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1.0f);
		customAmountLayoutParams.setMargins(0, 0, margin, margin);
		customAmountLayout.setLayoutParams(customAmountLayoutParams);
		customAmountLayout.setOrientation(LinearLayout.HORIZONTAL);
		customAmountLayout.setBackgroundColor(Color.WHITE);
		// Unlike the landscape builder, this container is not made focusable in touch mode.
		customAmountLayout.setGravity(Gravity.CENTER_VERTICAL);

		AmountButton buttonInputAmount = new AmountButton(context);
		buttonInputAmount.setText("其他金额:");
		LayoutParams buttonInputAmountParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 3.0f);
		buttonInputAmountParams.setMargins(margin, 0, margin, margin);
		buttonInputAmount.setLayoutParams(buttonInputAmountParams);
		buttonInputAmount.setClickable(false);

		row5.addView(buttonInputAmount);
		row5.addView(customAmountLayout);

		inputAmountEdit = new EditText(context);
		LayoutParams inputAmountEditParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		inputAmountEdit.setBackgroundColor(Color.WHITE);
		inputAmountEdit.setLayoutParams(inputAmountEditParams);
		inputAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		inputAmountEdit.setHint("请输入整数");
		inputAmountEdit.setHintTextColor(Color.argb(0xff, 0xcf, 0xcf, 0xcf));
		// Unlike landscape, the textWatcher is handed only to setEditTextRestrict here and is not
		// added directly.
		setEditTextRestrict(inputAmountEdit, textWatcher);
		inputAmountEdit.setOnEditorActionListener(this);

		customAmountLayout.addView(inputAmountEdit);
	}
}
