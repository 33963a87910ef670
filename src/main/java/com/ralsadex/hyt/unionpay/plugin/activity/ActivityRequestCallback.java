package com.ralsadex.hyt.unionpay.plugin.activity;

import android.content.Context;
import android.view.View;

/** The answer to an order query sent again ("2"): handled as the first query's answer. */
class ActivityRequestCallback extends OrderQueryCallback {

    ActivityRequestCallback(LoadingActivity activity, Context context, View view) {
        // Behaves exactly as OrderQueryCallback; only the type differs.
        super(activity, context, view);
    }
}
