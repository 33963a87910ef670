/*
 * Builds and sends one request to the plugin server. Callers chain setMerchantId or
 * setOrderParams, then prepare for the URL, build for the XML body, then start; sendRequest does
 * all of this from the session's PaymentInfo. run posts the body on a worker thread and parses the
 * XML answer into element name/text pairs. It hands either the answer or a failure reason to the
 * callback on the activity's UI thread.
 */
package com.ralsadex.hyt.unionpay.plugin.data.service;

import android.app.Activity;

import com.ralsadex.hyt.unionpay.plugin.data.ConfigManager;
import com.ralsadex.hyt.unionpay.plugin.data.PaymentInfo;
import com.ralsadex.hyt.unionpay.plugin.data.XmlObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One request to the plugin server: "1" opens a transaction for the merchant (init), "2" queries
 * the order of a transaction. It is sent on its own thread; the answer (the elements of the
 * server's XML message) or the failure is handed to the callback on the activity's main thread.
 */
public class RequestTask implements Runnable {

    /**
     * At most one of the two methods runs per request, always on the UI thread.
     */
    public interface Callback {
        /** The server answered; respCode "0000" means the request succeeded. */
        void onAnswer(Map<String, String> answer);

        void onFailure(String reason);
    }

    public static final String INIT = "1";
    public static final String ORDER_QUERY = "2";

    private final Activity activity;
    private final Callback callback;
    private final Map<String, String> params = new LinkedHashMap<String, String>();
    /**
     * prepare sets url and build sets body; start runs with whatever they hold at that moment, so
     * both must be called first.
     */
    private String url;
    private byte[] body;

    public RequestTask(Activity activity, Callback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public RequestTask setMerchantId(String merchantId) {
        params.put("type", INIT);
        params.put("merchantId", merchantId);
        return this;
    }

    public RequestTask setOrderParams(String transactionId, String merchantId, String merchantOrderId,
            String merchantOrderTime, String sign) {
        params.put("type", ORDER_QUERY);
        params.put("transactionId", transactionId);
        params.put("merchantId", merchantId);
        params.put("merchantOrderId", merchantOrderId);
        params.put("merchantOrderTime", merchantOrderTime);
        params.put("sign", sign);
        return this;
    }

    public RequestTask prepare() {
        url = ConfigManager.getInstance().getServerUrl();
        return this;
    }

    public RequestTask build() {
        // Root element "request" wraps one element per non-null param, with type first because the
        // map keeps insertion order.
        body = XmlObject.toXml("request", params).getBytes(StandardCharsets.UTF_8);
        return this;
    }

    public Thread start() {
        // The thread name carries the request type, e.g. "upay request 2" for an order query.
        Thread thread = new Thread(this, "upay request " + params.get("type"));
        thread.start();
        return thread;
    }

    /** Sends the request of the given type again for the session's order. */
    public Thread sendRequest(String type) {
        PaymentInfo info = SessionManager.getInstance().getPaymentInfo();
        if (INIT.equals(type)) {
            setMerchantId(info.getMerchantId());
        } else {
            // transactionId comes from the init answer; before init succeeds it is null, and the
            // body simply has no transactionId element.
            setOrderParams(info.getTransactionId(), info.getMerchantId(), info.getMerchantOrderId(),
                    info.getMerchantOrderTime(), info.getSign());
        }
        return prepare().build().start();
    }

    @Override
    public void run() {
        Map<String, String> answer = null;
        String failure = null;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // A connect or read that takes longer than 20 s throws an IOException, which ends up
            // as a failure below.
            connection.setConnectTimeout(20000);
            connection.setReadTimeout(20000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "text/xml; charset=UTF-8");
            OutputStream out = connection.getOutputStream();
            out.write(body);
            out.close();
            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK) {
                failure = "HTTP " + status;
            } else {
                answer = XmlObject.parse(read(connection.getInputStream()));
                // A well-formed answer without respCode counts as a failure, so onAnswer only ever
                // sees answers that carry one.
                if (answer.get("respCode") == null) {
                    answer = null;
                    failure = "no respCode";
                }
            }
            connection.disconnect();
        } catch (IOException | IllegalArgumentException e) {
            failure = String.valueOf(e);
        }
        // If the thread returned by start is interrupted before this point, the result is dropped
        // silently.
        if (Thread.currentThread().isInterrupted()) {
            return;
        }
        // Exactly one of result and reason is non-null at this point.
        final Map<String, String> result = answer;
        final String reason = failure;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (result != null) {
                    callback.onAnswer(result);
                } else {
                    callback.onFailure(reason);
                }
            }
        });
    }

    /**
     * Reads the whole stream into memory and decodes it as UTF-8, whatever charset the server
     * declares.
     */
    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            data.write(buffer, 0, n);
        }
        in.close();
        return data.toString("UTF-8");
    }
}
