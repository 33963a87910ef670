package com.ralsadex.hyt.unionpay.plugin.activity;

import android.content.Context;
import android.view.View;

/** The answer to an init sent again ("1"): handled as the first init's answer. */
class NetworkRequestCallback extends InitCallback {

    NetworkRequestCallback(LoadingActivity activity, Context context, View view) {
        // Behaves exactly as InitCallback; only the type differs.
        super(activity, context, view);
    }
}
