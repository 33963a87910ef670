/*
 * Reads the telephony ids, Wi-Fi MAC address, active network type, model, OS release and screen
 * size into a DeviceInfoMain.
 */
package mobi.zendanix.sdk.util;

import mobi.zendanix.sdk.game.DebugSetting;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * 收集设备信息；没有权限读取的项为 ""
 */
public class DeviceInfoUtilMain {

	@SuppressWarnings({ "deprecation", "MissingPermission", "HardwareIds" })
	public static DeviceInfoMain getDeviceInfo(Context context) {
		String imei = "";
		String imsi = "";
		String mac = "";
		String networkType = "";
		// Each source has its own try, so a missing permission or service empties only that
		// source's fields and the others are still read.
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			imei = nonNull(tm.getDeviceId());
			imsi = nonNull(tm.getSubscriberId());
		} catch (Exception e) {
			DebugSetting.toLog("device id: " + e);
		}
		try {
			WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
			mac = nonNull(wifi.getConnectionInfo().getMacAddress());
		} catch (Exception e) {
			DebugSetting.toLog("mac: " + e);
		}
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = cm.getActiveNetworkInfo();
			// The value is none when no network is active, and an exception leaves it as the
			// initial empty string.
			networkType = info == null ? "none" : nonNull(info.getTypeName());
		} catch (Exception e) {
			DebugSetting.toLog("network: " + e);
		}
		// This read is outside any try, so a failure here reaches the caller.
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		return new DeviceInfoMain(mac, imei, imsi, Build.MODEL, Build.VERSION.RELEASE, dm.widthPixels, dm.heightPixels,
				networkType);
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}
}
