/*
 * Handles the init request's result on the main thread. An answer with respCode "0000" and a
 * transactionId stores that id in the session's PaymentInfo and starts the order query through
 * LoadingActivity. Any other answer, or a failure, asks LoadingActivity to send init again.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import android.content.Context;
import android.view.View;

import com.ralsadex.hyt.unionpay.plugin.data.PaymentInfo;
import com.ralsadex.hyt.unionpay.plugin.data.service.RequestTask;
import com.ralsadex.hyt.unionpay.plugin.data.service.SessionManager;

import java.util.Map;

/** The answer to the init request: the transaction is kept and the order queried; a failure sends the init again. */
class InitCallback implements RequestTask.Callback {

    final LoadingActivity activity;
    final Context context;
    final View view;

    InitCallback(LoadingActivity activity, Context context, View view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAnswer(Map<String, String> answer) {
        // Answers that arrive after the activity started finishing are dropped, so a closing
        // screen starts no new request.
        if (activity.isFinishing()) {
            return;
        }
        String transactionId = answer.get("transactionId");
        if (!"0000".equals(answer.get("respCode")) || transactionId == null) {
            LoadingActivity.retryNetworkRequest(activity);
            return;
        }
        PaymentInfo paymentInfo = SessionManager.getInstance().getPaymentInfo();
        paymentInfo.setTransactionId(transactionId);
        LoadingActivity.startOrderQuery(activity, paymentInfo);
    }

    @Override
    public void onFailure(String reason) {
        if (!activity.isFinishing()) {
            LoadingActivity.retryNetworkRequest(activity);
        }
    }
}
