/*
 * Runs the loading step of a payment: it clears the shared SessionManager state, reads the
 * "isCreditCard" and "xml" extras, loads a configuration file from app-private storage into
 * ConfigManager, checks the trade time and the network, and then starts a RequestTask on a
 * background thread. onCreate drives this, and startPayment builds the PaymentInfo that the static
 * helpers and onBackPressed later read back from the session. The order in onCreate is loadConfig,
 * then ConfigManager.init, then the trade-time and network checks.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.Log;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.veldavia.gcld.zendanix2.R;
import com.ralsadex.hyt.unionpay.plugin.data.ConfigManager;
import com.ralsadex.hyt.unionpay.plugin.data.PaymentInfo;
import com.ralsadex.hyt.unionpay.plugin.data.ProgressListener;
import com.ralsadex.hyt.unionpay.plugin.data.model.PayResponse;
import com.ralsadex.hyt.unionpay.plugin.data.result.PayResult;
import com.ralsadex.hyt.unionpay.plugin.data.service.NetworkChecker;
import com.ralsadex.hyt.unionpay.plugin.data.service.RequestTask;
import com.ralsadex.hyt.unionpay.plugin.data.service.SessionManager;
import com.ralsadex.hyt.unionpay.plugin.ui.dialog.PopupDialog;
import com.ralsadex.hyt.unionpay.plugin.ui.util.ActivityUtils;
import com.ralsadex.hyt.unionpay.plugin.ui.util.DialogUtils;
import com.ralsadex.hyt.unionpay.plugin.util.CryptoUtils;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class LoadingActivity extends Activity {

    /**
     * Counts calls made by retryActivityRequest; it is never reset, so its limit of five holds for
     * this activity instance's whole life.
     */
    int activityRetryCount;
    boolean started = false;
    /**
     * Counts calls made by retryNetworkRequest, capped at five in the same way.
     */
    int networkRetryCount;
    /**
     * Holds the thread of the latest started RequestTask so onBackPressed can interrupt it;
     * startOrderQuery replaces it.
     */
    Thread paymentThread;
    /**
     * Static, so the value is shared by all instances and carries over between launches; an extra
     * other than "0" or "1" leaves the previous value in place.
     */
    public static boolean creditCardMode = false;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to run before setContentView, or Android rejects the call.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.tcl_upay_index);

        TextView textView = (TextView)findViewById(R.id.tcl_banquan_year);
        Time time = new Time("GMT+8");
        time.setToNow();

        // The shown end year never drops below 2013: a clock set to any earlier year still shows
        // 2013.
        int year = time.year < 2013 ? 2013:time.year;
        textView.setText("© 2002-" + String.valueOf(year));

        // The session is cleared first, so startPayment finds no PaymentInfo and builds it from
        // this intent's "xml" extra.
        SessionManager.getInstance().setPaymentCallback(null);
        SessionManager.getInstance().setPaymentInfo(null);
        SessionManager.getInstance().clear();
        final Bundle bundle=this.getIntent().getExtras();
        String isCreditCard = bundle.getString("isCreditCard");
        if (isCreditCard.equals("0")) {
            creditCardMode = false;
        } else if (isCreditCard.equals("1")) {
        	creditCardMode = true;
        }

        SeekBar seekBar = (SeekBar)findViewById(R.id.tcl_bar);
        // The progress animation thread is started only when the bar is enabled.
        if (seekBar.isEnabled()) {
            new Thread(new ProgressRunnable(this, seekBar)).start();
        }

        loadConfig();
        ConfigManager.getInstance().init();

        boolean isValidTime = true;

        // In the no-trade window payment is not started, but the network checks below still run
        // and can show their own dialog.
        if (NetworkChecker.isNoTradeTime()) {
            isValidTime = false;
            showMessage("当前时间不可交易(" + NetworkChecker.getNoTradeTime() + ")");
        }

        int network = NetworkChecker.getNetworkType(this);
        // A network type of 0 shows "no network available" and nothing is started.
        if (network == 0) {
            showMessage("无可用网络");
        } else {
            // On cmwap only the prompt to switch to cmnet is shown; payment does not start,
            // because the check below requires NETWORK_NORMAL.
            if (NetworkChecker.NETWORK_CMWAP == network) {
                PopupDialog dialog = DialogUtils.createDialog(this, 1, "确定", null, "当前移动网络接入点为cmwap，客户端网络将不可用，请将接入点修改为cmnet", null);
                dialog.setConfirmListener(new DialogClickListener(this));
                dialog.show();
            }

            // Any other outcome leaves the activity on the loading screen with only a dialog.
            if (NetworkChecker.NETWORK_NORMAL == network && isValidTime) {
                startPayment();
            }
        }
    }

    /**
     * Shows a one-button dialog with the message, and DialogCallback handles its confirm button.
     */
    final void showMessage(String msg) {
        PopupDialog dialog = DialogUtils.createDialog(this, 1, "确定", null, msg, null);
        dialog.setConfirmListener(new DialogCallback(this));
        dialog.show();
    }

    /**
     * Installs a ProgressListener bound to this activity and reuses the session's PaymentInfo when
     * there is one. It then starts the init request with InitCallback and keeps the returned
     * thread so a back press can stop it.
     */
    final void startPayment() {
        ProgressListener listener = new ProgressListener();
        listener.setActivity(this);
        SessionManager.getInstance().setProgressListener(listener);

        PaymentInfo paymentInfo = SessionManager.getInstance().getPaymentInfo();
        if (paymentInfo == null) {
            Bundle bundle = this.getIntent().getExtras();
            String refXML = bundle.getString("xml");
            PayResponse pr = new PayResponse();
            // Only the merchant id, merchant order id, order time and sign are copied from the
            // parsed response.
            pr = (PayResponse)pr.convertXmlStringToObject(refXML, pr);

            paymentInfo = new PaymentInfo();
            paymentInfo.setMerchantId(pr.getMerchantId());
            paymentInfo.setMerchantOrderId(pr.getMerchantOrderId());
            paymentInfo.setMerchantOrderTime(pr.getMerchantOrderTime());  		//订单交易时间
            paymentInfo.setSign(pr.getSign());

            // The optional ActivityName is the class that onBackPressed launches to return the
            // result.
            if (!TextUtils.isEmpty(bundle.getString("ActivityName"))) {
                paymentInfo.setActivityName(bundle.getString("ActivityName"));
            }
        }

        SessionManager.getInstance().setPaymentInfo(paymentInfo);

        RequestTask task = new RequestTask(this, new InitCallback(this, this, getCurrentFocus()));
        task.setMerchantId(paymentInfo.getMerchantId());
        paymentThread = task.prepare().build().start();
    }

    /**
     * Sends an order query built from the transaction id, the merchant fields and the sign. It
     * replaces paymentThread, so a later back press interrupts this query rather than the init
     * request.
     */
    static void startOrderQuery(LoadingActivity activity, PaymentInfo paymentInfo) {
        RequestTask task = new RequestTask(activity,
                new OrderQueryCallback(activity, activity, activity.getCurrentFocus()));
        task.setOrderParams(paymentInfo.getTransactionId(), paymentInfo.getMerchantId(),
                paymentInfo.getMerchantOrderId(), paymentInfo.getMerchantOrderTime(), paymentInfo.getSign());
        activity.paymentThread = task.prepare().build().start();
    }

    // each request type is retried at most five times
    static void retryActivityRequest(LoadingActivity activity) {
        // Once five retries have been made, further calls do nothing.
        if (activity.activityRetryCount < 5) {
            activity.activityRetryCount++;
            // The retry is not stored in paymentThread, so onBackPressed does not interrupt it.
            new RequestTask(activity,
                    new ActivityRequestCallback(activity, activity, activity.getWindow().getDecorView())).sendRequest(RequestTask.ORDER_QUERY);
        }
    }

    static void retryNetworkRequest(LoadingActivity activity) {
        // Retries the init request with NetworkRequestCallback, capped at five like the activity
        // retry.
        if (activity.networkRetryCount < 5) {
            activity.networkRetryCount++;
            new RequestTask(activity,
                    new NetworkRequestCallback(activity, activity, activity.getWindow().getDecorView())).sendRequest(RequestTask.INIT);
        }
    }

    /**
     * On first run the file is missing, so the embedded constant's bytes are written to a private
     * file. The file is then read in full, passed through CryptoUtils.decode and handed to
     * ConfigManager.load. Each failure shows a retry message rather than throwing.
     */
    protected final void loadConfig() {
        String fileName = "tcl.unionpay.config.cig";
        String content = "PD94bWwgdmVyc2lvbj0iMS4wIiBlbmNvZGluZz0iVVRGLTgiPz4NCjxjb25maWcgdmVyc2lvbj0iMjAxMTEyMTUuMCI+DQogICAgPGZyb250UHViS2V5IHZlcnNpb249IjIwMTEwODIyLjAiPg0KICAgICAgICA8b25lbGluZT48IVtDREFUQVtNSUdmTUEwR0NTcUdTSWIzRFFFQkFRVUFBNEdOQURDQmlRS0JnUUNvd25OQ29objN3NElKZ0Rsemg2cFp3RVNmQnd3OWtKb0JhS0hvVTFBNEhVRjRxbXRFdEN4TjhlU2gzMW9BWG03dG9MSEs5U3l4SjFWSmkvd1J3Vkx4UjdYVUNCMUdBR1gvZmQ5VGtoZThMN2dZMG1vd01xNG9TZFBQYmJmL05SSFBXY3FrQ21oTWtqaGMzdmdKNlVOQlFSSHJwUllZTHNEZzdVaEFPay9JRFFJREFRQUJdXT48L29uZWxpbmU+DQogICAgICAgIDxuPmE4YzI3MzQyYTIxOWY3YzM4MjA5ODAzOTczODdhYTU5YzA0NDlmMDcwYzNkOTA5YTAxNjhhMWU4NTM1MDM4MWQ0MTc4YWE2YjQ0YjQyYzRkZjFlNGExZGY1YTAwNWU2ZWVkYTBiMWNhZjUyY2IxMjc1NTQ5OGJmYzExYzE1MmYxNDdiNWQ0MDgxZDQ2MDA2NWZmN2RkZjUzOTIxN2JjMmZiODE4ZDI2YTMwMzJhZTI4NDlkM2NmNmRiN2ZmMzUxMWNmNTljYWE0MGE2ODRjOTIzODVjZGVmODA5ZTk0MzQxNDExMWViYTUxNjE4MmVjMGUwZWQ0ODQwM2E0ZmM4MGQ8L24+DQogICAgICAgIDxlPjAxMDAwMTwvZT4NCiAgICAgICAgPC9mcm9udFB1YktleT4NCiAgICA8dXBvcFB1YktleSB2ZXJzaW9uPSIyMDExMDMyNS4wIj4NCiAgICAgICAgPG9uZWxpbmU+PCFbQ0RBVEFbTUlHZk1BMEdDU3FHU0liM0RRRUJBUVVBQTRHTkFEQ0JpUUtCZ1FEUTY0UDNUdmZpZWQranhMVXB4MWRQellIUzVyU2NCQTZkTUhlb3d2Y3E0T0pMS1RyQ1Y4T25CaVBIRVB2VDd1SSt3dktVa01oa3ltUG9vRzlPZ2ZvRlNTeE1QVnhiSGFnNGk5MURVUlRFSnJwUjRrTlo1ZEZZeDE0dGJqNlpKeFM2MEwzM0lWYWQxdElTZlpxZzlKbG14Qzd2QlJISDVQNmVPUDU2TnQzWklRSURBUUFCXV0+PC9vbmVsaW5lPg0KICAgICAgICA8bj5kMGViODNmNzRlZjdlMjc5ZGZhM2M0YjUyOWM3NTc0ZmNkODFkMmU2YjQ5YzA0MGU5ZDMwNzdhOGMyZjcyYWUwZTI0YjI5M2FjMjU3YzNhNzA2MjNjNzEwZmJkM2VlZTIzZWMyZjI5NDkwYzg2NGNhNjNlOGEwNmY0ZTgxZmEwNTQ5MmM0YzNkNWM1YjFkYTgzODhiZGQ0MzUxMTRjNDI2YmE1MWUyNDM1OWU1ZDE1OGM3NWUyZDZlM2U5OTI3MTRiYWQwYmRmNzIxNTY5ZGQ2ZDIxMjdkOWFhMGY0OTk2NmM0MmVlZjA1MTFjN2U0ZmU5ZTM4ZmU3YTM2ZGRkOTIxPC9uPg0KICAgICAgICA8ZT4wMTAwMDE8L2U+DQogICAgPC91cG9wUHViS2V5Pg0KICAgIDxiaW5kQ2FyZENvdW50PjEwPC9iaW5kQ2FyZENvdW50Pg0KICAgIDxhbGxvd1VwZGF0ZT4xPC9hbGxvd1VwZGF0ZT4NCiAgICA8YWxsb3dCYWxhbmNlPjE8L2FsbG93QmFsYW5jZT4NCiAgICA8cGF5bWVudE1ldGhvZD4NCgkgICAgPGl0ZW0+MTwvaXRlbT4NCgkgICAgPGl0ZW0+MjwvaXRlbT4NCgkgICAgPGl0ZW0+MzwvaXRlbT4NCiAgICA8L3BheW1lbnRNZXRob2Q+DQogICAgPHNlcnZlclRpbWVvdXQ+MTIwMDAwPC9zZXJ2ZXJUaW1lb3V0Pg0KICAgIDxub1RyYWRlVGltZT4yMzUwLTAwNTA8L25vVHJhZGVUaW1lPg0KICAgIDxzZWN1cmVRdWVzdGlvbj4NCiAgICAJCTxpdGVtPuaCqOeItuS6sueahOWnk+WQjTwvaXRlbT4NCgkgICAgPGl0ZW0+5oKo54i25Lqy55qE55Sf5pelPC9pdGVtPg0KCQkJPGl0ZW0+5oKo5q+N5Lqy55qE5aeT5ZCNPC9pdGVtPg0KCQkJPGl0ZW0+5oKo5q+N5Lqy55qE55Sf5pelPC9pdGVtPg0KCQkJPGl0ZW0+5oKo6YWN5YG255qE5aeT5ZCNPC9pdGVtPg0KCQkJPGl0ZW0+5oKo6YWN5YG255qE55Sf5pelPC9pdGVtPg0KICAgIDwvc2VjdXJlUXVlc3Rpb24+DQogICA8L2NvbmZpZz4=";
        byte[] b = null;
        FileInputStream fileInputStream = null;

        try {
            fileInputStream = openFileInput(fileName);
        } catch (FileNotFoundException e) {
            try {
                FileOutputStream fileOutputStream = openFileOutput(fileName, Context.MODE_PRIVATE);
                // String.getBytes uses the platform default charset; the copy through the
                // ByteArrayInputStream yields the same bytes as the buffer.
                byte[] buffer = content.getBytes();
                ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(buffer);
                int num = byteArrayInputStream.available();
                b = new byte[num];
                byteArrayInputStream.read(b);
                fileOutputStream.write(b);
                fileOutputStream.close();
            } catch (FileNotFoundException e1) {
                showMessage("配置文件读取失败，请重试。");
            } catch (IOException e1) {
                showMessage("配置文件读取失败，请重试。");
            }
        }

        // The file is reopened after it has been written. If the write failed, this open fails too
        // and nothing is loaded.
        if (fileInputStream == null) {
            try {
                fileInputStream = openFileInput(fileName);
            } catch (FileNotFoundException e) {
                showMessage("配置文件读取失败，请重试。");
                return;
            }
        }

        try {
            // available() is taken as the file length, and a single read fills the buffer.
            int num = fileInputStream.available();
            b = new byte[num];
            fileInputStream.read(b);
            ConfigManager.getInstance().load(CryptoUtils.decode(b, 0));
            fileInputStream.close();
        } catch (IOException e) {
            showMessage("配置文件读取失败，请重试。");
            // Deleting the file makes the next call rewrite it from the embedded constant.
            deleteFile(fileName);
        }
    }

    @Override
    public void onBackPressed() {
        if (paymentThread != null) {
            // Interrupting asks the running request thread to stop before the result is sent back.
            paymentThread.interrupt();
        }

        PaymentInfo paymentInfo = SessionManager.getInstance().getPaymentInfo();
        // A result is sent back only when the payment named a return activity.
        if (paymentInfo != null && !TextUtils.isEmpty(paymentInfo.getActivityName())) {
            Intent intent;
            try {
                // A class name that cannot be found becomes a RuntimeException, which ends the
                // back press before the session is cleared.
                intent = new Intent(this, Class.forName(paymentInfo.getActivityName()));
                PayResult payResult = new PayResult();
                payResult.setApplication("LanchPay.Rsp");
                payResult.setMerchantId(paymentInfo.getMerchantId());
                payResult.setMerchantOrderId(paymentInfo.getMerchantOrderId());
                payResult.setMerchantOrderTime(paymentInfo.getMerchantOrderTime());
                // The result code "-9999" with the description "payment not completed" reaches the
                // caller as the "xml" extra.
                payResult.setRespCode("-9999");
                payResult.setRespDesc("支付未完成");
                Bundle bundle = new Bundle();
                bundle.putString("xml", payResult.convertObjectToXmlString(payResult));
                Log.d("xml", payResult.convertObjectToXmlString(payResult));
                intent.putExtras(bundle);   //送回上一活动
                startActivity(intent);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e.getMessage());
            }
        }

        // The session is cleared only after the result is built, because the result's fields are
        // read from the session's PaymentInfo.
        SessionManager.getInstance().setPaymentCallback(null);
        SessionManager.getInstance().setPaymentInfo(null);
        SessionManager.getInstance().clear();
        // finishAll closes the plugin's other activities, and super.onBackPressed then finishes
        // this one.
        ActivityUtils.finishAll();
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
