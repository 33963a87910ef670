/*
 * Stand-in for the Umeng analytics agent (com.umeng.analytics.MobclickAgent): it counts the
 * screens resumed and paused instead of reporting them.
 */
package com.umeng.analytics;

import android.content.Context;

public final class MobclickAgent {

	private static int resumed;
	private static int paused;

	private MobclickAgent() {
	}

	public static synchronized void onResume(Context context) {
		resumed++;
	}

	public static synchronized void onPause(Context context) {
		paused++;
	}
}
