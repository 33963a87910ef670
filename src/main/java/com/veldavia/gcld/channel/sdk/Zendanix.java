/*
 * Adapts the Zendanix GameSDK to the game. Each SDK call is posted to the UI thread through the
 * activity saved by initSDK, so initSDK must run before any other method. Results flow back to
 * native code as key/value messages built with ChannelManager's native methods. Each message is
 * tagged with the channel ID and an action such as login or zendanix_pay. Payment requests arrive
 * with a JSON string of amount and order data, which pay turns into GameSDK.startPay arguments.
 */
package com.veldavia.gcld.channel.sdk;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.veldavia.common.IChannelSdk;
import com.veldavia.gcld.channel.ChannelManager;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.GameSDKInitListener;
import mobi.zendanix.sdk.game.GameSDKLoginListener;
import mobi.zendanix.sdk.game.GameSDKPaymentListener;
import mobi.zendanix.sdk.game.floatbox.listener.GameSDKFloatPaymentListener;
import mobi.zendanix.sdk.game.floatbox.listener.GameSDKLogoutListener;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.util.Hash;

import org.json.JSONException;
import org.json.JSONObject;

public class Zendanix implements IChannelSdk {

    private final static String TAG = "channel-zendanix";

    /**
     * Payment amounts passed to GameSDK.initSDK. The float-payment listener maps a clicked amount
     * back to its 1-based position in this array.
     */
    private String amounts[] = new String[]{"5", "30", "100",
            "200", "500", "1000", "2000"};

    private Activity activity;

    private Context context;

    public Zendanix() {
    }

    private GameSDKFloatPaymentListener mGameSDKFloatPaymentListener = new GameSDKFloatPaymentListener() {

        // Looks up the clicked amount by string match over all seven entries. For example, 100 is
        // at index 2, so item becomes 3; an amount not in the list leaves item at 1.
        @Override
        public void onFloatPaymentClicked(int amount) {
            String amountString = amount + "";
            int item = 1;
            for (int i = 0; i < 7; i++) {
                if (amounts[i].equals(amountString)) {
                    item = i + 1;
                    break;
                }
            }
            // Reports the choice to native code as a zendanix_pay message with state 1 and the
            // item number.
            ChannelManager.nativeMessageBegin();
            ChannelManager.nativeAddInt("state", 1);
            ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
            ChannelManager.nativeAddString("action", "zendanix_pay");
            ChannelManager.nativeAddInt("item", item);
            ChannelManager.nativeMessageEnd();

        }
    };

    public void initSDK(Activity activity,
                        Context context) {

        this.context = context;

        this.activity = activity;

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // The float-payment listener is set right after initSDK, inside the same UI-thread
                // task. Both init callbacks do nothing.
                GameSDK.initSDK(activity, "0", amounts,
                        new GameSDKInitListener() {

                            @Override
                            public void onInitSuccess() {
                            }

                            @Override
                            public void onInitFailure(String s) {
                            }
                        });
                GameSDK.getInstance().setGameSDKFloatPaymentListener(mGameSDKFloatPaymentListener);
            }
        });

    }

    @Override
    public void userLogin() {

        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                GameSDK.sdkLogin(activity, new GameSDKLoginListener() {
                    // The login is accepted only when the MD5 of the lower-cased account, the
                    // timestamp and the key matches the SDK's verify value, compared
                    // case-insensitively. On a mismatch nothing is sent to native code.
                    @Override
                    public void onLoginSucess(UserInfo userInfo) {
                        String key = "YOUR_ZENDANIX_LOGIN_KEY";
                        String verify = Hash.MD5(userInfo.getLoginAccount()
                                .toLowerCase() + userInfo.getTimeStamp() + key);

                        if (verify.equalsIgnoreCase(userInfo.getVerify())) {
                            ChannelManager.nativeMessageBegin();
                            ChannelManager.nativeAddInt("state", 1);
                            ChannelManager.nativeAddString("channelId", ChannelManager.getInstance().getChannelId());
                            ChannelManager.nativeAddString("action", "login");

                            // The account goes to native code as user_id and the SDK session ID as
                            // session_id.
                            ChannelManager.nativeAddString("user_id", userInfo.getLoginAccount() + "");
                            ChannelManager.nativeAddString("session_id", userInfo.getSessionId());
                            ChannelManager.nativeMessageEnd();
                        }

                    }

                    @Override
                    public void onLoginCancelled() {
                        // 登录界面被用户关闭
                        activity.finish();
                    }
                });

            }
        });
    }

    @Override
    public void guestLogin() {
    }

    private boolean isGameLogout;

    @Override
    public void userLogout() {

        // Only registers a listener that finishes the activity when the SDK reports a logout; it
        // does not itself log the user out.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 游戏需要在注销的时候调用注册注销用户回调的代码.
                isGameLogout = true;
                GameSDKLogoutListener mGameSDKLogoutListener = new GameSDKLogoutListener() {

                    @Override
                    public void onGameSDKLogout() {
                        activity.finish();
                    }
                };
                GameSDK.getInstance().setGameSDKLogoutListener(
                        mGameSDKLogoutListener);
            }
        });
    }


    @Override
    public void destorySdk() {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.sdkOnDestroy(activity);
            }
        });

    }

    //充值
    private int money;
    /**
     * Each pay call writes money, serverID and extra, then copies them into finals before posting
     * the UI-thread task, so the task uses that call's values.
     */
    private String serverID = "";
    private String extra = "";

    @Override
    public void pay(String orderID, String productID, String productName, String productPrice, String accountId) {

        Log.e(TAG, "aaaaa " + orderID);
        Log.e(TAG, "bbbbb " + productID);
        Log.e(TAG, "ccccc " + productName);
        Log.e(TAG, "ddddd " + productPrice);
        Log.e(TAG, "eeeee " + accountId);

        // accountId carries JSON with money, gold, itemId and orderId. A missing or mistyped field
        // throws JSONException, which is printed and aborts the payment; gold is read only for
        // this check.
        try {
            JSONObject jsonObject = new JSONObject(accountId);
            money = jsonObject.getInt("money");
            jsonObject.getInt("gold");
            String itemID = jsonObject.getString("itemId");
            String orderId = jsonObject.getString("orderId");
            // For example, orderId "A1", productID "p7" and itemId "3" give extra "A1#p7#3".
            extra = String.format("%s#%s#%s", orderId, productID, itemID);
            // productPrice is used as the server ID and parsed with Integer.parseInt on the UI
            // thread. A non-numeric value therefore throws there, not inside this catch.
            serverID = productPrice;
            // Integer division by 100: 600 becomes 6, and 650 also becomes 6.
            money = money / 100;
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        final int payMoney = money;
        final String payServerID = serverID, payExtra = extra;

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The arguments after payMoney are fixed constants, passed unchanged on every
                // payment. Both payment callbacks are empty.
                GameSDK.startPay(activity, Integer.parseInt(payServerID), payExtra,
                        payMoney, 10, "金币", false, new GameSDKPaymentListener() {

                            @Override
                            public void onPayFinished() {
                            }

                            @Override
                            public void onPayCancelled() {
                            }
                        });
            }
        });

    }

    public void enterGame() {

        // 游戏需要在进入游戏主界面的时候调用显示悬浮框的代码。
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GameSDK.showFloatBox(activity);
            }
        });

    }

    public void createRole() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    public void transform(String roleID, String serverID) {
    }

}
