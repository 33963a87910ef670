/*
 * Contract that a game-side channel manager implements. It is initialised with the host activity
 * and context, then handles login, logout, payment, player-info reporting and SDK teardown, and
 * reports its channel ID.
 */
package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

public interface IChannelManager {

	abstract void initChannelManager(Activity activity, Context context);

	abstract String getChannelId();
	abstract void initSDK();

	abstract void login();

    abstract void logout();

	abstract void destorySDK();

	abstract void updatePlayerInfo(String event, String data, String level,
			String gameArea, String gameRole);
	abstract void pay(String orderID, String productID, String productName,
			String productPrice, String accountId);

}
