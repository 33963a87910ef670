/*
 * Runs as a started Android service that polls a notification server on a repeating wake-up alarm
 * and posts each returned message as a status-bar notification. A "start" intent stores the
 * account and session id and arms the alarm with the service's own pendingIntent, so each alarm
 * fire brings an "excute" intent back here, which runs the request on a new thread. processResult
 * turns the JSON reply into NotificationMsg objects. Tapping a notification sends a "show" intent
 * back to the service, which opens NotificationActivity with the title and message; "alter"
 * shortens the interval, and "stop" or onDestroy cancels the alarm.
 */
package mobi.zendanix.sdk.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;

import java.util.ArrayList;
import java.util.List;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.activity.NotificationActivity;
import mobi.zendanix.sdk.http.NetWorkUtil;
import mobi.zendanix.sdk.util.LocalStorageMain;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationService extends Service {
	private NotificationManager notificationManager;
	private PendingIntent pendingIntent;
	AlarmManager am;
	/**
	 * Poll interval in milliseconds: 1000 * 60 * 5 = 300000, five minutes; "alter" sets it to
	 * 120000.
	 */
	long intervalTime = 1000 * 60 * 5;
	private String loginAccount;
	private String sessionId;
	final String TAG = "NotificationService";
	private int iconId;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		DebugSetting.toLog("onCreate");
		Intent i = new Intent(this, NotificationService.class);
		i.setAction("com.meng.notification.excute");
		// Built once so that setRepeating and cancel in onStartCommand and onDestroy all refer to
		// the same PendingIntent; each alarm fire delivers it back to onStartCommand with the
		// "excute" action.
		pendingIntent = PendingIntent.getService(this, 0, i, 0);
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		// 获取程序icon
		PackageManager pm = getPackageManager();

		PackageInfo info;
		try {
			info = pm.getPackageInfo(getPackageName(), 0);
			// iconId is only logged; showNotification uses a system icon.
			iconId = info.applicationInfo.icon;
			DebugSetting.toLog("iconId = " + iconId);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			try {
				String action = intent.getAction();
				DebugSetting.toLog("action = " + action);
				// Account and session id live only in this instance's fields, so a newly created
				// service instance sends them as null until another "start" arrives.
				if ("com.meng.notification.start".equals(action)) {
					this.loginAccount = intent.getStringExtra("login_account");
					this.sessionId = intent.getStringExtra("sid");
					DebugSetting.toLog("loginAccount = " + loginAccount);
					DebugSetting.toLog("sessionId = " + sessionId);
					// First fire is one interval from now, then every interval after; RTC_WAKEUP
					// wakes the device to deliver it.
					am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.intervalTime, this.intervalTime, pendingIntent);
				} else if ("com.meng.notification.excute".equals(action)) {
					DebugSetting.toLog("ACTION_EXCUTE================");
					// Each alarm fire starts its own thread so the network call stays off the main
					// thread.
					new Thread(new Runnable() {
						@Override
						public void run() {
							excuteRequest();
						}
					}).start();
				} else if ("com.meng.notification.alter".equals(action)) {
					DebugSetting.toLog("ACTION_ALTER================");
					// Stores 2 under INTERVAL_MINUTE; nothing in this class reads it back.
					LocalStorageMain.getInstance(getApplicationContext()).putInt("INTERVAL_MINUTE", 2);
					this.intervalTime = 1000 * 60 * 2;
					// Cancel before re-arming so the old five-minute schedule is replaced rather
					// than kept alongside the new one.
					am.cancel(pendingIntent);
					am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + this.intervalTime, this.intervalTime, pendingIntent);
				} else if ("com.meng.notification.stop".equals(action)) {
					DebugSetting.toLog("ACTION_STOP================");
					am.cancel(pendingIntent);
				} else if ("com.meng.notification.show".equals(action)) {
					Intent i = new Intent(this, NotificationActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);
					i.putExtra("tittle", intent.getStringExtra("tittle"));
					i.putExtra("msg", intent.getStringExtra("msg"));
					startActivity(i);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return super.onStartCommand(intent, flags, startId);
		} else {
			// A null intent returns 0 instead of the superclass's start mode.
			return 0;
		}
	}

	@Override
	public void onDestroy() {
		DebugSetting.toLog("onDestory");
		am.cancel(pendingIntent);
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	private void showNotification(String msg, String tittle, String text) {
		DebugSetting.toLog("showshow");
		// 定义通知对象
		Notification notification = new Notification();
		notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// 定义一个PendingIntent对象，当用户点击通知栏信息时将会收到此对象
		Intent i = new Intent(this, NotificationService.class);
		i.putExtra("tittle", tittle);
		i.putExtra("msg", text);
		i.setAction("com.meng.notification.show");
		// Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one PendingIntent
		// whose extras are overwritten, so tapping any notification opens the latest title and
		// message.
		PendingIntent pi = PendingIntent.getService(this, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
		notification.icon = android.R.drawable.ic_dialog_email;// 设置图标
		notification.tickerText = msg;// 简要内容
		notification.when = System.currentTimeMillis();
		notification.setLatestEventInfo(this, tittle, text, pi);// 设置内容，标题
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		// Fixed id 112 means each notify replaces the previous notification, so of several
		// messages from one poll only the last stays visible.
		notificationManager.notify(112, notification);
	}

	/*
	 * 请求服务器通知消息
	 */
	private void excuteRequest() {
		try {
			JSONObject jb = new JSONObject();
			jb.put("login_account", loginAccount);
			jb.put("session_id", sessionId);
			jb.put("sdk_version", "1.9");
			DebugSetting.toLog("jb = " + jb.toString());
			DebugSetting.toLog("ServiceAction.REQ_URL = http://notify.example/api/v1/notify_message");
			String result = NetWorkUtil.doPost(getApplicationContext(), "http://notify.example/api/v1/notify_message", jb.toString());
			DebugSetting.toLog("NotificationService result = " + result);
			// Null for an empty or unparsable reply, an empty list when the result code is not 1.
			List<NotificationMsg> msgs = processResult(result);
			DebugSetting.toLog("msg size = " + (msgs == null ? 0 : msgs.size()));
			if (msgs != null) {
				for (int i = 0; i < msgs.size(); i++) {
					// The first argument only sets the ticker text; title and message fill the
					// notification body.
					showNotification("温馨提示", msgs.get(i).getTittle(), msgs.get(i).getMessage());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private List<NotificationMsg> processResult(String result) {
		if (StringUtilMain.isEmpty(result)) {
			return null;
		}
		try {
			List<NotificationMsg> list = new ArrayList<NotificationMsg>();
			JSONObject jb = new JSONObject(result);
			int resultCode = jb.optInt("result");
			jb.optString("message");
			// Only code 1 fills the list; a missing "result" key gives 0 from optInt, so an empty
			// list is returned.
			if (resultCode == 1) {
				JSONArray ja = jb.optJSONArray("messages");
				// If "messages" is absent, ja is null, the resulting exception is caught and null
				// is returned.
				for (int i = 0; i < ja.length(); i++) {
					JSONObject json = ja.getJSONObject(i);
					NotificationMsg msg = new NotificationMsg();
					// optString yields an empty string for a missing key, so each entry always
					// gets non-null fields.
					msg.setMessage(json.optString("message"));
					msg.setTittle(json.optString("title"));
					list.add(msg);
				}
			}
			return list;
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Holds the title and body of one server message, filled by processResult and read by
	 * excuteRequest.
	 */
	public class NotificationMsg {
		private String message;
		private String tittle;

		public String getTittle() {
			return tittle;
		}

		public void setTittle(String tittle) {
			this.tittle = tittle;
		}

		public String getMessage() {
			return message;
		}

		public void setMessage(String message) {
			this.message = message;
		}
	}
}
