package com.ralsadex.hyt.unionpay.plugin.activity;

import android.view.View;

/** Confirm on a dialog that stops the payment (no network, no trade time, no configuration): leaves the plugin as Back does. */
class DialogCallback implements View.OnClickListener {

    private final LoadingActivity activity;

    DialogCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Takes the same path as the Back key, so whatever onBackPressed does runs here too.
        activity.onBackPressed();
    }
}
