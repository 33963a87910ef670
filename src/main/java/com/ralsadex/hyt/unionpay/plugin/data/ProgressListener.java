package com.ralsadex.hyt.unionpay.plugin.data;

import android.app.Activity;

/** The screen that shows the progress of the session's requests. */
public class ProgressListener {

    /**
     * Replaced by each setActivity call, so only one screen is held at a time.
     */
    private Activity activity;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
