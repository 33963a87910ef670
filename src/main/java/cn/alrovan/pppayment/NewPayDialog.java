/*
 * Runs a full-screen payment confirmation activity that collects a card expiry date, CVN2, a
 * keypad-entered password and an SMS verification code, depending on card type and pay method. It
 * then sends payment commands through NetDispatcher and reports the outcome to the merchant
 * callback held in PaymentState. bindViews reads the launching intent, picks an inputMode and
 * shows or hides input rows. isInputValid gates submission and also copies field text into the
 * string fields that submitBindCard and payByType send. Server replies arrive in onSuccess and
 * onFailure, which advance the flow, start the resend countdown, finish with a result or show
 * error dialogs. When the verify-code flag is "1", an SMS content observer is registered using the
 * selection that loadSmsCodes builds.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.alrovan.model.PayParams;
import cn.alrovan.net.NetDispatcher;
import cn.alrovan.net.ResponseListener;
import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.pppayment.global.PayCallback;
import cn.alrovan.pppayment.global.ResourceUtils;
import cn.alrovan.pppayment.keyboard.PasswordKeyboard;
import cn.alrovan.protocol.BankCard;
import cn.alrovan.protocol.BankCardVerifyCmd;
import cn.alrovan.protocol.BindCardCmd;
import cn.alrovan.protocol.BindConfirmCmd;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.PayCmd;
import cn.alrovan.protocol.TokenCmd;
import cn.alrovan.utils.AppUtils;
import cn.alrovan.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Acts as its own focus, touch, network-response and dialog-result listener, so every callback
 * mutates the same activity fields below.
 */
