/*
 * Builds a find-password panel in code and reports the user's choice to one listener. The init
 * override lays out a fixed-size grey frame holding a white card. The card has a title row with a
 * back button, an explanatory line, an account field, two equal-width verify buttons for email and
 * phone, and a second line whose middle words form a clickable link. The four clickable views all
 * route to onClick. onClick turns a click into one of the CODE_ constants plus the account text
 * and passes them to OnVerifyListener. Until setOnVerifyListener has been called, clicks do
 * nothing.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.components.button.LoginReturnButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.payment.StartPayButton;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class FindPasswordView extends BasicView implements View.OnClickListener {

    /**
     * Codes passed to OnVerifyListener.onVerifyClicked to say which control was clicked; no code 4
     * is defined.
     */
    public static final int CODE_VERIFY_EMAIL_BUTTON = 1;
    public static final int CODE_OTHERMETHODS = 2;
    public static final int CODE_BACK_BUTTON = 3;
    public static final int CODE_VERIFY_PHONE_BUTTON = 5;
    
    /**
     * View ids set with setId; they are separate from the CODE_ values, even though the back
     * button's id and its code are both 3.
     */
    private final int ID_BACK_BUTTON = 3;
    private final int ID_TITTLE_TEXT = 4;
    private Button verifyEmailButton;
    private Button verifyPhoneButton;
    private Button backButton;

    private TextView otherMethods;
    private EditText account;

    /**
     * The only receiver of click results; while it is null, onClick ignores every click.
     */
    private OnVerifyListener onVerifyListener;
    
    private boolean isProcessing = false;

    public FindPasswordView(Context context) {
        super(context);
    }

    public FindPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FindPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * onClick reads this field at click time, so it can be set before or after the views are
     * built.
     */
    public void setOnVerifyListener(OnVerifyListener onVerifyListener) {
        this.onVerifyListener = onVerifyListener;
    }

    /**
     * Builds the whole view tree. Most sizes are given in dip and converted with
     * MetricUtilMain.getDip, so the panel keeps about the same physical size on any screen
     * density.
     */
    @Override
    protected void init(Context context) {
        // The panel wraps its content and centres its child.
        this.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        // background
        LinearLayout backgroundLayout = new LinearLayout(context);
        // The 330 x 250 dip grey frame centres the 320 x 240 dip card inside it, leaving a 5 dip
        // border on every side.
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 330),
                MetricUtilMain.getDip(context, 250)));
        backgroundLayout.setBackgroundColor(0xffefefef);
        backgroundLayout.setGravity(Gravity.CENTER);
        this.addView(backgroundLayout);

        // main
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(MetricUtilMain
                .getDip(context, 320), MetricUtilMain.getDip(context, 240)));
        mainLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("login_bg.9.png"));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(0xffffffff);
        backgroundLayout.addView(mainLayout);

        // The base unit for spacing is 5 dip; the margins below use multiples of it, such as 10
        // dip above and below the button row.
        final int smallMargin = MetricUtilMain.getDip(context, 5);

        // title
        RelativeLayout tittleLayout = new RelativeLayout(context);
        // The title row is 40 dip high and the content area is 200 dip, so together they fill the
        // card's 240 dip height.
        LinearLayout.LayoutParams tittleLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 300),
                MetricUtilMain.getDip(context, 40));
        tittleLayout.setLayoutParams(tittleLayoutParams);
        mainLayout.addView(tittleLayout);

        this.backButton = new LoginReturnButton(context);
        // The 35 dip square back button is pinned to the left edge and centred vertically in the
        // 40 dip row.
        RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(
                MetricUtilMain.getDip(context, 35),
                MetricUtilMain.getDip(context, 35));
        backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        backButton.setLayoutParams(backButtonLayoutParams);
        backButton.setOnClickListener(this);
        backButton.setId(ID_BACK_BUTTON);
        tittleLayout.addView(backButton);

        // 标题
        TextView tittle = new TextView(context);
        // The title is centred in the whole row, not in the space beside the back button, so it
        // stays in the middle of the card.
        RelativeLayout.LayoutParams tittleParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tittleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        tittle.setLayoutParams(tittleParams);
        tittle.setText("找回密码");
        tittle.setTextColor(0xffff6600);
        tittle.setId(ID_TITTLE_TEXT);
        tittle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        tittleLayout.addView(tittle);



        // 内容
        LinearLayout contentLayout = new LinearLayout(context);
        // Holds the rest of the form in a vertical stack, centred horizontally within the card's
        // 320 dip width.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 320),
                MetricUtilMain.getDip(context, 200)));
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundColor(0xffffffff);
        mainLayout.addView(contentLayout);

        // first layout
        final LinearLayout methodOneLayout = new LinearLayout(context);
        // The first method's text sits in its own 280 dip row, the same width as the field and the
        // buttons below it.
        RelativeLayout.LayoutParams methodOneLayoutParams = new RelativeLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280), LayoutParams.WRAP_CONTENT);
        methodOneLayout.setOrientation(LinearLayout.HORIZONTAL);
        methodOneLayout.setLayoutParams(methodOneLayoutParams);
        methodOneLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(methodOneLayout);

        // first TextView
        TextView methodOneText = new TextView(context);
        RelativeLayout.LayoutParams methodOneTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        methodOneText.setLayoutParams(methodOneTextParams);
        methodOneText
                .setText("1.已绑定邮箱或者手机,可通过邮箱验证或者手机验证找回");
        methodOneText.setTextColor(Color.BLACK);
        methodOneText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        methodOneLayout.addView(methodOneText);

        // second layout
        final FrameLayout accountLayout = new FrameLayout(context);
        // The label and the input are layered in one FrameLayout over a single text-field
        // background, so they look like one field.
        accountLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("edit_text.9.png"));
        LinearLayout.LayoutParams loginAccountLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280), MetricUtilMain.getDip(
                        context, 40));
        accountLayout.setLayoutParams(loginAccountLayoutParams);
        contentLayout.addView(accountLayout);

        // 账号TextView
        TextView accountTextView = new TextView(context);
        LinearLayout.LayoutParams accountTextViewParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        accountTextView.setLayoutParams(accountTextViewParams);
        // A 10 dip left inset keeps the label off the field's left edge.
        accountTextView
                .setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
        accountTextView.setText("账号:");
        accountTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        accountTextView.setGravity(Gravity.CENTER_VERTICAL);
        accountTextView.setTextColor(Color.BLACK);
        accountLayout.addView(accountTextView);

        // account edit
        this.account = new EditText(context);
        LinearLayout.LayoutParams accountParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
        account.setLayoutParams(accountParams);
        // The 65 dip left padding makes typed text start after the "账号:" label, which lies under
        // the input in the same frame.
        account.setPadding(MetricUtilMain.getDip(context, 65), 0, 0, 0);
        // The input's background is transparent so the frame's text-field background shows
        // through.
        account.setBackgroundColor(Color.TRANSPARENT);
        account.setInputType(InputType.TYPE_CLASS_TEXT);
        // The keyboard shows a Done action for this single-line field.
        account.setImeOptions(EditorInfo.IME_ACTION_DONE);
        accountLayout.addView(account);

        // third layout
        LinearLayout verifyButtonLinearLayout = new LinearLayout(context);
        // The verify buttons share one horizontal row, 280 dip wide, with 10 dip of space above
        // and below it.
        RelativeLayout.LayoutParams verifyButtonLayoutParams = new RelativeLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                LayoutParams.WRAP_CONTENT);
        verifyButtonLayoutParams.setMargins(0, smallMargin * 2, 0,
                smallMargin * 2);
        verifyButtonLinearLayout.setLayoutParams(verifyButtonLayoutParams);
        verifyButtonLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
        verifyButtonLinearLayout.setGravity(Gravity.CENTER);
        contentLayout.addView(verifyButtonLinearLayout);

        // email verify button
        this.verifyEmailButton = new StartPayButton(context);
        // Both buttons use FILL_PARENT width with weight 1, so they split the row equally.
        LinearLayout.LayoutParams verifyEmailButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, MetricUtilMain.getDip(context, 40));
        verifyEmailButtonParams.setMargins(0, smallMargin * 2, 0,
                smallMargin * 2);
        verifyEmailButtonParams.weight = 1;
        verifyEmailButton.setLayoutParams(verifyEmailButtonParams);
        verifyEmailButton.setOnClickListener(this);
        verifyEmailButton.setText("邮箱验证");
        verifyButtonLinearLayout.addView(verifyEmailButton);

        // phone verify button
        this.verifyPhoneButton = new StartPayButton(context);
        LinearLayout.LayoutParams verifyPhoneButtonParams = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, MetricUtilMain.getDip(context, 40));
        // setMargins takes pixels, so the gap between the two buttons is 10 px.
        verifyPhoneButtonParams.setMargins(10, 0, 0, 0);
        verifyPhoneButtonParams.weight = 1;
        verifyPhoneButton.setLayoutParams(verifyPhoneButtonParams);
        verifyPhoneButton.setOnClickListener(this);
        verifyPhoneButton.setText("手机验证");
        verifyButtonLinearLayout.addView(verifyPhoneButton);

        // fourth layout
        LinearLayout methodTwoTextLayout = new LinearLayout(context);
        // The second method reads as one sentence made of three TextViews in a row; only the
        // middle one is clickable.
        RelativeLayout.LayoutParams methodTwoTextLayoutParams = new RelativeLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                MetricUtilMain.getDip(context, 30));
        methodTwoTextLayoutParams.setMargins(0, smallMargin * 2, 0,
                smallMargin * 1);
        methodTwoTextLayout.setLayoutParams(methodTwoTextLayoutParams);
        methodTwoTextLayout.setOrientation(LinearLayout.HORIZONTAL);
        methodTwoTextLayout.setGravity(Gravity.CENTER_VERTICAL);
        contentLayout.addView(methodTwoTextLayout);

        // another method
        final TextView methodTwoText = new TextView(context);
        RelativeLayout.LayoutParams methodTwoTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        methodTwoTextParams.setMargins(smallMargin * 1, smallMargin * 2,
                smallMargin * 1, smallMargin * 1);
        methodTwoText.setLayoutParams(methodTwoTextParams);
        methodTwoText.setText("2.未绑定邮箱或者手机,通过");
        methodTwoText.setTextColor(Color.BLACK);
        methodTwoText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        methodTwoTextLayout.addView(methodTwoText);

        // otherMethods
        this.otherMethods = new TextView(context);
        RelativeLayout.LayoutParams otherMethodsParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        this.otherMethods.setLayoutParams(otherMethodsParams);
        this.otherMethods.setText("其他方式");
        this.otherMethods.setTextColor(0xff1783d8);
        this.otherMethods.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        // Bold and underline are set on the TextView's paint, which makes "其他方式" look like a link
        // between the plain text parts.
        TextPaint otherMethodspaint = otherMethods.getPaint();
        otherMethodspaint.setFakeBoldText(true);
        otherMethodspaint.setUnderlineText(true);
        // onClick tells this view apart from the other clickable views by reference.
        this.otherMethods.setOnClickListener(this);
        methodTwoTextLayout.addView(otherMethods);

        // others
        final TextView methodTwoEndText = new TextView(context);
        // Ends the sentence that the link text began, in the same size and colour as its first
        // part.
        RelativeLayout.LayoutParams methodTwoEndTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        methodTwoEndText.setLayoutParams(methodTwoEndTextParams);
        methodTwoEndText.setText("找回");
        methodTwoEndText.setTextColor(Color.BLACK);
        methodTwoEndText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        methodTwoTextLayout.addView(methodTwoEndText);

    }

    /**
     * Every branch needs a listener. A verify click with an empty account shows a toast and calls
     * nothing. Only the exact text "" counts as empty, so an account made of spaces is passed on.
     * For example, typing "abc" and tapping the email button calls onVerifyClicked(1, "abc"), and
     * the phone button gives code 5. The link and the back button send their codes with an empty
     * string, whatever the field holds.
     */
    @Override
    public void onClick(View v) {
        if (onVerifyListener != null) {
            if (v == verifyEmailButton || v == verifyPhoneButton) {
                if (account.getText().toString().equals("")) {
                    GameSDK.getInstance().makeToast("账号不能为空");
                } else {
                    if (v == verifyEmailButton) {
                        onVerifyListener.onVerifyClicked(CODE_VERIFY_EMAIL_BUTTON, account.getText().toString());
                    } else {
                        onVerifyListener.onVerifyClicked(CODE_VERIFY_PHONE_BUTTON, account.getText().toString());
                    }
                }
            } else if (v == otherMethods) {
                onVerifyListener.onVerifyClicked(CODE_OTHERMETHODS,"");
            } else if (v == backButton) {
                onVerifyListener.onVerifyClicked(CODE_BACK_BUTTON,"");
            }
        }
    }

    /**
     * Implemented by the host to act on the click: id is one of the CODE_ constants, and accoutStr
     * is the entered account for the two verify codes, otherwise "".
     */
    public static interface OnVerifyListener {
        public void onVerifyClicked(int id, String accoutStr);
    }

}
