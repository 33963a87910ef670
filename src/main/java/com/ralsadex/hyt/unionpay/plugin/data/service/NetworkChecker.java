package com.ralsadex.hyt.unionpay.plugin.data.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ralsadex.hyt.unionpay.plugin.data.ConfigManager;

import java.util.Calendar;
import java.util.TimeZone;

/** The trade time and the network the plugin can use. */
public final class NetworkChecker {

    /** A network the plugin's requests can use. */
    public static final int NETWORK_NORMAL = 1;
    /** A mobile network through the cmwap access point, which the plugin cannot use. */
    public static final int NETWORK_CMWAP = 2;

    private NetworkChecker() {
    }

    /** Whether now (China time) lies in the configured daily no-trade time. */
    public static boolean isNoTradeTime() {
        // An empty setting means there is no window, so trading is always allowed.
        String window = getNoTradeTime();
        if (window.length() == 0) {
            return false;
        }
        // The expected format is "HH:mm-HH:mm". A value without "-" or ":" throws from the array
        // index, and a value that is not a number throws from parseInt.
        String[] ends = window.split("-");
        int from = minutes(ends[0]);
        int to = minutes(ends[1]);
        // The clock is China time (GMT+8), whatever the device's time zone.
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT+8"));
        int minute = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        // The end minute is excluded, and equal ends give an empty window. An end earlier than the
        // start crosses midnight: "23:30-00:30" gives from 1410 and to 30, so 23:45 (1425) and
        // 00:10 (10) both lie inside.
        return from <= to ? minute >= from && minute < to : minute >= from || minute < to;
    }

    /** The no-trade time as shown to the user. */
    public static String getNoTradeTime() {
        return ConfigManager.getInstance().getNoTradeTime();
    }

    /** 0 when there is no connected network, else NETWORK_CMWAP or NETWORK_NORMAL. */
    public static int getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // cmwap is found by the access point name in the extra info, ignoring case.
        if (info.getType() == ConnectivityManager.TYPE_MOBILE && "cmwap".equalsIgnoreCase(info.getExtraInfo())) {
            return NETWORK_CMWAP;
        }
        return NETWORK_NORMAL;
    }

    private static int minutes(String time) {
        String[] parts = time.trim().split(":");
        // Example: " 08:05" becomes 8*60+5 = 485. The trim allows spaces around the "-".
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }
}
