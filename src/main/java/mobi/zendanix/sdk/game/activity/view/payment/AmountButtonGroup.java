/*
 * Builds a grid of preset payment amounts plus a free-entry field and reports the chosen amount to
 * an OnAmountChooseListener. init picks a landscape or portrait builder from GameSDK. Each builder
 * creates the preset AmountButtons and passes each through setButtonRestrict, which locks it or
 * preselects it against the requested amount. The builder then hands the EditText to
 * setEditTextRestrict, which attaches the shared textWatcher. Taps arrive through onClick, typing
 * through textWatcher and the keyboard action through onEditorAction; all three share lastButton
 * as the single highlighted preset, read the minimum from paymentInfo, and report 0 when the text
 * is empty, too low or unparsable.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.util.LogUtilMain;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * The group is its own click listener for every preset and its own editor-action listener for the
 * input field, so all selection state lives in this instance.
 */
public class AmountButtonGroup extends TableLayout implements
        View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * May be called several times for one user action, because each programmatic setText in this
     * class also runs textWatcher, which reports as well.
     */
    public interface OnAmountChooseListener {
        public void onAmountChoose(int amount);
    }

    /**
     * Assigned only by the landscape builder.
     */
    private Context context;
    /**
     * Created by either builder, so it is non-null after construction; textWatcher reads its text
     * from this field rather than from the Editable it receives.
     */
    protected EditText inputAmountEdit;
    protected OnAmountChooseListener onAmountChooseListener;

    /**
     * The preset currently highlighted, or null when the amount comes from the text field; every
     * text change resets it to null.
     */
    protected AmountButton lastButton;
    
    protected PaymentInfo paymentInfo;
    /**
     * Requested amount from PaymentInfo, 0 when built without one; 0 or below means no request,
     * and setEditTextRestrict may raise it to the minimum.
     */
    protected int requestMoney;

    /**
     * 构造函数
     * 
     * @param context
     * @param attrs
     */
    public AmountButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);

        // No PaymentInfo here, so requestMoney stays 0 and the builders preselect the 100 preset.
        init(context);
    }

    /**
     * paymentInfo must be non-null; this is the only constructor that supplies a requested amount
     * and a minimum.
     */
    public AmountButtonGroup(Context context, PaymentInfo paymentInfo) {
        super(context);
        this.paymentInfo = paymentInfo;
        // Must be set before init, because the builders, setButtonRestrict and setEditTextRestrict
        // all branch on requestMoney.
        requestMoney = paymentInfo.getRequestAmount();
        // Field initializers, including textWatcher, have already run once super returns, so the
        // watcher exists when init passes it on.
        init(context);
    }

    public AmountButtonGroup(Context context) {
        super(context);
        init(context);
    }

    /**
     * 设置监听
     * 
     * @param onAmountChooseListener
     */
    public void setOnAmountChooseListener(
            OnAmountChooseListener onAmountChooseListener) {
        this.onAmountChooseListener = onAmountChooseListener;
    }

    /**
     * Replaces the field the handlers read; nothing here attaches textWatcher or the editor
     * listener to the new EditText.
     */
    public void setInputAmountEdit(EditText inputAmountEdit) {
        this.inputAmountEdit = inputAmountEdit;
    }

    protected void init(Context context) {
    	if(GameSDK.getSdkIsLandscape()){
    		initLandscapeButtonGroup(context);
    	}else{
    		initPortraitButtonGroup(context);
    	}
    }

    /*
     * 横屏的金额选择界面
     * 包括横屏界面实现和键盘输入、按钮选择监听
     */
    private void initLandscapeButtonGroup(Context context) {
        this.context = context;
        // One dp in pixels; used as the gap through which the LTGRAY row background shows as lines
        // between buttons.
        int margin = MetricUtilMain.getDip(context, 1);

        LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout tableRow = null;
        AmountButton button;
        LinearLayout.LayoutParams buttonParams = null;

        // 第一行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 10元按钮
        button = new AmountButton(context);
        button.setText("10元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        // Only the first button of a row gets a left margin and every button a right one, so
        // neighbours are split by a single margin; likewise only the first row gets a top margin.
        buttonParams.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 10);
        tableRow.addView(button);

        // 20元按钮
        button = new AmountButton(context);
        button.setText("20元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 20);
        tableRow.addView(button);

        // 30元按钮
        button = new AmountButton(context);
        button.setText("30元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 30);
        tableRow.addView(button);

        // 50元按钮
        button = new AmountButton(context);
        button.setText("50元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 50);
        tableRow.addView(button);

        addView(tableRow);

        // 第二行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 100元按钮
        button = new AmountButton(context);
        button.setText("100元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(margin, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        if(requestMoney <= 0){
            lastButton = button;
            button.setAmountSelected(true);
        }
        //requestMoney<=0说明没有指定默认金额，默认就选中100
        setButtonRestrict(button, 100);
        tableRow.addView(button);

        // 200元按钮
        button = new AmountButton(context);
        button.setText("200元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 200);
        tableRow.addView(button);

        // 300元按钮
        button = new AmountButton(context);
        button.setText("300元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 300);
        tableRow.addView(button);

        // 500元按钮
        button = new AmountButton(context);
        button.setText("500元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 500);
        tableRow.addView(button);

        addView(tableRow);

        // 第三行, 分割线
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);
        addView(tableRow);

        // 自定义金额
        LinearLayout otherAmountLayout = new LinearLayout(context);
        LinearLayout.LayoutParams otherAmountLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        otherAmountLayoutParams.setMargins(0, 0, margin, margin);
        otherAmountLayout.setLayoutParams(otherAmountLayoutParams);
        otherAmountLayout.setOrientation(LinearLayout.HORIZONTAL);
        otherAmountLayout.setBackgroundColor(Color.WHITE);
        // Lets the container itself take focus in touch mode; the portrait builder does not do
        // this.
        otherAmountLayout.setFocusable(true);
        otherAmountLayout.setFocusableInTouchMode(true);
        otherAmountLayout.setGravity(Gravity.CENTER_VERTICAL);

        AmountButton otherButton = new AmountButton(context);
        otherButton.setText("其他金额:");
        // Both children are MATCH_PARENT wide, so LinearLayout shares the overflow by weight:
        // weight 3 leaves the label about a quarter of the row and the input container about three
        // quarters.
        buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 3f);
        buttonParams.setMargins(margin, 0, margin, margin);
        otherButton.setLayoutParams(buttonParams);
        // Not clickable and given no click listener, so it only labels the field and can never
        // become lastButton.
        otherButton.setClickable(false);
        tableRow.addView(otherButton);
        tableRow.addView(otherAmountLayout);

        inputAmountEdit = new EditText(context);
        LinearLayout.LayoutParams inputAmountEditParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inputAmountEdit.setBackgroundColor(Color.WHITE);
        inputAmountEdit.setLayoutParams(inputAmountEditParams);
        // Typed text is digits only, so a parse failure comes from overflow: eleven nines exceed
        // Integer.MAX_VALUE, and the watcher then reports 0.
        inputAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputAmountEdit.setHint("请输入整数");
        inputAmountEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
        inputAmountEdit.setOnEditorActionListener(this);
        // Called last, once the field is configured; with a positive request it also writes that
        // amount into the field.
        setEditTextRestrict(inputAmountEdit,textWatcher);
        otherAmountLayout.addView(inputAmountEdit);
    }
    
    
    /*
     * 竖屏的金额选择界面
     * 包括竖屏界面实现和键盘输入、按钮选择监听
     */
    private void initPortraitButtonGroup(Context context){
        // Same construction as the landscape builder, but with two presets per row across four
        // rows, then the custom-amount row.
        int margin = MetricUtilMain.getDip(context, 1);
        LinearLayout.LayoutParams tableRowParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        LinearLayout tableRow = null;
        AmountButton button;
        LinearLayout.LayoutParams buttonParams = null;

        // 第一行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 10元按钮
        button = new AmountButton(context);
        button.setText("10元");
        // With only two buttons per row, equal weights of 0.25 still split the row in half.
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(margin, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 10);
        tableRow.addView(button);

        // 20元按钮
        button = new AmountButton(context);
        button.setText("20元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, margin, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        tableRow.addView(button);
        setButtonRestrict(button, 20);

        addView(tableRow);

        // 第二行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 30元按钮
        button = new AmountButton(context);
        button.setText("30元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(margin, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 30);
        tableRow.addView(button);

        // 50元按钮
        button = new AmountButton(context);
        button.setText("50元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 50);
        tableRow.addView(button);

        addView(tableRow);

        // 第三行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 100元按钮
        button = new AmountButton(context);
        button.setText("100元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(margin, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        if(requestMoney <= 0){
            lastButton = button;
            button.setAmountSelected(true);
        }
        //requestMoney<=0说明没有指定默认金额，默认就选中100
        setButtonRestrict(button, 100);
        tableRow.addView(button);

        // 200元按钮
        button = new AmountButton(context);
        button.setText("200元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        tableRow.addView(button);
        setButtonRestrict(button, 200);

        addView(tableRow);

        // 第四行
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);

        // 300元按钮
        button = new AmountButton(context);
        button.setText("300元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(margin, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 300);
        tableRow.addView(button);

        // 500元按钮
        button = new AmountButton(context);
        button.setText("500元");
        buttonParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 0.25f);
        buttonParams.setMargins(0, 0, margin, margin);
        button.setLayoutParams(buttonParams);
        button.setOnClickListener(this);
        setButtonRestrict(button, 500);
        tableRow.addView(button);

        addView(tableRow);

        // 第五行, 分割线
        tableRow = new LinearLayout(context);
        tableRow.setLayoutParams(tableRowParams);
        tableRow.setBackgroundColor(Color.LTGRAY);
        addView(tableRow);

        // 自定义金额
        LinearLayout otherAmountLayout = new LinearLayout(context);
        LinearLayout.LayoutParams otherAmountLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1f);
        otherAmountLayoutParams.setMargins(0, 0, margin, margin);
        otherAmountLayout.setLayoutParams(otherAmountLayoutParams);
        otherAmountLayout.setOrientation(LinearLayout.HORIZONTAL);
        otherAmountLayout.setBackgroundColor(Color.WHITE);
        otherAmountLayout.setGravity(Gravity.CENTER_VERTICAL);

        AmountButton otherButton = new AmountButton(context);
        otherButton.setText("其他金额:");
        buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 3f);
        buttonParams.setMargins(margin, 0, margin, margin);
        otherButton.setLayoutParams(buttonParams);
        otherButton.setClickable(false);
        tableRow.addView(otherButton);
        tableRow.addView(otherAmountLayout);

        inputAmountEdit = new EditText(context);
        LinearLayout.LayoutParams inputAmountEditParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        inputAmountEdit.setBackgroundColor(Color.WHITE);
        inputAmountEdit.setLayoutParams(inputAmountEditParams);
        inputAmountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        inputAmountEdit.setHint("请输入整数");
        inputAmountEdit.setHintTextColor(Color.argb(255, 207, 207, 207));
        setEditTextRestrict(inputAmountEdit,textWatcher);
        inputAmountEdit.setOnEditorActionListener(this);
        otherAmountLayout.addView(inputAmountEdit);
    }

    /**
     * Runs for user typing and for every setText in this class, including the one
     * setEditTextRestrict makes while the view is being built.
     */
    TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            
        }

        @Override
        public void afterTextChanged(Editable s) {
            DebugSetting.toLog("afterTextChanged : "+s.toString()+"   ---"+(paymentInfo == null ? "" : paymentInfo.getMinAmount()));
            // Any edit means the amount no longer comes from a preset, so the highlight is
            // dropped; onClick relies on this happening before its posted selection.
            if (lastButton != null) {
                lastButton.setAmountSelected(false);
                lastButton = null;
            }
            try {
                int amount = 0;
                // Checked untrimmed; only the parse below trims.
                if(inputAmountEdit.getText().toString().equals("")) {
                    amount = 0; 
                } else {
                    // With a minimum of 10, typing 1 then 5 first sees 1, shows the toast and
                    // reports 0, then sees 15 and reports 15.
                    amount = Integer.parseInt(inputAmountEdit.getText().toString().trim());
                    // Needs paymentInfo; if it is null the resulting exception goes to the catch
                    // below, which reports 0.
                    if(amount < paymentInfo.getMinAmount()) {
                        //小于最低金额
                        errorAmount();
                        amount = 0;
                    }
                }
                if (onAmountChooseListener != null){
                    onAmountChooseListener.onAmountChoose(amount);
                }
            } catch (Exception ex) {
                // Overflowing text and a missing paymentInfo both end here, so the listener still
                // hears 0 and is never left with a stale amount.
                if (onAmountChooseListener != null){
                    onAmountChooseListener.onAmountChoose(0);
                }
                LogUtilMain.e(ex);
            }
        }
  
    };

    /**
     * Only preset AmountButtons act, and tapping the preset that is already highlighted does
     * nothing.
     */
    public void onClick(View view) {
    	if( view instanceof AmountButton ){
    		final AmountButton button = (AmountButton)view;
    		if(button != lastButton){
                // The highlight change is posted because setText below runs textWatcher
                // synchronously, which unhighlights and nulls lastButton; applied at once, the new
                // highlight would be cleared again.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        button.setAmountSelected(true);
                        if (lastButton != null) {
                            lastButton.setAmountSelected(false);
                        }
                        lastButton = button;
                    }
                });
                try {
                    // Strips the suffix from the label, so 50元 becomes 50.
                    int price = Integer.parseInt(button.getText().toString().replace("元", ""));
                    if (inputAmountEdit != null){
                        // With a minimum of 100, tapping 50元 writes 100 twice, each write
                        // reporting 100 through the watcher, and then reports 100 once more below:
                        // three calls in all.
                        if(price < paymentInfo.getMinAmount()) {
                            //如果购买价格小于最低价格，修改该金额为最低价格
                            price = paymentInfo.getMinAmount();
                            inputAmountEdit.setText(price+"");
                            DebugSetting.toLog("GameSDK.getInstance().isAmountSelectable()--"+GameSDK.getInstance().isAmountSelectable());
                            inputAmountEdit.setSelection(inputAmountEdit.getText().toString().length());
                        }
                        // Runs textWatcher, which reports the price before the direct call below
                        // and clears lastButton before the posted highlight runs.
                        inputAmountEdit.setText(price+"");
                    }
                    if (onAmountChooseListener != null) {
                        onAmountChooseListener.onAmountChoose(price);
                    }
                } catch (Exception ex) {
                    // A parse failure or missing paymentInfo lands here; the posted highlight
                    // still runs, but no amount is reported.
                    LogUtilMain.e(ex);
                }
    		}
    		
    	}
    }
    
    public void errorAmount() {
        // Needs paymentInfo for the minimum shown in the message.
        GameSDK.getInstance().makeToast("请输入不少于"+paymentInfo.getMinAmount()+"元的金额");
    }
    
    /**
     * True whenever no preset is highlighted: the amount was typed or cleared, or a positive
     * request matched no preset.
     */
    public boolean isBan() {
        if(lastButton == null) {
            return true;
        }
        return false;
    }

    /**
     * Commits the typed amount when the keyboard action fires, clearing any preset highlight
     * first.
     */
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        DebugSetting.toLog("onEditorAction");
        if (lastButton != null) {
            lastButton.setAmountSelected(false);
            lastButton = null;
        }
        try {
            int amount = 0;
            // Empty text ends with 0 written to the field, whose watcher run shows the toast if
            // the minimum is above 0, and 0 reported below.
            if(inputAmountEdit.getText().toString().equals("")) {
                amount = paymentInfo.getMinAmount();
                amount = 0;
                inputAmountEdit.setText(amount+"");
                inputAmountEdit.setSelection(inputAmountEdit.getText().toString().length());
            } else {
                amount = Integer.parseInt(inputAmountEdit.getText().toString().trim());
                if(amount < paymentInfo.getMinAmount()) {
                    // Raising a low amount to the minimum happens only when amounts are
                    // selectable. Otherwise the low value stays in the field and, as in the
                    // watcher, 0 is reported to the listener.
                    if(GameSDK.getInstance().isAmountSelectable()){
                        //小于最低金额时改为最低金额
                        amount = paymentInfo.getMinAmount();
                        inputAmountEdit.setText(amount+"");
                    } else {
                        amount = 0;
                    }
                    inputAmountEdit.setSelection(inputAmountEdit.getText().toString().length());
                }
            }
            if (onAmountChooseListener != null){
                onAmountChooseListener.onAmountChoose(amount);
            }
        } catch (Exception ex) {
            if (onAmountChooseListener != null){
                onAmountChooseListener.onAmountChoose(0);
            }
            LogUtilMain.e(ex);
        }
        // Returning false leaves the action unconsumed, so the default keyboard handling still
        // runs.
        return false;
    }
    
    /**
     * 如果传过来的价格不能选择的话，button设置为false，click为false,逻辑block掉
     * @param button
     * @param val
     */
    public void setButtonRestrict(View button, int val){
        // Only a positive request has an effect. The button must be an AmountButton when its value
        // matches, because of the cast. A request of 150 matches no preset and leaves lastButton
        // null.
        if(requestMoney > 0) {
            if(!GameSDK.getInstance().isAmountSelectable()) {
                button.setClickable(false);
                button.setEnabled(false);
            }
            // Compares against requestMoney before setEditTextRestrict can raise it, so a request
            // of 5 with a minimum of 10 highlights no preset, not even the 10 one.
            if(val == requestMoney){
                lastButton = (AmountButton)button;
                lastButton.setAmountSelected(true);
            }
        }
    }
    
    // 始终注册本类的 textWatcher 字段，参数 watcher 不被使用
    public void setEditTextRestrict(EditText edit,TextWatcher watcher){
        // Runs after every setButtonRestrict call of the build, so raising requestMoney here no
        // longer changes which preset is highlighted.
        if(requestMoney > 0) {
            if(!GameSDK.getInstance().isAmountSelectable()) {
                edit.setClickable(false);
                edit.setEnabled(false);
            } else {
                // Selectable example, request 5 and minimum 10: requestMoney becomes 10 and the
                // field shows 10. If amounts are not selectable, the disabled field keeps 5, and
                // the watcher shows the toast and reports 0.
                if(requestMoney < paymentInfo.getMinAmount() && requestMoney !=0) {
                    requestMoney = paymentInfo.getMinAmount(); 
                }
            }
            // The watcher is registered before setText, so setting the requested amount fires
            // afterTextChanged once. That call reports requestMoney, or 0 if it is below the
            // minimum, to the listener if one is already set, and clears lastButton, so the
            // preset matching requestMoney is selected again afterwards.
            AmountButton requestButton = lastButton;
            edit.addTextChangedListener(textWatcher);
            edit.setText(""+requestMoney);
            if (requestButton != null) {
                lastButton = requestButton;
                lastButton.setAmountSelected(true);
            }
        }else{
            // With no request the field starts empty, and the watcher first runs on the user's
            // first edit.
            edit.addTextChangedListener(textWatcher);
        }
    }
}
