/*
 * Stand-in for the MiniSDK statistics SDK (com.flgame.minisdk): it keeps the context it was
 * started with and the last "user entered server" record instead of sending them anywhere.
 */
package com.flgame.minisdk;

import android.content.Context;

public final class MiniSDKManager {

	private static final MiniSDKManager instance = new MiniSDKManager();

	private Context context;
	private String[] lastLogin;

	public static MiniSDKManager getInstance() {
		return instance;
	}

	public void initMiniSDK(Context context) {
		this.context = context;
	}

	public void statUserLogin(String serverId, String serverName, String level, String accountId, String accountName) {
		if (context != null) {
			lastLogin = new String[] { serverId, serverName, level, accountId, accountName };
		}
	}

	/** The last record statUserLogin took, or null before init or before any login. */
	public String[] getLastLogin() {
		return lastLogin;
	}
}
