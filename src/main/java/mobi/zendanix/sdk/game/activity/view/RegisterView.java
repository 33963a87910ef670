/*
 * Builds an account registration form in code and checks its input before handing it to a callback
 * supplied by the caller. init lays out a fixed-size panel that holds a title strip with a return
 * button and logo, a red tip, account and password rows, and a row with a confirm button and a
 * change-password button. It keeps references to the fields and buttons that it reads later. The
 * three buttons send clicks to onClick, which tells them apart by identity. Confirm checks for
 * empty input and, when an OK listener is set, checks password length and allowed characters
 * before calling it. Return calls the cancel listener, and change-password clears the password
 * field.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.components.button.BlueButton;
import mobi.zendanix.sdk.components.button.GreenButton;
import mobi.zendanix.sdk.components.button.LoginReturnButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.PhoneUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

/**
 * The view is the click listener for its own buttons, so onClick must compare the clicked view
 * against the stored button fields to decide what to do.
 */
public class RegisterView extends BasicView implements View.OnClickListener {

    /**
     * Assigned in init; every getter, setter and onClick read goes through these references, so
     * they all depend on init having built the form first.
     */
    private EditText loginAccount;

    private EditText password;

    private EditText password1;

    private Button okButton;

    private Button cancelButton;

    private Button modifyPasswordButton;

    /**
     * Both callbacks stay null until set. With no OK listener, confirm shows only the empty-field
     * toasts and never validates further or reports. With no cancel listener, the return button
     * does nothing.
     */
    private OnRegisterOKListener onRegisterOKListener;
    private OnRegisterCancelListener onRegisterCancelListener;

    public RegisterView(Activity context) {
        super(context);
    }

