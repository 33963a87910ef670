/*
 * Runs one POST on a supplied thread pool and hands the outcome back to its RequestItem through a
 * Handler. execute shows an optional modal progress dialog, then submits a task that calls
 * HttpClient with or without the raw flag. The task posts either onReceive with the response text
 * or onError with a fixed message, and it dismisses the dialog when it ends.
 */
package cn.alrovan.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;

import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.utils.Logger;

import java.util.concurrent.ThreadPoolExecutor;

public class HttpRequest {
    String url;
    String params;
    /**
     * Created in the field initializer, so it binds to the Looper of the thread that constructs
     * the request; both listener callbacks run on that thread.
     */
    Handler handler = new Handler();
    private Context context;
    private boolean showDialog;
    boolean raw;
    private boolean cacheable;
    RequestItem listener;

    private ThreadPoolExecutor executor;

    public HttpRequest(Context context, String url, String params,
                        RequestItem listener, boolean raw, boolean cacheable,
                        boolean showDialog) {
        this.context = context;
        this.showDialog = showDialog;
        this.raw = raw;
        this.url = url;
        this.params = params;
        // A null params becomes empty, which execute then treats as nothing to send.
        if (this.params == null) {
            this.params = "";
        }
        this.cacheable = cacheable;
        this.listener = listener;

    }

    protected void execute(ThreadPoolExecutor executor) {

        // An empty body returns at once, with no dialog, no network call and no callback to the
        // listener.
        if (params == null || "".equals(params)) {
            return;
        }

        this.executor = executor;


        ProgressDialog pd = null;
        if (showDialog) {
            // Created on the calling thread and not cancelable, so it stays on screen until the
            // task's finally block dismisses it.
            pd = new ProgressDialog(context);
            pd.setMessage("加载中，请稍后...");
            pd.setCancelable(false);
            pd.show();
        }

        final ProgressDialog finalPd = pd;
        executor.execute(new Runnable() {

            @Override
            public void run() {
                Logger.debug("HttpService", "HttpTools -->> url=" + url);
                String result;
                try {
                    if (raw) {
                        result = HttpClient.getInstance().post(url, params,
                                true);
                    } else {
                        result = HttpClient.getInstance().post(url,
                                params);
                    }
                    if (listener != null) {
                        final String finalResult = result;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onReceive(finalResult);
                            }
                        });

                    } else {
                        Logger.error("HttpService", "Callback==null");
                    }

                } catch (Exception e) {
                    // Any failure, including a non-200 status or a timeout, reaches the listener
                    // only as onError with a fixed retry message; the exception itself is only
                    // logged.
                    e.printStackTrace();
                    Logger.debug("HttpTools",
                            "HttpTools -->> Constant url="
                                    + GlobalConstants.serverUrl);
                    Logger.error("HttpTools", "HttpTools -->> net e:" + e);
                    if (listener != null) {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                listener.onError("连接失败，请重试！");
                            }
                        });
                    } else {
                        Logger.error("HttpService", "Callback==null");
                    }
                } finally {
                    if (finalPd != null) {
                        finalPd.dismiss();
                    }
                }
            }
        });
    }
}
