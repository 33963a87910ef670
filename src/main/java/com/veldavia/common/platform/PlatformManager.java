/*
 * Eagerly created singleton that holds the host activity. init stores the activity, and
 * getActivity returns null until init has run; Device's one-argument getUDID relies on this.
 */
package com.veldavia.common.platform;

import android.app.Activity;

public class PlatformManager {

	
	private static final PlatformManager s_instance = new PlatformManager();

	public static PlatformManager getInstance() {
		return s_instance;
	}

	private PlatformManager() {
		
	}
	
	public void init(Activity activity) {
		this.activity = activity;
	}
	
	public Activity getActivity() {
		return activity;
	}

	private Activity activity;
}
