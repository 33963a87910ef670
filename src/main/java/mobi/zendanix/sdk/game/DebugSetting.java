/*
 * Writes debug messages to logcat under one tag; a null message is logged as "null".
 */
package mobi.zendanix.sdk.game;

import android.util.Log;

/**
 * SDK 调试日志
 */
public class DebugSetting {

	private static final String TAG = "ZendanixSDK";

	public static void toLog(String msg) {
		Log.d(TAG, String.valueOf(msg));
	}
}
