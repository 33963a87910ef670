/*
 * Logs an exception with its text and stack trace under one tag.
 */
package mobi.zendanix.sdk.util;

import android.util.Log;

public class LogUtilMain {

	private static final String TAG = "ZendanixSDK";

	public static void e(Exception e) {
		Log.e(TAG, String.valueOf(e), e);
	}
}
