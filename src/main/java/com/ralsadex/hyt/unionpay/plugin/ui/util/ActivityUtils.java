package com.ralsadex.hyt.unionpay.plugin.ui.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/** The plugin's open screens, finished together when the plugin ends. */
public final class ActivityUtils {

    private static final List<Activity> activities = new ArrayList<Activity>();

    private ActivityUtils() {
    }

    public static void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // The list is cleared after the loop, not during it, so the iteration is not disturbed. A
        // second call finds nothing to finish.
        activities.clear();
    }
}
