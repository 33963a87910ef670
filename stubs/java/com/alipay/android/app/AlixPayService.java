/*
 * Stand-in for the Alipay app's secure pay service (package com.alipay.android.app, action
 * com.alipay.android.app.IAlixPay), the host MobileSecurePayer binds to. Under Robolectric a test
 * installs the package and hands this service's binder to bindService. It answers each order with the
 * result text resultStatus={..};memo={..};result={..}: not paid (6001) unless a test has called
 * setPaid(true), a malformed order 4001.
 */
package com.alipay.android.app;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class AlixPayService extends Service {

	private static boolean paid;

	/** Only a test plays the user who completes the payment in the Alipay app. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	private final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			String order = msg.getData().getString("order_info");
			String result;
			if (order == null || !order.contains("out_trade_no=") || !order.contains("&sign=")) {
				result = "resultStatus={4001};memo={订单参数错误};result={}";
			} else if (!paid) {
				result = "resultStatus={6001};memo={操作已经取消。};result={}";
			} else {
				result = "resultStatus={9000};memo={};result={" + order.substring(0, order.indexOf("&sign="))
						+ "&success=\"true\"&sign_type=\"RSA\"&sign=\"\"}";
			}
			Message reply = Message.obtain(null, msg.what);
			reply.getData().putString("result", result);
			try {
				msg.replyTo.send(reply);
			} catch (RemoteException e) {
				// the caller went away
			}
		}
	});

	@Override
	public IBinder onBind(Intent intent) {
		return messenger.getBinder();
	}
}