public class NewPayDialog extends Activity implements View.OnFocusChangeListener, View.OnTouchListener, ResponseListener,
        PayCallback {

    /**
     * At most one observer is registered at a time: registerSmsObserver unregisters the previous
     * one, onStop unregisters it and onRestart registers the same instance again.
     */
    private SmsObserver smsObserver;

    EditText usedDateEdit;
    EditText cvn2Edit;
    private TextView passwordEdit;
    EditText verifyCodeEdit;
    Button requestCodeButton;
    Button confirmButton;
    private Button cancelButton;
    private TextView bankCardTypeText;
    private TextView lastFourText;
    private ImageView bankLogoView;
    TextView sentText;
    ImageView addNewCardIcon;
    private ImageView bankCardChangeIcon;
    TextView addNewCardText;
    private RelativeLayout useDateLayout;
    private RelativeLayout cvn2Layout;
    private RelativeLayout passwordLayout;
    private RelativeLayout verifyCodeLayout;
    RelativeLayout addNewCardLayout;
    private RelativeLayout lastFourLayout;

    public RelativeLayout keyboardLayout;
    private ScrollView scrollView;
    private RelativeLayout scrollInnerLayout;

    /**
     * SQL-style selection and its positional arguments for SMS rows, rebuilt by loadSmsCodes. They
     * are package-visible next to the observer that this activity creates.
     */
    String smsSelection;
    String[] smsSelectionArgs;
    /**
     * Snapshots of the input fields, refreshed on every isInputValid call; submitBindCard and
     * payByType send these copies rather than reading the views.
     */
    String usedDate = "";
    String cvn2 = "";
    private String password = "";
    private String verifyCode = "";
    /**
     * Resource id of the password field, compared against view ids in onFocusChange and onTouch to
     * tell the password field from the other inputs.
     */
    private int passwordFieldId;
    /**
     * "1" makes isInputValid demand a verification code and starts SMS watching; "0" hides the
     * code row. Taken from the intent, it is replaced by each PayCmd reply.
     */
    private String verifyCodeFlag = "";
    /**
     * 0 until bindViews picks a mode. For debit cards, 1 and 5 are first payment and 2 and 6 are
     * second payment; 5 and 6 also need a password. For credit cards, 3 is first binding and 4 is
     * second payment. Any other combination leaves 0, which isInputValid accepts unconditionally.
     */
    private int inputMode = 0;
    private String payMethod;
    private String cardNum = "";
    private String phoneNumber = "";
    private String idCard = "";
    private String cardholderName = "";
    private String bankId = "";
    private String bankName = "";
    private GridView keyboardGrid;
    private PasswordKeyboard keyboardHelper;
    String cardType = "";
    /**
     * Starts from the intent and is overwritten by BankCardVerifyCmd and PayCmd replies;
     * requestVerifyCode and payByType send the current value.
     */
    String payToken = "";
    boolean secondPay = false;
    /**
     * True only for a credit card on its first payment, so just expiry and CVN2 are checked.
     * onSuccess clears it once the PayCmd reply switches the form to code entry.
     */
    boolean expiryCvnRequired = false;
    Handler handler = new PayDialogHandler(this);
    private TextWatcher fieldWatcher = new FieldWatcher(this);
    private TextWatcher cvn2Watcher = new PayDialogCardWatcher(this);
    Runnable countdownTask = new PayDialogCountdown(this);

    /**
     * Returns the first run of six digits, or failing that four digits, at the earliest position.
     * For "code 123456" that is "123456"; for "12345" the six-digit branch fails and "1234" is
     * returned. It returns an empty string when no match exists.
     */
    String extractVerifyCode(String text) {
        Pattern pattern = Pattern.compile("\\d{6}|\\d{4}");
        Matcher matcher = pattern.matcher(text);
        String code = "";
        while (matcher.find()) {
            code = matcher.group(0);
            break;
        }
        return code;
    }

    /**
     * Must run after bindViews because every field used here is assigned there. One watcher is
     * shared by the date, password and code fields, while CVN2 has its own watcher.
     */
    private void bindListeners() {
        confirmButton.setOnClickListener(new PayDialogVerifyClick(this));
        Logger.log("NewPayDialog","7");
        requestCodeButton.setOnClickListener(new PayDialogResendClick(this));
        Logger.log("NewPayDialog","8");

        this.cvn2Edit.addTextChangedListener(cvn2Watcher);
        usedDateEdit.addTextChangedListener(fieldWatcher);
        passwordEdit.addTextChangedListener(fieldWatcher);
        verifyCodeEdit.addTextChangedListener(fieldWatcher);
        cvn2Edit.setOnFocusChangeListener(this);
        usedDateEdit.setOnFocusChangeListener(this);
        verifyCodeEdit.setOnFocusChangeListener(this);
        passwordEdit.setOnFocusChangeListener(this);
        Logger.log("NewPayDialog","9");
    }

    /**
     * Closes the address group opened with " (" and restricts matches to incoming messages (type
     * 1) whose body contains 支付 (payment) or 验证码 (verification code). It adds three arguments,
     * each prefixed with a comma separator.
     */
    private void appendBankFilter(StringBuffer buf, StringBuffer argsBuf) {
        buf.append(") and ((body like ?) or (body like ?)) and (type=?)");
        argsBuf.append(",%支付%");
        argsBuf.append(",%验证码%");
        argsBuf.append(",1");
    }

    /**
     * Comma-separated sender codes: entries without '*' must match the address exactly, while
     * "prefix*suffix" entries match addresses that start and end with those parts. For
     * "12345,100*99" the selection becomes " ((address=?) or (address like ? and address like ?))
     * and ((body like ?) or (body like ?)) and (type=?)" with args 12345, 100%, %99, %支付%, %验证码%,
     * 1. Arguments are joined and then split on commas, so no code may itself contain a comma.
     */
    private void loadSmsCodes(String codes) {
        Logger.log("NewPayDialog", "sms code:" + codes);
        String[] codeList = codes.split(",");
        List<String> fixedCodes = new ArrayList<String>();
        List<String> phoneNumberCodes = new ArrayList<String>();
        for (String code : codeList) {
            if (code.indexOf("*") == -1) {
                fixedCodes.add(code);
            } else {
                phoneNumberCodes.add(code);
            }
        }
        StringBuffer buf = new StringBuffer();
        StringBuffer argsBuf = new StringBuffer();
        buf.append(" (");
        for (int i = 0; i < fixedCodes.size(); i++) {
            buf.append("(address=?)");
            argsBuf.append(fixedCodes.get(i));
            if (i != fixedCodes.size() - 1) {
                buf.append(" or ");
                argsBuf.append(",");
            } else {
                // The body filter is appended exactly once, after the very last address term. It
                // is added here only when no wildcard entries follow.
                if (phoneNumberCodes.size() == 0) {
                    appendBankFilter(buf, argsBuf);
                }
            }
        }
        for (int j = 0; j < phoneNumberCodes.size(); j++) {
            // Length above 2 means at least one exact-address term already follows the opening "
            // (", so a separator is needed.
            if (buf.length() > 2) {
                buf.append(" or ");
                argsBuf.append(",");
            }
            buf.append("(address like ? and address like ?)");
            String arg = phoneNumberCodes.get(j);
            // Limit 2 splits at the first '*' only. A '*' is guaranteed by the earlier check, so
            // argParts always has two elements.
            String[] argParts = arg.split("\\*", 2);
            argsBuf.append(argParts[0] + "%");
            argsBuf.append(",");
            argsBuf.append("%" + argParts[1]);
            if (j == phoneNumberCodes.size() - 1) {
                appendBankFilter(buf, argsBuf);
            }
        }
        smsSelection = buf.toString();
        smsSelectionArgs = new String[0];
        smsSelectionArgs = argsBuf.toString().split(",");
        // Clears the code field and replaces any earlier observer so the new selection applies.
        registerSmsObserver();
    }

    /**
     * Mode "0" sends BindCardCmd and mode "1" sends BindConfirmCmd; any other mode sends nothing.
     * verifyCode comes from the last isInputValid call, so validation must run first. Replies come
     * back to onSuccess and onFailure of this activity.
     */
    final void payByType(String payMode, String payToken) {
        if (TextUtils.equals(payMode, "0")) {// 银行卡
            BindCardCmd cmd = new BindCardCmd("34A104");
            cmd.setPayToken(payToken);
            cmd.setAuthCode(verifyCode);
            // Only pay method "3" collects a password, which is decoded from the custom keypad
            // helper rather than read from the field text.
            if (TextUtils.equals(payMethod, "3")) {
                cmd.setCardPwd(keyboardHelper.decodeToText(keyboardHelper.getPassword()));
            }
            NetDispatcher.send(NewPayDialog.this, cmd, NewPayDialog.this, false);
        } else if (TextUtils.equals(payMode, "1")) {// 信用卡
            BindConfirmCmd cmd = new BindConfirmCmd("34A204");
            cmd.setPayToken(payToken);
            cmd.setAuthCode(verifyCode);

            NetDispatcher.send(NewPayDialog.this, cmd, NewPayDialog.this, false);
        }
    }

    /**
     * Has a side effect: it copies all four field values into the snapshot fields before checking
     * them. A code is needed only when verifyCodeFlag equals "1"; a null or "0" flag lets an empty
     * code pass. For example, mode 5 with password "xxxxxx", an empty code and flag "0" returns
     * true.
     */
    final boolean isInputValid() {
        boolean result = false;
        usedDate = usedDateEdit.getText().toString();
        cvn2 = cvn2Edit.getText().toString();
        password = passwordEdit.getText().toString();
        verifyCode = verifyCodeEdit.getText().toString();
        // 信用卡首次绑卡时只校验有效期和CVN2
        if (expiryCvnRequired) {
            if ((!TextUtils.isEmpty(usedDate) && !TextUtils.isEmpty(cvn2))) {
                result = true;
            }
        } else if (inputMode == 5) {
            if (!TextUtils.isEmpty(password) && (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1"))) {
                result = true;
            }
        } else if (inputMode == 6) {
            if (!TextUtils.isEmpty(password) && (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1"))) {
                result = true;
            }
        } else if (inputMode == 1) {
            if (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1")) {
                result = true;
            }
        } else if (inputMode == 2) {
            if (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1")) {
                result = true;
            }
        } else if (inputMode == 3) {
            if ((!TextUtils.isEmpty(usedDate) && !TextUtils.isEmpty(cvn2))
                    && (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1"))) {
                result = true;
            }
        } else if (inputMode == 4) {
            if (!TextUtils.isEmpty(verifyCode) || !TextUtils.equals(verifyCodeFlag, "1")) {
                result = true;
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Order matters here. Views are looked up first, then the intent fills the card fields, then
     * the card type and second-pay flag choose which rows show and which inputMode applies.
     * expiryCvnRequired is derived only after that. The confirm button may be enabled at the end.
     */
    private void bindViews() {
        usedDateEdit = (EditText) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_useddate_et", 1));
        cvn2Edit = (EditText) findViewById(ResourceUtils.getResId(NewPayDialog.this, "pp_dialog_activity_cvn2_et",
                1));
        passwordEdit = (TextView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_password_et", 1));
        verifyCodeEdit = (EditText) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_verifycode_et", 1));
        requestCodeButton = (Button) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_request_verify_code_btn", 1));
        confirmButton = (Button) findViewById(ResourceUtils.getResId(NewPayDialog.this, "pp_dialog_activity_confirm",
                1));
        requestCodeButton = (Button) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_request_verify_code_btn", 1));
        cancelButton = (Button) findViewById(ResourceUtils.getResId(NewPayDialog.this, "pp_payment_cancel_dialog",
                1));
        useDateLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_useddate", 1));
        cvn2Layout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_cvn2", 1));
        passwordLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_password", 1));
        verifyCodeLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_verifycode", 1));
        addNewCardLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_add_new_card_rel", 1));
        lastFourLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_bankcard_last_four_num_rel", 1));
        bankCardTypeText = (TextView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_bankcardtype", 1));
        lastFourText = (TextView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_bankcard_lastfournum", 1));
        bankLogoView = (ImageView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_banklogo", 1));
        addNewCardIcon = (ImageView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_add_new_card_iv", 1));
        bankCardChangeIcon = (ImageView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_bankcard_change", 1));
        sentText = (TextView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_sended_text", 1));
        addNewCardText = (TextView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_add_newcard_text", 1));
        keyboardLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "new_pp_keyboardLayout", 1));
        keyboardGrid = (GridView) findViewById(ResourceUtils.getResId(NewPayDialog.this, "pp_gv_keyboard",
                1));
        scrollView = (ScrollView) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_scrollview", 1));
        scrollInnerLayout = (RelativeLayout) findViewById(ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_scrollview_inner_layout", 1));
        Logger.log("NewPayDialog", "1");
        // 添加原生键盘
        ResourceUtils re = new ResourceUtils();
        // Builds the in-app keypad used for the password instead of the system IME; showKeyboard
        // attaches it to passwordEdit.
        keyboardHelper = new PasswordKeyboard(this, re);
        passwordFieldId = ResourceUtils.getResId(NewPayDialog.this,
                "pp_dialog_activity_password_et", 1);
        // 密码框绑定touch事件，弹出键盘
        if (passwordEdit != null) {
            passwordEdit.setOnTouchListener(NewPayDialog.this);
        }
        Logger.log("NewPayDialog", "2");
        cancelButton.setOnClickListener(new PayDialogCloseClick(this));
        Logger.log("NewPayDialog","21");
        Intent intent = this.getIntent();

        cardNum = intent.getStringExtra("card_num");
        phoneNumber = intent.getStringExtra("phone_number");
        idCard = intent.getStringExtra("id_card");
        cardholderName = intent.getStringExtra("name");
        bankId = intent.getStringExtra("bank_id");
        bankName = intent.getStringExtra("bank_name");
        cardType = intent.getStringExtra("card_type");
        payMethod = intent.getStringExtra("pay_method");
        payToken = intent.getStringExtra("pay_token");
        verifyCodeFlag = intent.getStringExtra("verifycode_flag");
        String secondPayFlag = intent.getStringExtra("second_pay");
        String phoneMask=intent.getStringExtra("phone_mask");
        if(!TextUtils.isEmpty(phoneMask)){
        	sentText.setText("验证码已发送至"+phoneMask);
        }
        Logger.log("NewPayDialog","22");
        // Without a bank id in the intent, the first card of the session's "bankcardList" supplies
        // it.
        if (TextUtils.isEmpty(bankId)) {
            @SuppressWarnings("unchecked")
            ArrayList<BankCard> cards = (ArrayList<BankCard>) PaymentState.sessionParams.get("bankcardList");
            BankCard firstBank = cards.get(0);
            bankId = firstBank.getBankId();
        }
        // A logo resource named after the bank id is set only for the ids in this list; other
        // banks keep the layout's default image.
        if (AppUtils.containsCode(bankId,
                "01020000,01030000,01050000,01040000,03010000,01000000,03080000,03030000,03040000,03100000,04105840")) {
            Logger.log("NewPayDialog", "will set bank icon:zsht_bank_card_" + bankId);
            bankLogoView.setBackgroundResource(ResourceUtils.getResId(NewPayDialog.this, "zsht_bank_card_" + bankId,
                    4));
        }
        Logger.log("NewPayDialog","23");
        
        if (TextUtils.equals(secondPayFlag, "yes")) {
            secondPay = true;
        }
        // Only on a second payment can the card row be tapped to switch cards; otherwise the
        // switch icon is hidden.
        if (secondPay) {
            lastFourLayout.setOnClickListener(new PayDialogToggleClick(this));
        } else {
            bankCardChangeIcon.setVisibility(View.GONE);
        }
        Logger.log("NewPayDialog","24");
        addNewCardLayout.setOnClickListener(new PayDialogAddCardClick(this));
        // Registering an OnClickListener makes a view clickable, so clickability is turned off
        // again right after.
        addNewCardLayout.setClickable(false);
        Logger.log("NewPayDialog","26");
        // Debit card: expiry and CVN2 rows are hidden. Pay methods 1 and 2 need only the SMS code,
        // while method 3 also needs the keypad password.
        if (TextUtils.equals(cardType, "0")) {// 储蓄卡
            useDateLayout.setVisibility(View.GONE);
            cvn2Layout.setVisibility(View.GONE);

            if (!secondPay) {
                showBankCardInfo();
                if (TextUtils.equals(payMethod, "1") || TextUtils.equals(payMethod, "2")) {// 只需要短信验证码
                    passwordLayout.setVisibility(View.GONE);
                    passwordEdit.setFocusable(false);
                    passwordEdit.setFocusableInTouchMode(false);
                    inputMode = 1;
                } else if (TextUtils.equals(payMethod, "3")) {// 密码和短信验证码
                    verifyCodeEdit.requestFocus();
                    inputMode = 5;
                }
            } else {
                showBankCardList();
                if (TextUtils.equals(payMethod, "1") || TextUtils.equals(payMethod, "2")) {// 只需要短信验证码
                    passwordLayout.setVisibility(View.GONE);
                    passwordEdit.setFocusable(false);
                    passwordEdit.setFocusableInTouchMode(false);
                    inputMode = 2;
                } else if (TextUtils.equals(payMethod, "3")) {// 密码和短信验证码
                    verifyCodeEdit.requestFocus();
                    inputMode = 6;
                }
            }
            Logger.log("NewPayDialog","3");
        } else if (TextUtils.equals(cardType, "1")) {// 信用卡
            if (!secondPay) {
                usedDateEdit.requestFocus();
                showBankCardInfo();
                passwordLayout.setVisibility(View.GONE);
                passwordEdit.setFocusable(false);
                passwordEdit.setFocusableInTouchMode(false);
                verifyCodeLayout.setVisibility(View.GONE);
                confirmButton.setEnabled(false);
                inputMode = 3;
            } else {
                verifyCodeEdit.requestFocus();
                showBankCardList();
                passwordLayout.setVisibility(View.GONE);
                passwordEdit.setFocusable(false);
                passwordEdit.setFocusableInTouchMode(false);
                useDateLayout.setVisibility(View.GONE);
                cvn2Layout.setVisibility(View.GONE);
                inputMode = 4;
            }
        }
        Logger.log("NewPayDialog","27");
        if (TextUtils.equals(verifyCodeFlag, "0")) {// 如果不是短信验证码则隐藏验证码
            verifyCodeLayout.setVisibility(View.GONE);
        }
        Logger.log("NewPayDialog", "check payMethod " + payMethod);
        // The SMS observer starts only when a code is expected.
        if (TextUtils.equals(verifyCodeFlag, "1")) {
            loadSmsCodes(GlobalConstants.SMS_CODES);
        }
        expiryCvnRequired = TextUtils.equals("1", cardType) && !secondPay;
        if (canConfirm()) {
            confirmButton.setEnabled(true);
        }
        Logger.log("NewPayDialog","4");
    }

    /**
     * Shows the first two characters of the bank name followed by the card kind in red. For
     * example, "ABCD Bank" with type "1" renders "AB" plus a red 信用卡 (credit card). Any type other
     * than "0" or "1" gives no suffix.
     */
    private void showBankType(String bankName, String cardType) {
        String bankType = bankName;
        String cardTypeDesc = "";
        if (!TextUtils.isEmpty(bankName)) {
            bankType = bankName.substring(0, 2);
        }
        if (TextUtils.equals(cardType, "0")) {
            cardTypeDesc = "储蓄卡";
        } else if (TextUtils.equals(cardType, "1")) {
            cardTypeDesc = "信用卡";
        }
        bankCardTypeText.setText(Html.fromHtml(bankType + "<font color='red'>" + cardTypeDesc + "</font>")); // 显示带颜色的字体
    }

    /**
     * First-time credit card binding: sends PayCmd with bind flag "1", an empty bind id and the
     * card, holder and device details. The progress shown here is dismissed in onSuccess or
     * onFailure. A successful reply moves the form to SMS-code entry.
     */
    final void submitBindCard() {
        AppUtils.showProgress(NewPayDialog.this);
        PayCmd cmd = new PayCmd("28A204");
        cmd.setOrderNo(GlobalConstants.orderNo);
        cmd.setIsBind("1");
        cmd.setBindId("");
        cmd.setMerVerifyCodeFlag("0");
        cmd.setUserId(phoneNumber);
        cmd.setCardNum(cardNum);
        cmd.setExpirationDate(usedDate);
        cmd.setCvn2(cvn2);
        cmd.setAccName(cardholderName);
        cmd.setIdNo(idCard);
        // 安全控制参数
        cmd.setImei(AppUtils.getDeviceInfo(NewPayDialog.this, 1));
        cmd.setImsi(AppUtils.getDeviceInfo(NewPayDialog.this, 2));
        cmd.setCpuSerial(AppUtils.getCpuSerial());
        cmd.setMacAddr(AppUtils.getMacAddress(this));
        cmd.setUserIp(AppUtils.getLocalIpAddress());
        NetDispatcher.send(NewPayDialog.this, cmd, NewPayDialog.this, false);
    }

    /**
     * 按服务端返回的错误码分类显示错误对话框
     */
    private void handleErrorCode(String msg, String code) {
        // The first code group opens a dialog that calls back into onPayResult with 1, the second
        // with 0, and any other code opens a dialog with no callback.
        if (AppUtils.containsCode(code, "2S9999,2P4005,2P5003,2S0004,TR0001,TR0002,TR0003,TR0004,TR0005,TR0006")) {
            AppUtils.showMessageDialog(NewPayDialog.this, msg, NewPayDialog.this, 1);
        } else if (AppUtils.containsCode(code,
                "2S0002,2P5046,2P5051,2P5052,2P5018,2P5014,TP0001,TP0003,TP0004,TP0006,TP0008,TP0009,TP0010,TP0011,TP0012,TP0014,TP0015")) {
            AppUtils.showMessageDialog(NewPayDialog.this, msg, NewPayDialog.this, 0);
        } else {
            AppUtils.showMessageDialog(NewPayDialog.this, msg, null, -1);
        }
    }

    /**
     * Asks the server to send a new SMS code for the current payToken; a TokenCmd success reply
     * starts the resend countdown in onSuccess.
     */
    final void requestVerifyCode() {
        TokenCmd cmd = new TokenCmd("645004");
        cmd.setPayToken(payToken);
        NetDispatcher.send(NewPayDialog.this, cmd, NewPayDialog.this, false);
    }

    private void registerSmsObserver() {
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }
        verifyCodeEdit.setText("");
        // The new Handler binds to the calling thread's looper, which is the UI thread when this
        // runs from bindViews or onSuccess.
        smsObserver = new SmsObserver(NewPayDialog.this, new Handler());
        // 注册内容观察者
        getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
    }

    /**
     * Notifies the merchant callback with status 1 and the session's "payamt" value. It clears the
     * callback so the merchant hears the result only once.
     */
    private void finishWithSuccess() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("pay_success", "yes");
        setResult(RESULT_CANCELED, resultIntent);
        if (PaymentState.merchantCallback != null) {
            String requestAmt = PaymentState.sessionParams.get("payamt").toString();
            PaymentState.merchantCallback.responseData(1, requestAmt);
            PaymentState.merchantCallback = null;
        }
        finish();
    }

    /**
     * Same flow as finishWithSuccess but reports status -4 and marks the result with
     * "to_merchant".
     */
    private void finishToMerchant() {
        Intent resultIntent = new Intent();
        resultIntent.putExtra("to_merchant", "yes");
        setResult(RESULT_CANCELED, resultIntent);
        // 返回商户通知
        if (PaymentState.merchantCallback != null) {
            String requestAmt = PaymentState.sessionParams.get("payamt").toString();
            PaymentState.merchantCallback.responseData(-4, requestAmt);
            // 接口置空
            PaymentState.merchantCallback = null;
        }
        finish();
    }

    /**
     * Reads card details from the session's "bankinfo" PayParams, whose amount and remark fields
     * feed the bank name and card type. Its currency field is masked as the card number.
     */
    private void showBankCardInfo() {
        PayParams bankInfo = null;
        if (PaymentState.sessionParams.get("bankinfo") != null) {
            bankInfo = (PayParams) PaymentState.sessionParams.get("bankinfo");
        }
        showBankType(bankInfo.getAmount(), bankInfo.getRemark());
        lastFourText.setText("尾号" + AppUtils.maskCardNum(bankInfo.getCurrency()));
    }

    /**
     * Shows the first card in the session list; a missing list leaves the row unchanged.
     */
    private void showBankCardList() {
        @SuppressWarnings("unchecked")
        ArrayList<BankCard> cardList = (ArrayList<BankCard>) PaymentState.sessionParams.get("bankcardList");
        BankCard firstBank;
        if (cardList != null) {
            firstBank = cardList.get(0);
            showBankType(firstBank.getBankName(), firstBank.getCardType());
            lastFourText.setText("尾号" + AppUtils.maskCardNum(firstBank.getCardNum()));
        }
    }

    /**
     * Shows the keypad only if it is hidden, so repeated focus and touch events do not attach it
     * twice; the current orientation is passed to the keypad helper.
     */
    private void showKeyboard() {
        if (keyboardLayout != null && !keyboardLayout.isShown()) {
            keyboardLayout.setVisibility(View.VISIBLE);
            keyboardHelper.attachKeyboard(passwordEdit, getResources().getConfiguration().orientation);
        }
    }

    private void hideKeyboard() {
        if (keyboardLayout != null && keyboardLayout.isShown()) {
            keyboardLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Pins the button to its current measured size so changing text does not resize it. Any
     * pending countdownTask is removed before posting, so only one one-second chain runs.
     */
    private void startCountdown() {
        // 固定发送验证码按钮大小
        int oldWidth = requestCodeButton.getWidth();
        int oldHeight = requestCodeButton.getHeight();
        requestCodeButton.setWidth(oldWidth);
        requestCodeButton.setHeight(oldHeight);
        requestCodeButton.setText("60");
        if (Integer.parseInt(requestCodeButton.getText().toString()) <= 0) {
            stopCountdown();
        } else {
            requestCodeButton.setEnabled(false);
            handler.removeCallbacks(countdownTask);
            handler.postDelayed(countdownTask, 1000);
        }
    }

    /**
     * Re-enables the resend button with the 获取 (get) label and cancels any queued countdown tick.
     */
    final void stopCountdown() {
        requestCodeButton.setEnabled(true);
        requestCodeButton.setText("获取");
        handler.removeCallbacks(countdownTask);
    }

    private boolean canConfirm() {
    	return false;
    }

    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Maps dialog results: 0 closes this screen, and 1 returns to the merchant with status -4. Any
     * other value is ignored.
     */
    @Override
    public void onPayResult(int extra) {
        if (extra == 0) {
            finish();
        } else if (extra == 1) {// 返回商户
            finishToMerchant();
        }
    }

    @Override
    public void onSuccess(final Cmd cmd) {
        // Progress is dismissed before the finishing check, so a reply that arrives after close
        // still clears the spinner.
        AppUtils.dismissProgress();
        if (isFinishing()) {
            return;
        }
        // The type checks are independent ifs, so each reply type runs only its own block.
        if (cmd instanceof BankCardVerifyCmd) {
            payToken = ((BankCardVerifyCmd) cmd).getPayToken();
        }
        // After a first-time bind request succeeds, the form switches from expiry and CVN2 to code
        // entry. Clearing expiryCvnRequired makes isInputValid fall through to the inputMode
        // rules.
        if (cmd instanceof PayCmd) {// 绑卡以后的获取短信/两次支付的验证码
            PayCmd pay = (PayCmd) cmd;
            payToken = pay.getPayToken();
            verifyCodeLayout.setVisibility(View.VISIBLE);
            expiryCvnRequired = false;
            verifyCodeFlag = pay.getVerifyCodeFlag();
            if (!isInputValid()) {
                confirmButton.setEnabled(false);
            } else {
                confirmButton.setEnabled(true);
            }
            sentText.setText("验证码已发送至" + pay.getPhoneMask());
            if (TextUtils.equals(verifyCodeFlag, "1")) {// 仍然需要接收短信为用户填充验证码
                loadSmsCodes(GlobalConstants.SMS_CODES);
            }
        }
        // A successful BindCardCmd or BindConfirmCmd ends the payment: a toast is shown and the
        // merchant is notified through finishWithSuccess.
        if (cmd instanceof BindCardCmd) {
            ((BindCardCmd) cmd).getBindId();
            AppUtils.showToast(NewPayDialog.this, "银行卡支付成功");
            finishWithSuccess();
        }
        if (cmd instanceof BindConfirmCmd) {
            ((BindConfirmCmd) cmd).getBindId();
            AppUtils.showToast(NewPayDialog.this, "信用卡支付成功");
            finishWithSuccess();
        }
        if (cmd instanceof TokenCmd) {
            startCountdown();
        }
    }

    @Override
    public void onMessage(String type, String message) {

    }

    @Override
    public void onFailure(Cmd cmd) {
        AppUtils.dismissProgress();
        String msg = cmd.getResultInfo();
        String code = cmd.getResultCode();
        // An empty server message is replaced by 系统繁忙，本次支付未能完成 (system busy, payment not
        // completed).
        if (TextUtils.isEmpty(msg)) {
            msg = "系统繁忙，本次支付未能完成";
        }
        // 首次绑卡失败时禁用确认按钮
        if ((cmd instanceof PayCmd) && !secondPay) {
            confirmButton.setEnabled(false);
        }
        // 银行卡绑卡,信用卡绑卡,获取短信,支付都需要处理
        handleErrorCode(msg, code);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A child activity returning "finish_activity" = "yes" closes this screen too.
        if (data != null && TextUtils.equals(data.getStringExtra("finish_activity"), "yes")) {
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (passwordLayout != null && passwordLayout.getVisibility() == View.VISIBLE) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                keyboardGrid.setNumColumns(6);
                keyboardHelper.refreshKeyboard(2);
            } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
                keyboardGrid.setNumColumns(3);
                keyboardHelper.refreshKeyboard(1);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtils.getResId(NewPayDialog.this, "zsht_pp_dialog_activity", 2));
        this.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        bindViews();
        bindListeners();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (view.getId() != passwordFieldId && hasFocus) {
            hideKeyboard();
        } else if (view.getId() == passwordFieldId && hasFocus) {
            Logger.log("NewPayDialog", "et_password focused");
            hideSoftInput();
            showKeyboard();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        switch (event.getKeyCode()) {
        case KeyEvent.KEYCODE_BACK:
            if (keyboardLayout != null && keyboardLayout.isShown()) {
                keyboardLayout.setVisibility(View.GONE);
            }
            // 返回商户通知
            if (PaymentState.merchantCallback != null && secondPay) {
                PaymentState.merchantCallback.responseData(-4, "-1");
                PaymentState.merchantCallback = null;
            }
            result = super.onKeyDown(keyCode, event);
            break;
        default:
            result = super.onKeyDown(keyCode, event);
            break;
        }
        return result;
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (smsObserver != null) {
            getContentResolver().unregisterContentObserver(smsObserver);
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (smsObserver != null) {
            getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, smsObserver);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getId() == passwordFieldId) {
            Logger.log("NewPayDialog", "will show keyBOardLayout keyboardLayout" + keyboardLayout);
            if (passwordEdit != null) {
                passwordEdit.requestFocus();
            }
            showKeyboard();
            hideSoftInput();
        } else {
            Logger.log("NewPayDialog", "will set keyBOardLayout gone");
            if (keyboardLayout != null) {
                keyboardLayout.setVisibility(View.GONE);
            }
        }
        return true;
    }
}
