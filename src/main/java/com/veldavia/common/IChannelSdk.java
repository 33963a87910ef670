/*
 * Contract for one channel SDK adapter. It is started with an activity and context, then handles
 * account or guest login, logout, payment and teardown.
 */
package com.veldavia.common;

import android.app.Activity;
import android.content.Context;

public interface IChannelSdk {

    abstract void initSDK(Activity appActivity, Context context);

    abstract void userLogin();

    abstract void guestLogin();

    abstract void userLogout();

    abstract void destorySdk();

    abstract void pay(String orderID, String productID, String productName, String productPrice, String accountId);
}
