/*
 * Routes the game's channel calls to a Zendanix adapter and hands channel events back to native
 * code. initChannelManager must run first: it starts the MiniSDK with the context, then creates
 * and starts the adapter. Every later login, logout, pay or player-info call dereferences that
 * adapter. The static native methods form a message protocol: a message opens with
 * nativeMessageBegin, takes typed key/value fields, and closes with nativeMessageEnd.
 */
package com.veldavia.gcld.channel;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.flgame.minisdk.MiniSDKManager;
import com.veldavia.common.IChannelManager;
import com.veldavia.gcld.channel.sdk.Constant;
import com.veldavia.gcld.channel.sdk.Zendanix;

public class ChannelManager implements IChannelManager {

    private final String TAG = "ChannelManager";

    private static final ChannelManager instance = new ChannelManager();

    private Activity activity;

    private Context context;

    /**
     * Created only in initChannelManager. It is null before that, so adapter calls made earlier
     * throw NullPointerException.
     */
    private Zendanix channelSdk;

    public int channelId = 0;

    public static ChannelManager getInstance() {
        return instance;
    }

    public ChannelManager() {
    }

    @Override
    public void initChannelManager(Activity activity, Context context) {

        this.context = context;
        this.activity = activity;

        MiniSDKManager.getInstance().initMiniSDK(this.context);

        channelSdk = new Zendanix();
        channelSdk.initSDK(this.activity, this.context);
    }

    @Override
    public String getChannelId() {
        return Constant.channel;
    }

    /**
     * Empty, because SDK start-up happens in initChannelManager.
     */
    @Override
    public void initSDK() {

    }

    @Override
    public void login() {

        Log.e(TAG, "@@@ user login ");

        channelSdk.userLogin();
    }

    @Override
    public void logout() {

        channelSdk.userLogout();
    }

    @Override
    public void destorySDK() {

        channelSdk.destorySdk();
    }


    /**
     * Passes the arguments in order to MiniSDK's login statistic as server ID, server name, level,
     * account ID and account name, then has the adapter show its floating box.
     */
    @Override
    public void updatePlayerInfo(String serverId, String serverName, String level, String accountId, String accountName) {

        Log.e(TAG, serverId + " " + serverName + " " + level + " " + accountId + " " + accountName );

        MiniSDKManager.getInstance().statUserLogin(serverId, serverName,level,accountId,accountName);
        channelSdk.enterGame();
    }

    @Override
    public void pay(String orderID, String productID, String productName, String productPrice, String accountId) {

        channelSdk.pay(orderID, productID, productName, productPrice, accountId);
    }

    public void enterGame(String serverId) {

        channelSdk.enterGame();
    }


    public void createRole(String serverId) {

        channelSdk.createRole();
    }

    public void transform(String roleID, String serverID){
        channelSdk.transform(roleID, serverID);
    }
    

    public native static void nativeMessageBegin();

    public native static void nativeAddString(String key, String value);

    public native static void nativeAddFloat(String key, float value);

    public native static void nativeAddInt(String key, int value);

    public native static void nativeAddBoolean(String key, boolean value);

    public native static void nativeMessageEnd();
}
