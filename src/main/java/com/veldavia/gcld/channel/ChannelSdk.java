/*
 * Abstract base listing the adapter lifecycle: start, user or guest login, logout and teardown,
 * with no payment method.
 */
package com.veldavia.gcld.channel;

import android.app.Activity;
import android.content.Context;

public abstract class ChannelSdk{

    public abstract void initSDK(Activity activity, Context context);

    public abstract void userLogin();

    public abstract void guestLogin();

    public abstract void userLogout();

    public abstract void destorySdk();

}