    public RegisterView(Activity context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RegisterView(Activity context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void init(Context context) {
        // The view wraps its content, so its size comes from the 330x250 dip background panel
        // added below, which the gravity setting centres.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);

        //主边框大小
        int margin = MetricUtilMain.getDip(context, 5);

        //背景布局(空白)
        LinearLayout backgroundLayout = new LinearLayout(context);
        // The background panel is 10 dip larger on each axis than mainLayout (330x250 against
        // 320x240) and centres it, which leaves a 5 dip light-grey border on every side.
        backgroundLayout.setLayoutParams(new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 330),
                MetricUtilMain.getDip(context, 250)));
        backgroundLayout.setBackgroundColor(Color.argb(255, 239, 239, 239));

        backgroundLayout.setGravity(Gravity.CENTER);
        addView(backgroundLayout);

        //主边框布局, 嵌套在背景布局中
        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setLayoutParams(new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 320),
                MetricUtilMain.getDip(context, 240)));
        mainLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("login_bg.9.png"));
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        mainLayout.setBackgroundColor(Color.WHITE);

        backgroundLayout.addView(mainLayout);

        /*
        	包裹层,嵌套在主边框中
         */
        FrameLayout tittleFrame = new FrameLayout(context);
        // A 40 dip title strip; together with the 200 dip height of contentLayout it fills the 240
        // dip of mainLayout exactly.
        LinearLayout.LayoutParams tittleFrameLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                MetricUtilMain.getDip(context, 40));
        tittleFrame.setLayoutParams(tittleFrameLayoutParams);
        mainLayout.addView(tittleFrame);

        /*
         * 返回按钮, 标题布局随后添加并覆盖于其上面
         */
        cancelButton = new LoginReturnButton(context);

        FrameLayout.LayoutParams backButtonLayoutParams = new FrameLayout.LayoutParams(
                MetricUtilMain.getDip(context, 35),
                MetricUtilMain.getDip(context, 35));
        // Places the 35 dip return button 5 dip in from the top-left corner of the title strip.
        backButtonLayoutParams.setMargins(margin, margin, 0, 0);
        cancelButton.setLayoutParams(backButtonLayoutParams);
        cancelButton.setOnClickListener(this);

        tittleFrame.addView(cancelButton);

        LinearLayout tittleLayout = new LinearLayout(context);
        FrameLayout.LayoutParams tittleLayoutParams = new FrameLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title row starts 10 dip from the top and spans the full strip width, so the gravity
        // setting centres the logo horizontally.
        tittleLayoutParams.setMargins(0, margin * 2, 0, margin);
        tittleLayout.setLayoutParams(tittleLayoutParams);
        tittleLayout.setOrientation(LinearLayout.HORIZONTAL);

        tittleLayout.setGravity(Gravity.CENTER);
        tittleFrame.addView(tittleLayout);

        ImageView imageView = new ImageView(context);

        imageView.setImageDrawable(ResourceLoader
                .getBitmapDrawable("logo_login.png"));

        LinearLayout.LayoutParams imageLayout = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 140),
                MetricUtilMain.getDip(context, 50));
        imageView.setLayoutParams(imageLayout);
        // Tapping the logo opens an external web page through PhoneUtilMain, using the view's
        // context.
        imageView.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                PhoneUtilMain.openWeb(getContext(), "http://m.gameportal.example");
            }
        });
        tittleLayout.addView(imageView);

        TextView tittleText = new TextView(context);
        RelativeLayout.LayoutParams tittleTextParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        tittleTextParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tittleText.setLayoutParams(tittleTextParams);
        tittleText.setText("账号注册");
        tittleText.setTextColor(Color.BLACK);
        tittleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);

        LinearLayout contentLayout = new LinearLayout(context);
        // 320 dip wide to match mainLayout; its children are centred horizontally and stacked as
        // tip, account row, password row and button row.
        contentLayout.setLayoutParams(new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 320),
                MetricUtilMain.getDip(context, 200)));

        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        contentLayout.setBackgroundColor(Color.WHITE);

        mainLayout.addView(contentLayout);

        //添加，提示语
        TextView registerTips = new TextView(context);
        LinearLayout.LayoutParams registerTipLp = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // 10 dip gap above the tip text; the account row follows with no top margin.
        registerTipLp.setMargins(0, margin * 2, 0, 0);
        registerTips.setLayoutParams(registerTipLp);
        registerTips.setText("温馨提示：点击输入框可进行修改，用户名一旦注册后不能再次修改。注意：用户名不支持中文。");
        registerTips.setTextColor(Color.RED);
        registerTips.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        contentLayout.addView(registerTips);
        /*
        	前端布局,采用包裹层的方式添加
         */
        FrameLayout loginAccountLayout = new FrameLayout(context);

        // Each input row is a FrameLayout that stacks a label and an EditText in the same 280x35
        // dip box over the edit_text nine-patch background.
        loginAccountLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("edit_text.9.png"));
        LinearLayout.LayoutParams loginAccountLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                MetricUtilMain.getDip(context, 35));
        loginAccountLayoutParams.setMargins(0, 0, 0, 0);
        loginAccountLayout.setLayoutParams(loginAccountLayoutParams);
        contentLayout.addView(loginAccountLayout);

        //添加提示文本
        TextView loginAccountLabel = new TextView(context);
        // The label is added first, so the transparent EditText added next lies on top of it in
        // the same frame.
        loginAccountLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        loginAccountLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0,
                0);
        loginAccountLabel.setText("用户名:");
        loginAccountLabel.setGravity(Gravity.CENTER_VERTICAL);
        loginAccountLabel.setTextColor(Color.BLACK);
        loginAccountLayout.addView(loginAccountLabel);

        //用户名输入框
        loginAccount = new EditText(context);
        loginAccount.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // The 65 dip left padding pushes typed text past the label, which starts 10 dip in; the
        // label text has to fit in the 55 dip between them or the two overlap.
        loginAccount.setPadding(MetricUtilMain.getDip(context, 65), 0, 0, 0);
        loginAccount.setBackgroundColor(Color.TRANSPARENT);
        loginAccount.setInputType(InputType.TYPE_CLASS_TEXT);
        // NEXT lets the keyboard move focus on to the password field, which uses DONE as the last
        // input.
        loginAccount.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        loginAccount.setHint("手机号/QQ号/邮箱");
        loginAccount.setHintTextColor(Color.argb(255, 207, 207, 207));

        loginAccountLayout.addView(loginAccount);

		/*
         * 密码输入框
		 */
        FrameLayout passwordLayout = new FrameLayout(context);
        passwordLayout.setBackgroundDrawable(ResourceLoader
                .getNinePatchDrawable("edit_text.9.png"));
        LinearLayout.LayoutParams passwordLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                MetricUtilMain.getDip(context, 35));
        // 15 dip gap between the account row and the password row.
        passwordLayoutParams.setMargins(0,
                MetricUtilMain.getDip(context, 15), 0, 0);
        passwordLayout.setLayoutParams(passwordLayoutParams);
        contentLayout.addView(passwordLayout);

        TextView passwordLabel = new TextView(context);
        passwordLabel.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        passwordLabel.setPadding(MetricUtilMain.getDip(context, 10), 0, 0, 0);
        passwordLabel.setText("密　码:");
        passwordLabel.setGravity(Gravity.CENTER_VERTICAL);
        passwordLabel.setTextColor(Color.BLACK);
        passwordLayout.addView(passwordLabel);

        password = new EditText(context);
        password.setLayoutParams(new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        password.setPadding(MetricUtilMain.getDip(context, 65), 0, 0, 0);
        password.setBackgroundColor(Color.TRANSPARENT);
        password.setInputType(InputType.TYPE_CLASS_TEXT);
        password.setImeOptions(EditorInfo.IME_ACTION_DONE);
        password.setHint("请输入密码");
        password.setHintTextColor(Color.argb(255, 207, 207, 207));
        passwordLayout.addView(password);
        password1 = password;

		/*
         * 按钮组
		 */
        LinearLayout buttonLayout = new LinearLayout(context);
        // The button row is 280 dip wide to match the input rows: two 135 dip buttons, each with a
        // 5 dip inner margin, give 135 + 5 + 5 + 135 = 280.
        LinearLayout.LayoutParams buttonLayoutParam = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 280),
                MetricUtilMain.getDip(context, 35));
        // 20 dip gap between the password row and the buttons.
        buttonLayoutParam.setMargins(0, MetricUtilMain.getDip(context, 20), 0,
                0);
        buttonLayoutParam.gravity = Gravity.CENTER_HORIZONTAL;

        buttonLayout.setLayoutParams(buttonLayoutParam);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout.addView(buttonLayout);

		/*
         * 确定按钮
		 */
        okButton = new BlueButton(context);
        LinearLayout.LayoutParams registerLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 135), LayoutParams.MATCH_PARENT);
        registerLayoutParams.setMargins(0, 0, MetricUtilMain.getDip(context,
                5), 0);
        okButton.setLayoutParams(registerLayoutParams);
        okButton.setText("确 定");
        okButton.setTextColor(Color.WHITE);
        okButton.setOnClickListener(this);

        buttonLayout.addView(okButton);

		/*
         * 修改密码按钮
		 */
        modifyPasswordButton = new GreenButton(context);
        LinearLayout.LayoutParams loginLayoutParams = new LinearLayout.LayoutParams(
                MetricUtilMain.getDip(context, 135), LayoutParams.MATCH_PARENT);
        loginLayoutParams.setMargins(MetricUtilMain.getDip(context, 5), 0, 0,
                0);
        modifyPasswordButton.setLayoutParams(loginLayoutParams);
        modifyPasswordButton.setText("修改密码");
        modifyPasswordButton.setTextColor(Color.WHITE);
        modifyPasswordButton.setOnClickListener(this);

        buttonLayout.addView(modifyPasswordButton);
    }

    /**
     * Returns the current field text, which may be empty. onClick uses it both for validation and
     * for the value passed to the OK listener.
     */
    public String getLoginAccount() {
        return loginAccount.getText().toString();
    }

    /**
     * Prefills the account field; getLoginAccount then reads back the same text until the user
     * edits it.
     */
    public void setLoginAccount(String loginAccount) {
        this.loginAccount.setText(loginAccount);
    }

    public String getPassword() {
        return password.getText().toString();
    }

    public void setPassword(String password) {
        this.password.setText(password);
    }

    /**
     * The view has one password field, and password1 is that field.
     */
    public String getPassword1() {
        return password1.getText().toString();
    }

    public void setPassword1(String password1) {
    }

    public void setOnRegisterOKListener(
            OnRegisterOKListener onRegisterOKListener) {
        this.onRegisterOKListener = onRegisterOKListener;
    }

    public void setOnRegisterCancelListener(
            OnRegisterCancelListener onRegisterCancelListener) {
        this.onRegisterCancelListener = onRegisterCancelListener;
    }

    /**
     * Receives the account and password text exactly as typed once the confirm-time checks pass;
     * nothing is trimmed first.
     */
    public interface OnRegisterOKListener {
        public void onRegisterOK(String account, String password);
    }

    /**
     * Called with no arguments when the return button is clicked.
     */
    public interface OnRegisterCancelListener {
        public void onRegisterCancel();
    }

    @Override
    public void onClick(View v) {
        // The empty checks run before the listener check, so missing input is reported even when
        // no OK listener is set. Each failing check shows one long toast and returns, so only the
        // first problem found is reported.
        if (v == okButton) {
            String loginAcc = getLoginAccount();
            String loginPsw = getPassword();
            if (StringUtilMain.isEmpty(loginAcc)) {
                Toast.makeText(getContext(), "请输入帐号", Toast.LENGTH_LONG).show();
                return;
            }

            if (StringUtilMain.isEmpty(loginPsw)) {
                Toast.makeText(getContext(), "请输入密码", Toast.LENGTH_LONG).show();
                return;
            }

            if (onRegisterOKListener != null) {
                //确认点击触发,验证数据有效性

                int pwdLength = loginPsw.length();

                // Accepts lengths 6 to 20 inclusive: a 5-character password fails the first test
                // and a 21-character one fails the second, while 6 and 20 both pass.
                if (pwdLength <= 5 || pwdLength >= 21) {
                    Toast.makeText(getContext(), "密码长度为6-20位字符", Toast.LENGTH_LONG).show();
                    return;
                }

                //用户名: 仅支持字母和数字
                boolean isUserNameOk = checkUserName(loginAcc);

                //密码: 仅支持字母和数字
                boolean isPasswordOk = checkUserName(loginPsw);

                boolean isUserNameNotChinese = checkChineseName(loginAcc);// 用户名不含中文
                boolean isPasswordNotChinese = checkChineseName(loginPsw);// 密码不含中文
                // isEmail is what lets an account containing '@' or '.' through, because
                // checkUserName rejects those characters.
                boolean isEmailOk = isEmail(loginAcc);

                //同时满足输入要求
                if (isUserNameOk && isPasswordOk && isUserNameNotChinese && isPasswordNotChinese) {
                    // Reads the fields again instead of using loginAcc and loginPsw; both give the
                    // same text here because nothing changes the fields in between.
                    onRegisterOKListener.onRegisterOK(getLoginAccount(),
                            getPassword());
                } else if (isEmailOk && isPasswordOk && isPasswordNotChinese) {//同时满足邮箱  密码的输入要求
                    onRegisterOKListener.onRegisterOK(getLoginAccount(),
                            getPassword());
                } else {
                    Toast.makeText(
                            getContext(),
                            "用户名或密码不能包含中文或非法字符",
                            Toast.LENGTH_LONG).show();
                }
            }
            return;
        } else if (v == cancelButton) {
            if (onRegisterCancelListener != null) {
                onRegisterCancelListener.onRegisterCancel();
            }
            return;
        } else if (v == modifyPasswordButton) {
            //清空密码框
            password.setText("");
            // This toast goes through the GameSDK singleton rather than through Toast.makeText on
            // this view's context.
            GameSDK.getInstance().makeToast("请在输入框输入密码");
            return;
        }
    }

    //用户名/密码验证
    public boolean checkUserName(String userName) {
        // matches() requires the whole string to fit, so this accepts only one or more ASCII
        // letters and digits. An empty string, or any accented letter, space or symbol, gives
        // false.
        String regex = "([a-z]|[A-Z]|[0-9])+"; //仅字母和数字
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(userName);
        return m.matches();
    }

    public boolean checkChineseName(String userName) {
        // Returns true only when every character lies outside U+4E00 to U+9FA5, the main CJK
        // ideograph range. One such character anywhere gives false, and an empty string also gives
        // false because of the +.
        String regex = "([^\u4e00-\u9fa5])+"; //判断中文
        Pattern p = Pattern.compile(regex);
        Matcher m = p.matcher(userName);
        return m.matches();
    }

    // 匹配邮箱的正则表达式
    public boolean isEmail(String email) {
        String check = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern regex = Pattern.compile(check);
        Matcher matcher = regex.matcher(email);
        return matcher.matches();
    }
}
