/*
 * Builds a device identifier as a name-based UUID string and caches it in a static field, so after
 * the first success every call returns the same value. Both overloads try sources in the same
 * order: the Android secure ID unless it is missing or equals a fixed excluded value, else the
 * telephony device ID, else the Wi-Fi MAC address. The one-argument overload takes its activity
 * from the PlatformManager singleton, so PlatformManager.init must run first. The other overload
 * uses the activity passed in.
 */
package com.veldavia.common.platform;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

public class Device {

	/**
	 * Cached result shared by both overloads. It stays null while no source has produced an ID, so
	 * a later call tries again.
	 */
	private static String uuid = null;

	public static String getUDID(String vId) {
		Log.e("GCLD", "======= UDID ========");
		if (uuid == null) {
			synchronized (Device.class) {
				// Get system information.
				TelephonyManager telephony = (TelephonyManager) PlatformManager
						.getInstance().getActivity().getBaseContext()
						.getSystemService(Context.TELEPHONY_SERVICE);

				String deviceId = null;
				// Without the phone-state permission, reading the device ID can throw
				// SecurityException. The exception is swallowed and deviceId stays null, so when
				// the Android ID is unusable the choice falls through to the MAC address.
				try {
					deviceId = telephony.getDeviceId();
				} catch (SecurityException e) {
				}
				String androidId = Settings.Secure.getString(PlatformManager
						.getInstance().getActivity().getContentResolver(),
						Settings.Secure.ANDROID_ID);
				// UUID.nameUUIDFromBytes hashes the UTF-8 bytes with MD5 into a version 3 UUID, so
				// the same source string always yields the same ID.
				try {
					if (androidId != null
							&& !"9774d56d682e549c".equals(androidId)) {
						Log.e("GCLD", "use android id");
						uuid = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8")).toString();
					} else {

						if (deviceId != null) {
							Log.e("GCLD", "use device id");
							uuid = UUID.nameUUIDFromBytes(
									deviceId.getBytes("utf8")).toString();
						} else {
							Log.e("GCLD", "use mac address");
							WifiManager wifi = (WifiManager) PlatformManager
									.getInstance().getActivity()
									.getSystemService(Context.WIFI_SERVICE);
							// If getMacAddress returns null, the call below throws. The catch
							// swallows it and the method returns null.
							WifiInfo info = wifi.getConnectionInfo();
							uuid = UUID
									.nameUUIDFromBytes(
											info.getMacAddress().getBytes(
													"utf8")).toString();
						}
					}
				} catch (Exception e) {
				}

			}
		}
		return uuid;
	}

	/**
	 * Uses the same selection as the overload above, but with the caller's activity, so it does
	 * not depend on PlatformManager.init.
	 */
	public static String getUDID(Activity mActivity, String vId) {
		Log.e("GCLD", "======= UDID ========");
		if (uuid == null) {
			synchronized (Device.class) {
				// Get system information.
				TelephonyManager telephony = (TelephonyManager) mActivity
						.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);

				String deviceId = null;
				try {
					deviceId = telephony.getDeviceId();
				} catch (SecurityException e) {
				}
				String androidId = Settings.Secure.getString(mActivity
						.getContentResolver(), Settings.Secure.ANDROID_ID);
				try {
					if (androidId != null
							&& !"9774d56d682e549c".equals(androidId)) {
						Log.e("GCLD", "use android id");
						uuid = UUID.nameUUIDFromBytes(
								androidId.getBytes("utf8")).toString();
					} else {

						if (deviceId != null) {
							Log.e("GCLD", "use device id");
							uuid = UUID.nameUUIDFromBytes(
									deviceId.getBytes("utf8")).toString();
						} else {
							Log.e("GCLD", "use mac address");
							WifiManager wifi = (WifiManager) mActivity
									.getSystemService(Context.WIFI_SERVICE);
							WifiInfo info = wifi.getConnectionInfo();
							uuid = UUID
									.nameUUIDFromBytes(
											info.getMacAddress().getBytes(
													"utf8")).toString();
						}
					}
				} catch (Exception e) {
				}

			}
		}
		return uuid;
	}
}
