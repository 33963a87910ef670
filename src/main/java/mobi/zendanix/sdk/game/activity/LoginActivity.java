/*
 * Hosts the SDK login screen and drives three flows from it: account login, one-tap registration
 * by an outgoing SMS, and password recovery by email or phone verification code. Each screen is
 * built by the GameSDK singleton and reports back through the listener interfaces this activity
 * implements. Network calls go through HttpRequest, whose result reaches SMSUpwardListener or
 * VerifyResultListener, and each listener picks its branch by the type code it was built with. SMS
 * registration sends the server-supplied message, then a Timer posts to a main-thread Handler
 * about once a second, and the Handler issues a check request; checkCount, readyToCheck and the
 * timer fields are shared by these pieces. Password recovery runs send, then verify-code screen,
 * then verify request, then a login with the new password, and isAfterReSetPassword makes
 * onLoginSuccess store those new credentials.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import mobi.zendanix.sdk.adapter.PullDownListAdapter;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.IntentTypes;
import mobi.zendanix.sdk.game.activity.view.BackgroundView;
import mobi.zendanix.sdk.game.activity.view.CustomProgressView;
import mobi.zendanix.sdk.game.activity.view.FindPasswordMethods;
import mobi.zendanix.sdk.game.activity.view.FindPasswordView;
import mobi.zendanix.sdk.game.activity.view.GetVerifyMessageView;
import mobi.zendanix.sdk.game.activity.view.LoginView;
import mobi.zendanix.sdk.game.activity.view.RegisterProgressView;
import mobi.zendanix.sdk.game.callback.LoginCallback;
import mobi.zendanix.sdk.game.object.SMSResult;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.VerifyAndModifyResult;
import mobi.zendanix.sdk.game.object.parser.SMSUpwardResultParser;
import mobi.zendanix.sdk.game.object.parser.VerifyAndModifyResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.service.NotificationService;
import mobi.zendanix.sdk.util.PhoneUtilMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements every listener of the views it creates, so this one instance receives all their
 * callbacks, and fields carry the data from one step to the next.
 */
