/*
 * Handles the order query's result on the main thread. Any answer ends the session, whatever its
 * respCode. If the order names a caller activity, a PayResult built from the stored order plus the
 * answer's respCode and respDesc is sent to that activity as XML in the "xml" extra. Then the
 * session is cleared and every plugin activity is finished. A failure sends the query again
 * through LoadingActivity.
 */
package com.ralsadex.hyt.unionpay.plugin.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.ralsadex.hyt.unionpay.plugin.data.PaymentInfo;
import com.ralsadex.hyt.unionpay.plugin.data.result.PayResult;
import com.ralsadex.hyt.unionpay.plugin.data.service.RequestTask;
import com.ralsadex.hyt.unionpay.plugin.data.service.SessionManager;
import com.ralsadex.hyt.unionpay.plugin.ui.util.ActivityUtils;

import java.util.Map;

/**
 * The answer to the order query: the order's state goes back to the caller's activity as a
 * PayResult and the plugin ends; a failure sends the query again.
 */
class OrderQueryCallback implements RequestTask.Callback {

    final LoadingActivity activity;
    final Context context;
    final View view;

    OrderQueryCallback(LoadingActivity activity, Context context, View view) {
        this.activity = activity;
        this.context = context;
        this.view = view;
    }

    @Override
    public void onAnswer(Map<String, String> answer) {
        if (activity.isFinishing()) {
            return;
        }
        PaymentInfo paymentInfo = SessionManager.getInstance().getPaymentInfo();
        // With no activity name the outcome is reported to no one, and the plugin just closes.
        if (!TextUtils.isEmpty(paymentInfo.getActivityName())) {
            PayResult payResult = new PayResult();
            payResult.setApplication("LanchPay.Rsp");
            payResult.setMerchantId(paymentInfo.getMerchantId());
            payResult.setMerchantOrderId(paymentInfo.getMerchantOrderId());
            payResult.setMerchantOrderTime(paymentInfo.getMerchantOrderTime());
            payResult.setRespCode(answer.get("respCode"));
            payResult.setRespDesc(answer.get("respDesc"));
            try {
                // The name must be a class Class.forName can load here; if it is not, the callback
                // throws before the session is cleared.
                Intent intent = new Intent(context, Class.forName(paymentInfo.getActivityName()));
                intent.putExtra("xml", payResult.convertObjectToXmlString(payResult));
                context.startActivity(intent);
            } catch (ClassNotFoundException e) {
                throw new RuntimeException(e.getMessage());
            }
        }
        // Clearing comes only after the PayResult has read the session's order fields.
        SessionManager.getInstance().clear();
        ActivityUtils.finishAll();
        activity.finish();
    }

    @Override
    public void onFailure(String reason) {
        if (!activity.isFinishing()) {
            LoadingActivity.retryActivityRequest(activity);
        }
    }
}
