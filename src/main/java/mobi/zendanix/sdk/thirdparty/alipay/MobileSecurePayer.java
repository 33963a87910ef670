/*
 * Binds to the Alipay service and sends it the order through a Messenger. The service's reply
 * arrives on a main-thread Handler, which forwards the result string to the caller's Handler and
 * then unbinds. The connection field is shared between pay, the service callbacks and unbind, so a
 * second pay call before a reply replaces the first connection.
 */
package mobi.zendanix.sdk.thirdparty.alipay;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * 调用支付宝安全支付服务：绑定服务后把订单信息发给它，服务回复的结果串
 * （resultStatus={..};memo={..};result={..}）以 what 发给调用者的 Handler。
 */
public class MobileSecurePayer {

	public static final String SERVICE_ACTION = "com.alipay.android.app.IAlixPay";
	/** 发给服务的消息：data 中 order_info 为订单信息；服务回复的 data 中 result 为结果串 */
	public static final int MSG_PAY = 1;

	/**
	 * Non-null only while a binding is live; unbind and onServiceDisconnected clear it.
	 */
	private ServiceConnection connection;

	/** 服务绑定成功返回 true，结果稍后发给 callback */
	public boolean pay(final String orderInfo, final Handler callback, final int what, final Activity activity) {
		// Bound to the main looper, so callback always receives its message from the main thread.
		final Handler reply = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// msg.obj is the result string, or null when the reply lacks it.
				callback.obtainMessage(what, msg.getData().getString("result")).sendToTarget();
				// Unbinding only after forwarding ensures the result is delivered before the
				// service is released.
				unbind(activity);
			}
		};
		connection = new ServiceConnection() {
			@Override
			public void onServiceConnected(ComponentName name, IBinder service) {
				Message m = Message.obtain(null, MSG_PAY);
				m.getData().putString("order_info", orderInfo);
				// replyTo tells the service where to send its answer.
				m.replyTo = new Messenger(reply);
				try {
					new Messenger(service).send(m);
				} catch (RemoteException e) {
					// A failed send still answers the caller, with a null obj, and releases the
					// binding.
					callback.obtainMessage(what, null).sendToTarget();
					unbind(activity);
				}
			}

			@Override
			public void onServiceDisconnected(ComponentName name) {
				// After an unexpected disconnect unbind does nothing, because the field is already
				// null.
				connection = null;
			}
		};
		Intent intent = new Intent(SERVICE_ACTION);
		intent.setPackage(MobileSecurePayHelper.SERVICE_PACKAGE);
		// The application context is used so that the binding does not depend on the Activity's
		// lifetime.
		boolean bound = activity.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
		if (!bound) {
			// If binding fails no callback will ever arrive, so the caller must act on the false
			// return.
			connection = null;
		}
		return bound;
	}

	private void unbind(Activity activity) {
		// The null check makes repeated calls harmless; only the first one unbinds.
		if (connection != null) {
			activity.getApplicationContext().unbindService(connection);
			connection = null;
		}
	}
}