public class LoginActivity extends Activity implements LoginCallback,
		LoginView.OnLoginListener, LoginView.OnRegisterListener,
		LoginView.OnForgetPasswordListener, FindPasswordView.OnVerifyListener,
		FindPasswordMethods.OnFindPasswordMethodsClickListener,
		GetVerifyMessageView.OnVerifyViewButtonClickListener,
		LoginView.OnPullDownListener {
	/**
	 * Values sent as the "startType" extra by startRegisterActivity, so RegisterActivity can tell
	 * why SMS registration was abandoned.
	 */
	public static final int START_TYPE_REGIST = 1;
	public static final int START_TYPE_SMS_FAIL = 2;
	public static final int START_TYPE_PHONE_HAS_REGISTED = 3;
	public static final int START_TYPE_CHECK_FAIL = 4;
	public static final int START_TYPE_DEFAULT = 5;



	/**
	 * Codes handed to the SMSUpwardListener and VerifyResultListener constructors; each callback
	 * compares its stored code with these to choose a branch.
	 */
	private final int TYPE_VERIFY_ACCOUNT = 1;
	private final int TYPE_MODIFY_PASSWORD = 2;
	private final int TYPE_GET_VERIFYCODE = 3;
	private final int TYPE_REGISTE = 4;
	private final int TYPE_REGISTE_CHECK = 5;

	/**
	 * Set by onVerifyClicked; it later picks the verify endpoint, decides whether the email or
	 * mobile field of the send result is shown, and adds the "email" field to the verify body.
	 */
	private boolean VERIFY_IS_EMAIL_TYPE = true;
	private String verifyAddress;

	/**
	 * Set to true only after a successful reset-password verify, just before logging in with the
	 * new password, so onLoginSuccess saves userAccount and newPSW instead of the login view's
	 * fields.
	 */
	private boolean isAfterReSetPassword = false;

	/**
	 * Account and new password captured during recovery and reused for the automatic login that
	 * follows it.
	 */
	public String userAccount;
	public String newPSW;
	public String verifyUrl;

	private LoginView loginView;
	private FindPasswordView findPasswordView;
	private FindPasswordMethods findPasswordMethods;
	private GetVerifyMessageView getVerifyMessageView;
	private GameSDK sdk;
	private RegisterProgressView registerProgressView;
	private Context context;
	/**
	 * Volatile because the Timer thread reads these while the main-thread Handler and HTTP
	 * callbacks write them; readyToCheck false means a check request is in flight or polling has
	 * ended.
	 */
	private volatile int checkCount = 0;
	private volatile boolean readyToCheck = true;
	private HttpRequest<SMSResult> checkRequest;
	private JSONObject json_check;
	private Timer mTimer;
	private TimerTask mTimerTask;
	private String url_check;
	/**
	 * Polling interval in milliseconds and the check limit; the limit starts at 15 and is replaced
	 * by the server's query_time when registration starts.
	 */
	private long PERIOD_TIME = 1000;
	private int REQUEST_NUM = 15;

	/**
	 * Saved accounts shown in the pull-down list, held in the reverse of getUser's order.
	 */
	private ArrayList<Map<String, Object>> list;
	private PullDownListAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// Kept for callbacks that run outside the activity's own method scope.
		context = this;
		if (GameSDK.getSdkIsLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		// The background image becomes the content view; the login view is built afterwards by the
		// SDK against this activity.
		setContentView(new BackgroundView(this, "game_bg.jpg"));

		sdk = GameSDK.getInstance();
		loginView = sdk.createDefaultLoginView(this);
		loginView.setOnLoginListener(this);
		loginView.setOnRegisterListener(this);
		loginView.setOnForgetPasswordListener(this);
		loginView.setOnPullDownListener(this);
	}

	@Override
	public void onLoginSuccess(UserInfo userInfo) {
		// The stored user list is read before clearUser so it can be rewritten afterwards.
		try {
			ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) sdk
					.getUser();
			PhoneUtilMain.clearUser();
			if (isAfterReSetPassword == false) {
				sdk.saveLoginAccount(loginView.getLoginAccount());
				sdk.savePassword(loginView.getPassword());
				this.sdk.writeLAP(this, loginView.getLoginAccount(),
						loginView.getPassword());
				// Re-saves every other stored account, then saves the current one last; with
				// stored a, b, c and login as b, the save order becomes a, c, b.
				for (int i = 0; i < list.size(); i++) {
					if (!loginView.getLoginAccount()
							.equals(list.get(i).get("name").toString())) {
						GameSDK.getInstance().saveUser(
								list.get(i).get("name").toString(),
								list.get(i).get("password").toString());
					}
				}
				sdk.saveUser(loginView.getLoginAccount(), loginView.getPassword());
			} else {
				// After a reset, the account and new password from recovery are saved, because the
				// login view's fields may hold the old password.
				sdk.saveLoginAccount(userAccount);
				sdk.savePassword(newPSW);
				sdk.saveUser(userAccount, newPSW);
				sdk.writeLAP(this, userAccount, newPSW);
				for (int i = 0; i < list.size(); i++) {
					if (!userAccount
							.equals(list.get(i).get("name").toString())) {
						GameSDK.getInstance().saveUser(
								list.get(i).get("name").toString(),
								list.get(i).get("password").toString());
					}
				}
				sdk.saveUser(userAccount, newPSW);
			}

			/*
			 * 启动通知服务
			 */
			Intent notification_service_intent = new Intent(
					LoginActivity.this, NotificationService.class);
			// Starts the notification service with the account and session id of this login.
			notification_service_intent.putExtra("login_account",
					userInfo.getLoginAccount());
			notification_service_intent.putExtra("sid", userInfo.getSessionId());
			notification_service_intent
					.setAction("com.meng.notification.start");
			context.startService(notification_service_intent);
			// With no phone on record, a per-user flag in the "notNotice" preferences, defaulting
			// to true, decides whether to open the bind-phone screen; on that path
			// notifyLoginSuccess is not called here.
			if (userInfo.getPhone() == null) {
				SharedPreferences sharedPreferences = context
						.getSharedPreferences("notNotice",
								Context.MODE_PRIVATE);
				boolean remindBindPhone = sharedPreferences.getBoolean(
						String.valueOf(userInfo.getUserId()), true);
				if (remindBindPhone) {
					Intent intent = new Intent(this, SMContainerActivity.class);
					intent.putExtra("intent_type", IntentTypes.TYPE_BIND_PHONE);
					intent.putExtra("intent_tittle", "绑定手机");
					startActivity(intent);
				} else {
					sdk.notifyLoginSuccess(userInfo);
				}
			} else {
				sdk.notifyLoginSuccess(userInfo);
			}
			// Reached on every path that does not throw; an exception is swallowed and the
			// activity stays open.
			finish();
		} catch (Exception e) {
		}
	}

	/**
	 * LoginCallback failure: only shows the server message, so the user can retry on the same
	 * screen.
	 */
	public void onFailure(int errorCode, String errorMessage) {
		sdk.makeToast(errorMessage);
	}

	@Override
	public void onLogin(final String loginAccount, final String password) {
		// Passes this activity as the callback, so the result comes back to onLoginSuccess or
		// onFailure.
		sdk.login(loginAccount, password, this);
	}

	@Override
	public void onRegister() {
		DebugSetting.toLog("sdk.getSms_register().toString() == "
				+ sdk.getSms_register() + " getSim() == " + getSim());
		// SMS registration runs only when the SDK's sms_register flag is "1" and a SIM is ready;
		// otherwise RegisterActivity opens with no startType extra.
		if (sdk.getSms_register().equals("1") && getSim()) {
			try {
				String url = "http://www.gamesdk.example/api/v1/mobile_register";
				JSONObject json = new JSONObject();
				json.put("device_id", sdk.getDeviceId());
				json.put("package_id", sdk.getDeviceInfoMain().getPackageId());
				json.put("game_id", sdk.getDeviceInfoMain().getGameId());
				DebugSetting.toLog("device_id == " + sdk.getDeviceId()
						+ " package_id == "
						+ sdk.getDeviceInfoMain().getPackageId()
						+ " game_id == " + sdk.getDeviceInfoMain().getGameId());
				// The result goes to SMSUpwardListener with TYPE_REGISTE, which sends the SMS and
				// starts polling.
				HttpRequest<SMSResult> request = new HttpRequest<SMSResult>(
						this, new RegisterProgressView(this),
						new SMSUpwardResultParser(), new SMSUpwardListener(
								TYPE_REGISTE));
				request.execute(url, json.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			finish();
		}
	}

	// 判断是否有SIM卡
	private boolean getSim() {
		// 获取电话通讯服务
		TelephonyManager telManager = (TelephonyManager) getSystemService(android.content.Context.TELEPHONY_SERVICE);
		// getSimState取值0-5，5表示有SIM卡，判断是否有SIM卡，依据是：getSimState获取值是否等于5
		if (TelephonyManager.SIM_STATE_READY == telManager.getSimState()) {
			// SIM_STATE_READY is the only state counted as having a usable SIM.
			return true;
		} else {
			return false;
		}

	}

	@Override
	public void onBackPressed() {
		// Checks the screens from the outermost: the login view cancels login and closes; each
		// recovery screen steps back to its parent screen.
		if (loginView != null && loginView.getVisibility() == View.VISIBLE) {
			sdk.notifyLoginCanceled();
			finish();
		} else if (findPasswordView != null
				&& findPasswordView.getVisibility() == View.VISIBLE) {
			loginView.setVisibility(View.VISIBLE);
			findPasswordView.setVisibility(View.INVISIBLE);
		} else if (getVerifyMessageView != null
				&& getVerifyMessageView.getVisibility() == View.VISIBLE) {
			// Stops the verify view's thread before hiding it so it does not keep running behind
			// the find-password screen.
			getVerifyMessageView.removeThread();
			getVerifyMessageView.setVisibility(View.INVISIBLE);
			getVerifyMessageView.SetOnVerifyViewButtonClickListener(this);
			findPasswordView.setVisibility(View.VISIBLE);
		} else if (findPasswordMethods != null
				&& findPasswordMethods.getVisibility() == View.VISIBLE) {
			findPasswordMethods.setVisibility(View.INVISIBLE);
			findPasswordView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Registered only for the "sent" action; SmsManager fires it with RESULT_OK when the message
	 * left the device, and any other code ends registration.
	 */
	private class SmsResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context _context, Intent _intent) {
			String action = _intent.getAction();
			if (action.equals("com.zendanix.send.sms.fail")) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					DebugSetting.toLog("发送成功1");
					break;
				default:
					DebugSetting.toLog("发送失败1");
					// Clearing readyToCheck stops the timer posting more checks before the timer
					// is cancelled and dropped.
					readyToCheck = false;
					if (registerProgressView != null) {
						registerProgressView.close();
					}
					checkCount = 0;
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
					}
					// Leaves for manual registration with START_TYPE_SMS_FAIL.
					startRegisterActivity(START_TYPE_SMS_FAIL);
					break;
				}
			}
			if (action.equals("com.zendanix.send.sms.success")) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					DebugSetting.toLog("发送成功2");
					break;
				default:
					DebugSetting.toLog("发送失败2");
					break;
				}
			}
		}
	}

	/**
	 * Held so onDestroy can unregister the receiver, which is created only when SMS registration
	 * starts.
	 */
	private SmsResultReceiver smsResultReceiver = null;

	/**
	 * Handles both the registration request and each poll, told apart by the stored type code.
	 */
	private class SMSUpwardListener implements HttpCallback<SMSResult> {
		private int which;

		public SMSUpwardListener(int which) {
			this.which = which;
		}

		@Override
		public void onSuccess(SMSResult object) {
			try {
				if (which == TYPE_REGISTE) {
					if (object.getResult() == 1) {
						// The server's query_time sets how many checks may run before giving up.
						REQUEST_NUM = object.getQuery_time();
						DebugSetting.toLog("requst_num----" + REQUEST_NUM);
						IntentFilter intentFilter = new IntentFilter();
						intentFilter.addAction("com.zendanix.send.sms.fail");
						smsResultReceiver = new SmsResultReceiver();
						registerReceiver(smsResultReceiver, intentFilter);

						Intent sentIntent = new Intent();
						sentIntent.setAction("com.zendanix.send.sms.fail");
						// Both PendingIntents use request code 0 and no flags; the sent one
						// reaches SmsResultReceiver.
						PendingIntent sentPI = PendingIntent.getBroadcast(
								LoginActivity.this, 0, sentIntent, 0);

						Intent deliverIntent = new Intent();
						deliverIntent.setAction("com.zendanix.send.sms.success");
						PendingIntent deliverPI = PendingIntent.getBroadcast(
								LoginActivity.this, 0, deliverIntent, 0);

						SmsManager smsManager = SmsManager.getDefault();
						// Sends the server-supplied body to the server-supplied address; the same
						// body is reused below as the "code" of each check request.
						smsManager.sendTextMessage(object.getSms_addr(), null,
								object.getMessage(), sentPI, deliverPI);

						// 请求短信验证接口
						url_check = "http://www.gamesdk.example/api/v1/mobile_register_check";
						json_check = new JSONObject();
						json_check.put("code", object.getMessage());
						// The progress view is created once and shown for the whole polling
						// period.
						if (registerProgressView == null) {
							registerProgressView = new RegisterProgressView(
									LoginActivity.this);
						}
						if (registerProgressView != null) {
							registerProgressView.show();
						}
						// Starts the timer only if none is running; the first tick comes after
						// 1000 ms and later ticks every PERIOD_TIME.
						if (mTimerTask == null) {
							mTimerTask = new TimerTask() {
								public void run() {
									// The task cancels itself once checkCount equals REQUEST_NUM.
									if (checkCount == REQUEST_NUM) {

										cancel();
									}

									// 只有上次请求已完成才去进行下次请求

									if (readyToCheck) {
										// Posts to the main-thread handler only while no check is
										// in flight, because the handler clears readyToCheck and
										// this listener sets it again.
										handler.sendEmptyMessage((1));

									}
								}
							};
							mTimer = new Timer();
							mTimer.schedule(mTimerTask, 1000, PERIOD_TIME);
						}
					} else {
						startRegisterActivity(START_TYPE_REGIST);
					}
				} else if (which == TYPE_REGISTE_CHECK) {
					// Result 1 means the server saw the SMS: polling stops, a UserInfo is built
					// from the result and the returned credentials are stored.
					if (object.getResult() == 1) {
						// 拿到注册短信结果验证成功的情况
						readyToCheck = false;
						if (registerProgressView != null) {
							registerProgressView.close();
						}

						checkCount = 0;
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
							mTimer.cancel();
							mTimer.purge();
							mTimer = null;
						}
						UserInfo userInfo = new UserInfo();
						userInfo.setResult(object.getResult());
						userInfo.setMessage(object.getMessage());
						userInfo.setUserId(object.getUserId());
						userInfo.setLoginAccount(object.getLoginAccount());
						userInfo.setSessionId(object.getSessionId());
						userInfo.setTimeStamp(object.getTimeStamp());
						userInfo.setVerify(object.getVerify());
						sdk.notifyLoginSuccess(userInfo);
						sdk.saveLoginAccount(object.getLoginAccount());
						sdk.savePassword(object.getSave_password());
						sdk.writeLAP(LoginActivity.this,
								object.getLoginAccount(),
								object.getSave_password());

						ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) GameSDK
								.getInstance().getUser();
						PhoneUtilMain.clearUser();
						// A stored entry with the new account's name is saved with the new
						// password, others keep theirs, and the new account is saved again at the
						// end.
						for (int i = 0; i < list.size(); i++) {
							if (userInfo.getLoginAccount()
									.equals(list.get(i).get("name").toString())) {
								sdk.saveUser(object.getLoginAccount(),
										object.getSave_password());
							} else {
								sdk.saveUser(
										list.get(i).get("name").toString(),
										list.get(i).get("password").toString());
							}

						}
						sdk.saveUser(object.getLoginAccount(),
								object.getSave_password());
						sdk.makeToast("手机号注册成功，帐号与密码请查收短信");
						finish();

					} else if (object.getResult() == -1) {
						// 拿到注册短信结果错误的情况
						readyToCheck = false;
						if (registerProgressView != null) {
							registerProgressView.close();
						}
						checkCount = 0;
						if (mTimerTask != null) {
							mTimerTask.cancel();
							mTimerTask = null;
							mTimer.cancel();
							mTimer.purge();
							mTimer = null;
						}
						startRegisterActivity(START_TYPE_PHONE_HAS_REGISTED);
					} else {
						// Any other result allows the next poll; once checkCount has reached the
						// limit, polling ends, e.g. with REQUEST_NUM 15 a 15th non-final reply
						// leads to START_TYPE_CHECK_FAIL.
						readyToCheck = true;
						if (checkCount == REQUEST_NUM) {
							if (registerProgressView != null) {
								registerProgressView.close();
							}
							checkCount = 0;
							if (mTimerTask != null) {
								mTimerTask.cancel();
								mTimerTask = null;
								mTimer.cancel();
								mTimer.purge();
								mTimer = null;
							}
							startRegisterActivity(START_TYPE_CHECK_FAIL);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			// A failed registration request falls back to manual registration; a failed check
			// counts like a non-final result and only gives up at the limit.
			if (which == TYPE_REGISTE) {
				startRegisterActivity(START_TYPE_REGIST);
			}
			if (which == TYPE_REGISTE_CHECK) {
				DebugSetting.toLog("errorCode == " + errorCode
						+ " errorMessage == " + errorMessage + " checkCount == " + checkCount);
				readyToCheck = true;
				if (checkCount == REQUEST_NUM) {
					if (registerProgressView != null) {
						registerProgressView.close();
					}
					checkCount = 0;
					if (mTimerTask != null) {
						mTimerTask.cancel();
						mTimerTask = null;
						mTimer.cancel();
						mTimer.purge();
						mTimer = null;
					}
					startRegisterActivity(START_TYPE_CHECK_FAIL);
				}
			}
		}

	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver, stops the timer and drops any pending check message, so no
		// request is started after the activity is gone.
		if (smsResultReceiver != null) {
			unregisterReceiver(smsResultReceiver);
		}
		if (mTimer != null) {
			mTimer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking paired with onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onForgetPassword() {
		loginView.setVisibility(View.INVISIBLE);
		// Hides the login view and shows the SDK's find-password view, which reports to
		// onVerifyClicked.
		findPasswordView = sdk.displayFindPasswordView(this);
		findPasswordView.setOnVerifyListener(this);
	}

	// 下面为找回密码时所需试图的事件监听

	@Override
	public void onVerifyClicked(int code, String loginAccount) {
		// Either verify button sends the account to the matching send endpoint and records the
		// mode and account for the later verify step.
		if (code == FindPasswordView.CODE_VERIFY_EMAIL_BUTTON || code == FindPasswordView.CODE_VERIFY_PHONE_BUTTON) {

			try {
				String url = "";
				if (code == FindPasswordView.CODE_VERIFY_EMAIL_BUTTON) {
					VERIFY_IS_EMAIL_TYPE = true;
					url = "http://www.gamesdk.example/api/v1/reset_password_email_send";
				} else {
					VERIFY_IS_EMAIL_TYPE = false;
					url = "http://www.gamesdk.example/api/v1/reset_password_mobile_send";
				}
				verifyUrl = url;

				userAccount = loginAccount;

				JSONObject jsonObj = new JSONObject();
				jsonObj.put("login_account", userAccount);

				HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
						this, new CustomProgressView(this),
						new VerifyAndModifyResultParser(), new VerifyResultListener(
								TYPE_VERIFY_ACCOUNT));
				request.execute(url, jsonObj.toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		else if (code == FindPasswordView.CODE_OTHERMETHODS) {
			findPasswordView.setVisibility(View.INVISIBLE);
			findPasswordMethods = sdk.displayFindPasswordMethods(this);
			findPasswordMethods.setOnFindPasswordMethodsClickListener(this);
		}

		else if (code == FindPasswordView.CODE_BACK_BUTTON) {
			if (findPasswordView != null
					&& findPasswordView.getVisibility() == View.VISIBLE) {
				loginView.setVisibility(View.VISIBLE);
				findPasswordView.setVisibility(View.INVISIBLE);
			}

		}
	}

	// 下面为选择找回密码的方式 事件
	@Override
	public void OnFindPasswordMethodsClicked(int code) {
		// Any choice on the methods screen returns to the find-password view.
		findPasswordMethods.setVisibility(View.INVISIBLE);
		findPasswordView.setVisibility(View.VISIBLE);
	}

	// 下面为选择验证码输入试图的事件监听

	@Override
	public void OnVerifyViewButtonClicked(int code, String verifyCode, String newPSW) {
		// Code 1 is ignored.
		if (code == 1) {
			// 返回找回密码时不做处理
		} else if (code == GetVerifyMessageView.CODE_RESET_PASSWORD) {
			try {
				DebugSetting.toLog("reset password verify request");

				String url = "";
				if (VERIFY_IS_EMAIL_TYPE == true) {
					url = "http://www.gamesdk.example/api/v1/reset_password_email_verify";
				} else {
					url = "http://www.gamesdk.example/api/v1/reset_password_mobile_verify";
				}

				HttpRequest<VerifyAndModifyResult> request = new HttpRequest<VerifyAndModifyResult>(
						this, new CustomProgressView(this),
						new VerifyAndModifyResultParser(), new VerifyResultListener(
								TYPE_MODIFY_PASSWORD));
				// Stored before the request runs because VerifyResultListener logs in with this
				// value on success.
				this.newPSW = newPSW;
				JSONObject jsonObj = new JSONObject();
				jsonObj.put("login_account", userAccount);
				jsonObj.put("password", newPSW);
				jsonObj.put("verify", verifyCode);
				// The address saved by toGetVerifyMessageView is sent only in email mode.
				if (VERIFY_IS_EMAIL_TYPE) {
					jsonObj.put("email", verifyAddress);
				}
				request.execute(url, jsonObj.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else if (code == GetVerifyMessageView.CODE_BACK_BUTTON) {
			if (getVerifyMessageView != null
					&& getVerifyMessageView.getVisibility() == View.VISIBLE) {
				// The verify screen's own back button returns to the login view, while the system
				// back key returns to the find-password view.
				getVerifyMessageView.removeThread();
				getVerifyMessageView.setVisibility(View.INVISIBLE);
				getVerifyMessageView.SetOnVerifyViewButtonClickListener(this);
				loginView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Called after a successful send; the address returned by the server is kept for the verify
	 * request.
	 */
	public void toGetVerifyMessageView(String verifyAddress) {
		this.verifyAddress = verifyAddress;
		getVerifyMessageView = sdk
				.displayGetVerifyMessageView(this, verifyAddress);
		findPasswordView.setVisibility(View.INVISIBLE);
		getVerifyMessageView.SetOnVerifyViewButtonClickListener(this);
	}

	private class VerifyResultListener implements
			HttpCallback<VerifyAndModifyResult> {
		private int which;

		public VerifyResultListener(int which) {
			this.which = which;
		}

		@Override
		public void onSuccess(VerifyAndModifyResult object) {
			try {
				// Result 1 runs the step for this listener's type and then shows the server
				// message; any other result goes to this listener's own onFailure, which shows the
				// message.
				if (object.getResult() == 1) {
					if (which == TYPE_VERIFY_ACCOUNT) {
						if (VERIFY_IS_EMAIL_TYPE) {
							toGetVerifyMessageView(object.getEmail());
						} else {
							toGetVerifyMessageView(object.getMobile());
						}
					} else if (which == TYPE_MODIFY_PASSWORD) {
						// An empty account or password stops the automatic login and shows an
						// error toast instead.
						if (!(userAccount.equals("")) && !(newPSW.equals(""))) {
							isAfterReSetPassword = true;
							sdk.login(userAccount, newPSW, LoginActivity.this);
						} else {
							sdk.makeToast("参数有误");
						}
					}
					sdk.makeToast(object.getMessage());
				} else {
					onFailure(object.getResult(), object.getMessage());
				}
			} catch (Exception e) {

			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			sdk.makeToast(errorMessage);
		}

	}

	/**
	 * Opens RegisterActivity with the reason code and closes this activity.
	 */
	private void startRegisterActivity(int startType) {
		Intent registerIntent = new Intent(LoginActivity.this,
				RegisterActivity.class);
		registerIntent.putExtra("startType", startType);
		startActivity(registerIntent);
		finish();
	}

	@Override
	public void onPullDown(final ListView listView, final EditText name,
			final EditText password) {

		// Reverses the order returned by getUser, so the account saved last, such as the last one
		// logged in, appears first.
		list = (ArrayList<Map<String, Object>>) sdk.getUser();
		Collections.reverse(list);
		adapter = new PullDownListAdapter(getApplicationContext(), list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Picking an entry fills both fields, closes the list and shows the layouts hidden
				// while it was open.
				name.setText(list.get(position).get("name").toString());
				password.setText(list.get(position).get("password").toString());
				listView.setVisibility(View.GONE);
				loginView.passwordLayout.setVisibility(View.VISIBLE);
				loginView.buttonLayout.setVisibility(View.VISIBLE);
				loginView.findPSWLayout.setVisibility(View.VISIBLE);
			}
		});

		adapter.setOnClearClick(new PullDownListAdapter.OnClearClick() {
			@Override
			public void clearClicked(int position) {
				// Removes the entry from the displayed list, then reverses, clears and re-saves to
				// restore stored order, and reverses back; with display c, b, a and b removed, a
				// then c is saved and c, a is displayed.
				list.remove(position);
				adapter.notifyDataSetChanged();
				PhoneUtilMain.clearUser();
				Collections.reverse(list);
				for (int i = 0; i < list.size(); i++) {
					sdk.saveUser(list.get(i).get("name").toString(), list
							.get(i).get("password").toString());
				}
				Collections.reverse(list);
			}
		});

	}

	/**
	 * Created on the main thread, so check requests start there, even though the Timer thread
	 * posts the messages.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				DebugSetting.toLog("checkCount---===" + checkCount);
				// Counts this attempt and blocks further ticks until the check's callback clears
				// the block; the check runs with no progress view since one is already shown.
				checkCount++;
				readyToCheck = false;
				DebugSetting.toLog("json == " + json_check.toString()
						+ "  handler" + checkCount);
				checkRequest = new HttpRequest<SMSResult>(LoginActivity.this, null,
						new SMSUpwardResultParser(), new SMSUpwardListener(
								TYPE_REGISTE_CHECK));
				checkRequest.execute(url_check, json_check.toString());
			}
			super.handleMessage(msg);
		}

	};
}
