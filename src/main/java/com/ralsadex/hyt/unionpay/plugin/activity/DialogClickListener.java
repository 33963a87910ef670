package com.ralsadex.hyt.unionpay.plugin.activity;

import android.view.View;

/** Confirm on the cmwap dialog: the plugin cannot use this network, so it is left as Back does. */
class DialogClickListener implements View.OnClickListener {

    private final LoadingActivity activity;

    DialogClickListener(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Leaves through onBackPressed, like DialogCallback.
        activity.onBackPressed();
    }
}
