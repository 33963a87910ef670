/*
 * Hosts one SDK screen per launch, chosen by the "intent_type" extra. onCreate builds the matching
 * view (account security, client center, records, messages, a web page, user center or phone
 * binding), adds it full-screen and wires its back button to finish the activity. While the
 * activity lives it also listens for incoming SMS broadcasts. A message from one fixed sender is
 * cut down to a verification code by two regular expressions held by GameSDK, and the code is
 * handed to the user-center view. onBackPressed passes the back key to the view on screen instead
 * of closing the activity itself.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.view.ViewGroup.LayoutParams;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.IntentTypes;
import mobi.zendanix.sdk.game.activity.view.BindPhoneNumberView;
import mobi.zendanix.sdk.game.floatbox.base.BindPhoneView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView.OnBackButtonClickListener;
import mobi.zendanix.sdk.game.floatbox.view.AccountSecurityView;
import mobi.zendanix.sdk.game.floatbox.view.ClientCenterView;
import mobi.zendanix.sdk.game.floatbox.view.NormalWebView;
import mobi.zendanix.sdk.game.floatbox.view.UserCenterView;
import mobi.zendanix.sdk.game.floatbox.view.UserMessageCenterView;
import mobi.zendanix.sdk.game.floatbox.view.UserRecordsView;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.util.StringUtilMain;

public class SMContainerActivity extends Activity {
    /**
     * Holds the view for most intent types so onBackPressed can pass the back key to it; it stays
     * null for the user-center and bind-phone types.
     */
    FloatBaseView baseView = null;
    /**
     * Set only for the bind-phone type, and cleared after its first back press.
     */
    BindPhoneView mBindPhoneView = null;
    /**
     * Kept apart from baseView because it is the only view the SMS receiver hands a code to, and
     * it takes the back key ahead of baseView.
     */
    UserCenterView mUserCenterView;
    private BindPhoneReceiver mBindPhoneReceiver;
    private GameSDK sdk;

    /**
     * 接收短信广播，自动填充验证码
     */
    public class BindPhoneReceiver extends BroadcastReceiver {
        final String TAG = "BindPhoneReceiver";
        /**
         * The same action string is added to the intent filter in onCreate and checked again in
         * onReceive.
         */
        final String SMS_RECEIVER = "android.provider.Telephony.SMS_RECEIVED";

        @Override
        public void onReceive(Context context, Intent intent) {
            DebugSetting.toLog("receiver   . .. . . .. . ");
            if (intent.getAction().equals(SMS_RECEIVER)) {
                StringBuffer sb = new StringBuffer();
                String content = null;
                String sender = null;
                // 从intent里面获取传送过来的信息
                Bundle bundle = intent.getExtras();
                // 判断是否有值
                if (bundle != null) {
                    // 要接收到的，是一内置的sms协议的块数据
                    Object[] pdus = (Object[]) bundle.get("pdus");

                    // Each PDU is decoded separately. The loop below keeps the last PDU's address
                    // and joins the bodies, so a message split across several PDUs is searched
                    // whole for a code.
                    SmsMessage[] message = new SmsMessage[pdus.length];
                    // Each raw byte array in the "pdus" extra is turned into an SmsMessage with
                    // createFromPdu.
                    for (int i = 0; i < pdus.length; i++) {
                        message[i] = SmsMessage
                                .createFromPdu((byte[]) pdus[i]);

                    }
                    for (SmsMessage currentMessage : message) {
                        sb.append("短信来自：");
                        sb.append(currentMessage.getDisplayOriginatingAddress()
                                + "\n");
                        sender = currentMessage.getDisplayOriginatingAddress();
                        content = (content == null ? "" : content) + currentMessage.getMessageBody();
                    }

                    // A code is extracted only when the last PDU's sender equals this fixed
                    // address; content is non-null as soon as at least one PDU was read.
                    if (sender != null && "10600000000000".equals(sender)
                            && content != null) {
                        // verifyCode is null when either pattern finds nothing, and it is passed
                        // on as it is.
                        String verifyCode = getVerifyCode(
                                GameSDK.getInstance().verifyCodePattern1,
                                GameSDK.getInstance().verifyCodePattern2,
                                content);

                        // Only the user-center screen receives the code; under any other intent
                        // type this field is null and the code is dropped.
                        if (mUserCenterView != null) {
                            mUserCenterView.setBindPhoneVerifyCode(verifyCode);
                        }
                    }

                    DebugSetting.toLog(sb.toString());

                }
            }

        }

    }

    /**
     * 从短信中获取验证码：先用pattern1匹配，再在第一个匹配结果中用pattern2取第一个匹配
     */
    public String getVerifyCode(String pattern1, String pattern2, String msg) {
        // Works in two stages: pattern1 finds the first stretch of the message that holds the
        // code, and pattern2 runs only inside that stretch, returning its first match. For
        // example, with pattern1 "code:\\d+" and pattern2 "\\d+", the text "your code:4821." gives
        // "code:4821" and then "4821". The result is null if either find fails, and both patterns
        // are compiled again on every call.
        Pattern p1 = Pattern.compile(pattern1);
        Pattern p2 = Pattern.compile(pattern2);
        Matcher m1 = p1.matcher(msg);
        String result = null;
        if (m1.find()) {
            Matcher m2 = p2.matcher(m1.group());
            if (m2.find()) {
                result = m2.group();
            }
        }

        return result;
    }

    private OnBackButtonClickListener mOnBackButtonClickListener;

    /**
     * Sets the orientation, builds one view for the requested type, and then registers the SMS
     * receiver.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        sdk = GameSDK.getInstance();
        // The orientation follows the SDK-wide landscape flag.
        if (GameSDK.getSdkIsLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        // One listener is shared by every view, so the back button inside any screen closes the
        // whole activity.
        mOnBackButtonClickListener = new OnBackButtonClickListener() {
            @Override
            public void onBackButtonClicked() {
                finish();
            }
        };

        Intent intent = getIntent();
        String strType = intent.getStringExtra("intent_type");
        String strTittle = intent.getStringExtra("intent_tittle");
        // The type is compared with each IntentTypes constant in turn; a type that matches none
        // adds no view, but the receiver below is still registered.
        if (strType.equals(IntentTypes.TYPE_ACCOUNT_SECURITY)) {

            baseView = new AccountSecurityView(this, strTittle);
            baseView.setOnBackButtonClickListener(mOnBackButtonClickListener);
            baseView.setTittle(strTittle);
            addContentView(baseView, lp);

        } else if (strType.equals(IntentTypes.TYPE_CLIENT_CENTER)) {

            baseView = new ClientCenterView(this);
            baseView.setOnBackButtonClickListener(mOnBackButtonClickListener);
            baseView.setTittle(strTittle);
            addContentView(baseView, lp);

        } else if (strType.equals(IntentTypes.TYPE_CONSUME_RECORD)) {
            UserInfo userInfo = GameSDK.getInstance().getUserInfo();
            baseView = new UserRecordsView(this, userInfo);
            baseView.setOnBackButtonClickListener(mOnBackButtonClickListener);
            baseView.setTittle(strTittle);
            addContentView(baseView, lp);

        } else if (strType.equals(IntentTypes.TYPE_MESSAGE_CENTER)) {

            baseView = new UserMessageCenterView(this);
            baseView.setOnBackButtonClickListener(mOnBackButtonClickListener);
            baseView.setTittle(strTittle);
            addContentView(baseView, lp);

        } else if (strType.equals(IntentTypes.TYPE_GAME_FORUM)) {
            String strUrl = intent.getStringExtra("intent_url");
            baseView = new NormalWebView(this);
            baseView.setOnBackButtonClickListener(mOnBackButtonClickListener);
            baseView.setTittle(strTittle);
            addContentView(baseView, lp);

            // The page is loaded only when a non-empty "intent_url" extra was passed; otherwise
            // the web view stays blank.
            if (StringUtilMain.isEmpty(strUrl) == false) {
                ((NormalWebView) baseView).webView.loadUrl(strUrl);
            }

        } else if (strType.equals(IntentTypes.TYPE_GAME_AREA)) {
            String strUrl = intent.getStringExtra("intent_url");
            // This view is also kept in baseView, so onBackPressed forwards to it.
            NormalWebView normalWebView = new NormalWebView(this);
            baseView = normalWebView;
            normalWebView
                    .setOnBackButtonClickListener(mOnBackButtonClickListener);
            normalWebView.setTittle(strTittle);
            addContentView(normalWebView, lp);

            if (StringUtilMain.isEmpty(strUrl) == false) {
                normalWebView.webView.loadUrl(strUrl);
            }

        } else if (strType.equals(IntentTypes.TYPE_USER_CENTER)) {
            // The view is built from the current GameSDK user info and kept in mUserCenterView,
            // not in baseView, so the SMS receiver can reach it.
            if (mUserCenterView == null) {

                UserInfo userInfo = GameSDK.getInstance().getUserInfo();
                mUserCenterView = new UserCenterView(this, userInfo);

            }
            mUserCenterView
                    .setOnBackButtonClickListener(mOnBackButtonClickListener);
            mUserCenterView.setTittle(strTittle);
            addContentView(mUserCenterView, lp);
        } else if (strType.equals(IntentTypes.TYPE_BIND_PHONE)) {
            // The bind-phone screen is a BindPhoneView frame with a BindPhoneNumberView inside;
            // baseView stays null for this type.
            mBindPhoneView = new BindPhoneView(this, "绑定手机");
            UserInfo userInfo = GameSDK.getInstance().getUserInfo();
            BindPhoneNumberView mBindPhoneNumberView = new BindPhoneNumberView(
                    this, userInfo, true);
            mBindPhoneNumberView.setBind(false);
            mBindPhoneView.addView(mBindPhoneNumberView);
            addContentView(mBindPhoneView, lp);
        }

        // Registered for every intent type, and paired with the unregister call in onDestroy.
        mBindPhoneReceiver = new BindPhoneReceiver();
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction(mBindPhoneReceiver.SMS_RECEIVER);
        registerReceiver(mBindPhoneReceiver, myIntentFilter); // 注册监听函数

    }

    @Override
    protected void onDestroy() {
        if (mBindPhoneReceiver != null) {
            unregisterReceiver(mBindPhoneReceiver);
        }
        super.onDestroy();
    }

    /**
     * super.onBackPressed is never called, so the back key does not close the activity by itself;
     * it is only passed on. The bind-phone view is told once and then dropped, and the user-center
     * view comes before baseView.
     */
    @Override
    public void onBackPressed() {

        if (mBindPhoneView != null) {
            mBindPhoneView.onBackPress(this);
            mBindPhoneView = null;
        }
        if (mUserCenterView != null) {
            mUserCenterView.onBackPress();
        } else if (baseView != null) {
            baseView.onBackPress();
        }

    }

}
