/*
 * Thin Logcat wrappers that pass msg through String.valueOf, so a null message is logged as the
 * text "null".
 */
package cn.alrovan.utils;

import android.util.Log;

/**
 * Logcat wrappers used across the PP payment SDK.
 */
public class Logger {

	public static void debug(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void info(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void error(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void log(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}
}
