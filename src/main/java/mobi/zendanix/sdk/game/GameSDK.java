/*
 * Runs a game's account and payment session around one shared instance. initSDK discards any
 * previous instance, resolves the packet, channel and game IDs, and starts init. Init gets a
 * device ID, either from local storage or from an init request, and then activate fetches
 * endpoints and payment settings. Only after activation succeeds does the SDK count as
 * initialised; it then either opens the login screen or tells the init listener. Login and
 * register post JSON to the URLs learned during activation, and a successful result stores the
 * user that startPay requires. Static fields hold the current activity, currency amounts and
 * orientation.
 */
package mobi.zendanix.sdk.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.crypto.AES;
import mobi.zendanix.sdk.crypto.Crypto;
import mobi.zendanix.sdk.game.activity.LoginActivity;
import mobi.zendanix.sdk.game.activity.PaymentActivity;
import mobi.zendanix.sdk.game.activity.view.FindPasswordMethods;
import mobi.zendanix.sdk.game.activity.view.FindPasswordView;
import mobi.zendanix.sdk.game.activity.view.GetVerifyMessageView;
import mobi.zendanix.sdk.game.activity.view.InitializeProgressView;
import mobi.zendanix.sdk.game.activity.view.LoginProgressView;
import mobi.zendanix.sdk.game.activity.view.LoginView;
import mobi.zendanix.sdk.game.activity.view.ModifyPasswordView;
import mobi.zendanix.sdk.game.activity.view.RegisterProgressView;
import mobi.zendanix.sdk.game.activity.view.RegisterView;
import mobi.zendanix.sdk.game.callback.ActivateCallback;
import mobi.zendanix.sdk.game.callback.InitializeCallback;
import mobi.zendanix.sdk.game.callback.LoginCallback;
import mobi.zendanix.sdk.game.callback.RegisterCallback;
import mobi.zendanix.sdk.game.floatbox.listener.GameSDKFloatPaymentListener;
import mobi.zendanix.sdk.game.floatbox.listener.GameSDKLogoutListener;
import mobi.zendanix.sdk.game.floatbox.view.FloatBox;
import mobi.zendanix.sdk.game.object.ActivateResult;
import mobi.zendanix.sdk.game.object.InitializeResult;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.parser.ActivateResultParser;
import mobi.zendanix.sdk.game.object.parser.InitializeResultParser;
import mobi.zendanix.sdk.game.object.parser.UserInfoParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.service.NotificationService;
import mobi.zendanix.sdk.util.DeviceInfoMain;
import mobi.zendanix.sdk.util.DeviceInfoUtilMain;
import mobi.zendanix.sdk.util.LocalStorageMain;
import mobi.zendanix.sdk.util.MetaDataUtilMain;
import mobi.zendanix.sdk.util.PhoneUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONObject;

/**
 * 游戏SDK的主类
 * 
 */
public class GameSDK implements InitializeCallback, ActivateCallback {
	/**
	 * 游戏SDK的唯一实例
	 */
	private static GameSDK instance;

	/**
	 * Set by each initSDK call. sdkLogin starts LoginActivity from it, and onActivateSuccess
	 * passes it for auto-login, so it must be assigned before either runs.
	 */
	public static Activity mActivity;

	/**
	 * Guards only the lazy creation in getInstance(Context). The reset to null in initSDK and the
	 * no-argument getInstance do not take it.
	 */
	private static final Lock lock = new ReentrantLock();

	/** 虚拟币充值额度 */
	public static String[] amounts;

	/**
	 * Static, so it survives the instance reset done by initSDK. It defaults to true, and both
	 * setSdkIsLandscape and setIsLandscape write it.
	 */
	private static boolean sdkIsLandscape = true;

	/**
	 * 应用程序上下文
	 */
	private Context context;

	/**
	 * 包ID
	 */
	private int packetId;

	/**
	 * 渠道包
	 */
	private String channelPacket;
	/** 母渠道ID */
	private int cpId;

	/**
	 * 渠道ID
	 */
	private String channel;

	/**
	 * 子渠道ID
	 */
	private String subChannel;

	/**
	 * 游戏皮肤版本
	 */
	private int gameSkinVersion;

	/**
	 * 游戏ID
	 */
	private int gameId;

	/**
	 * 游戏名称
	 */
	private String gameName;

	/**
	 * 设备ID
	 */
	private String deviceId;

	/**
	 * 是否已经初始化
	 */
	private boolean initalized;

	/**
	 * 用户信息
	 */
	private UserInfo userInfo;

	/**
	 * 公告信息
	 */
	private String notice;

	/**
	 * 注册地址
	 */
	private String registerUrl;

	/**
	 * 登录地址
	 */
	private String loginUrl;

	/**
	 * 支付宝WAP支付地址
	 */
	private String alipayWapUrl;

	/** 充值页面描述 */
	private String description;

	/**
	 * 充值方式
	 */
	private String payways;

	/**
	 * 最小充值金额
	 */
	private int minAmount;

	/**
	 * 微信账号
	 */
	private String wechatAccount;

	/** 是否可以设置充值金额 */
	private boolean isAmountSelectable = true;

	/** 是否自动登录 */
	private boolean isAutoLogin = true;

	/** 是否有聚合充值回调 */
	private boolean hasChargeCenter = false;

	/** 新银联内容提示 */
	private String new_unionpay_time;

	/** 旧银联内容提示 */
	private String old_unionpay_time;

	/** 短信注册标志位 */
	private String sms_register;

	/** 设备具体信息 */
	private DeviceInfoMain deviceInfoMain;

	/**
	 * 初始化接口回调
	 */
	private GameSDKInitListener gameSDKInitListener;

	/**
	 * 登录监听器
	 */
	private GameSDKLoginListener gameSDKLoginListener;

	/**
	 * 浮标充值接口回调
	 */
	private GameSDKFloatPaymentListener gameSDKFloatPaymentListener;

	/** 充值回调接口 */
	private GameSDKPaymentListener gameSDKPaymentListener;

	/** 登出接口 */
	private GameSDKLogoutListener gameSDKLogoutListener;

	/**
	 * Snapshot of the device-info JSON taken during init. startPay passes it to the payment
	 * activity as the "device_details" extra.
	 */
	private String deviceDetails;

	/** 验证码正则 */
	public String verifyCodePattern1;

	/** 验证码正则 */
	public String verifyCodePattern2;

	/** 游戏浮标 */
	public FloatBox box;

	/**
	 * Filled from PhoneUtilMain.getAPInfo during initSDK. Index 0 is the fallback login account
	 * and index 1 the fallback password, used when the stored encrypted values decrypt to empty or
	 * fail to decrypt.
	 */
	private String[] userAP;

	/**
	 * 私有构造方法
	 * 
	 * @param context
	 */
	private GameSDK(Context context) {
		// getInstance passes the application context here. Toasts, storage and HTTP requests
		// therefore never hold the Activity that triggered creation.
		this.context = context;
	}

	/**
	 * 获得短信注册标志位
	 * 
	 * @return 短信注册标志位
	 */
	public String getSms_register() {
		return sms_register;
	}

	/**
	 * 获得设备ID
	 * 
	 * @return deviceId 设备ID
	 */
	public String getDeviceId() {
		return deviceId;
	}

	/**
	 * 用户是否可以选择金额
	 * 
	 * @return 如果可以选择金额则返回true，否则返回false
	 */
	public boolean isAmountSelectable() {
		return isAmountSelectable;
	}

	/**
	 * 设置金额是能否选择
	 * 
	 * @param isAmountSelectable
	 */
	public void setAmountSelectable(boolean isAmountSelectable) {
		this.isAmountSelectable = isAmountSelectable;
	}

	/**
	 * True only while a non-null float payment listener is set, as kept by
	 * setGameSDKFloatPaymentListener.
	 */
	public boolean isHasChargeCenter() {
		return hasChargeCenter;
	}

	/**
	 * 获取sdk是否为横向版
	 * 
	 * @return
	 */
	public static boolean getSdkIsLandscape() {
		// Static, so it can be read before any instance exists.
		return sdkIsLandscape;
	}

	/**
	 * 设置sdk是横向版还是纵向版
	 * 
	 * @param sdkIsLandscape
	 */
	public void setSdkIsLandscape(boolean sdkIsLandscape) {
		GameSDK.sdkIsLandscape = sdkIsLandscape;
	}

	/**
	 * 设置sdk是横向版还是纵向版
	 * 
	 * @param isLandscape
	 */
	public static void setIsLandscape(boolean isLandscape) {
		GameSDK.sdkIsLandscape = isLandscape;
	}

	/**
	 * 设置浮标充值监听
	 * 
	 * @param gameSDKFloatPaymentListener
	 *            监听器
	 */
	public void setGameSDKFloatPaymentListener(
			GameSDKFloatPaymentListener gameSDKFloatPaymentListener) {
		// The flag follows the listener: a non-null listener turns it on, and passing null clears
		// both the flag and the listener.
		boolean hasChargeCenter = true;
		if (gameSDKFloatPaymentListener == null) {
			hasChargeCenter = false;
		}
		this.hasChargeCenter = hasChargeCenter;
		this.gameSDKFloatPaymentListener = gameSDKFloatPaymentListener;
	}

	/**
	 * 获取浮标的充值监听接口对象
	 * 
	 * @return 浮标的充值监听接口对象
	 */
	public GameSDKFloatPaymentListener getGameSDKFloatPaymentListener() {
		return gameSDKFloatPaymentListener;

	}

	/**
	 * 设置登出监听接口对象
	 * 
	 * @param gameSDKLogoutListener
	 *            GameSDKLogoutListener对象
	 */
	public void setGameSDKLogoutListener(
			GameSDKLogoutListener gameSDKLogoutListener) {
		this.gameSDKLogoutListener = gameSDKLogoutListener;
	}

	/**
	 * 获取登出监听接口对象
	 * 
	 * @return GameSDKLogoutListener对象
	 */
	public GameSDKLogoutListener getGameSDKLogoutListener() {
		return this.gameSDKLogoutListener;
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}

	/**
	 * 初始化SDK
	 * 
	 * @param packetId
	 *            包ID [注意！]：给予过渡，就是代码里面的编号和管理平台上的一致。建议在开发阶段使用代码编号，发布后使用
	 *            AndroidManifest里面配置的编号
	 * @param gameSDKInitListener
	 *            监听器
	 */
	public static void initSDK(Activity mContext, String packetId,
			String[] currencyAmounts, GameSDKInitListener gameSDKInitListener) {
		// The order matters here. The activity is recorded first, then the old instance is
		// dropped, so every init starts with fresh fields: initalized false, no userInfo and no
		// URLs.
		mActivity = mContext;
		GameSDK.instance = null;
		GameSDK.getInstance(mContext);
		GameSDK.amounts = currencyAmounts;
		if (gameSDKInitListener == null) {
			throw new IllegalArgumentException(
					"GameSDKInitListener can not be null!");
		}
		instance.gameSDKInitListener = gameSDKInitListener;
		// With auto-login off, onActivateSuccess and onFailure report to the init listener instead
		// of opening the login screen.
		instance.isAutoLogin = false;
		ZendaNixSDK sdk = ZendaNixSDK.getInstance(mContext);
		AppInfo appInfo = sdk.getAppInfo();
		// The packet ID is resolved in three steps: the base SDK's app info, then the argument
		// string, then manifest meta-data ZENDANIX_PACKET_ID with default 0. A zero at any step
		// falls through to the next. For example, if app info gives "0" and the argument gives
		// "12", the result is 12.
		instance.packetId = 0;
		if (appInfo.getPackageId() != null) {
			instance.packetId = StringUtilMain.toInt(appInfo.getPackageId());
		}
		if (instance.packetId == 0) {
			instance.packetId = StringUtilMain.toInt(packetId);
			if (instance.packetId == 0) {
				instance.packetId = MetaDataUtilMain.getInt(mContext,
						"ZENDANIX_PACKET_ID", 0);
			}
		}
		instance.channelPacket = MetaDataUtilMain.getString(mContext,
				"ZENDANIX_PACKET_CHANNEL", null);
		instance.cpId = MetaDataUtilMain.getInt(mContext, "ZENDANIX_CP_ID", 0);
		// Channel and sub-channel are fixed strings here rather than read from meta-data. They
		// reach the payment screen through startPay.
		instance.channel = "1000";
		instance.subChannel = "1001";
		instance.gameSkinVersion = 0;
		instance.userAP = PhoneUtilMain.getAPInfo(mContext);
		// If the manifest does not define ZENDANIX_GAME_ID, the game ID defaults to 1.
		instance.gameId = MetaDataUtilMain.getInt(mContext,
				"ZENDANIX_GAME_ID", 1);
		// Starts the asynchronous init and activate chain. initalized stays false until activation
		// succeeds, so login, register and startPay only show a toast until then.
		instance.initialize();
	}

	/**
	 * 初始化SDK，并且自动登录
	 * 
	 * @param packetId
	 *            包ID[注意！]：给予过渡，就是代码里面的编号和管理平台上的一致。建议在开发阶段使用代码编号，发布后使用
	 *            AndroidManifest里面配置的编号
	 * @param gameSDKLoginListener
	 *            监听器
	 */
	public static void initSDK(Activity mContext, String packetId,
			String[] currencyAmounts, GameSDKLoginListener gameSDKLoginListener) {
		// The auto-login variant checks its listener before touching any state. It sets
		// isAutoLogin to true and stores the login listener, so that onActivateSuccess opens the
		// login screen instead of calling an init listener.
		if (gameSDKLoginListener == null) {
			throw new IllegalArgumentException(
					"GameSDKLoginListener can not be null!");
		}
		GameSDK.mActivity = mContext;
		GameSDK.instance = null;
		GameSDK.getInstance(mContext);
		GameSDK.amounts = currencyAmounts;
		instance.isAutoLogin = true;
		ZendaNixSDK sdk = ZendaNixSDK.getInstance(mContext);
		AppInfo appInfo = sdk.getAppInfo();
		instance.packetId = 0;
		if (appInfo.getPackageId() != null) {
			instance.packetId = StringUtilMain.toInt(appInfo.getPackageId());
		}
		if (instance.packetId == 0) {
			instance.packetId = StringUtilMain.toInt(packetId);
			if (instance.packetId == 0) {
				instance.packetId = MetaDataUtilMain.getInt(mContext,
						"ZENDANIX_PACKET_ID", 0);
			}
		}
		instance.channelPacket = MetaDataUtilMain.getString(mContext,
				"ZENDANIX_PACKET_CHANNEL", null);
		instance.cpId = MetaDataUtilMain.getInt(mContext, "ZENDANIX_CP_ID", 0);
		instance.channel = "1000";
		instance.subChannel = "1001";
		instance.gameSkinVersion = 0;
		instance.userAP = PhoneUtilMain.getAPInfo(mContext);
		instance.gameId = MetaDataUtilMain.getInt(mContext,
				"ZENDANIX_GAME_ID", 1);
		instance.gameSDKLoginListener = gameSDKLoginListener;
		instance.initialize();
	}

	/**
	 * 获得SDK实例
	 * 
	 * @param context
	 *            Activity or Application Context
	 * @return GameSDK的实例
	 */
	public static GameSDK getInstance(Context context) {
		// The instance is built from the application context on first creation. Later calls return
		// the same instance whatever context they pass, until initSDK sets it back to null.
		try {
			lock.lock();
			if (instance == null) {
				instance = new GameSDK(context.getApplicationContext());
			}
			return instance;
		} finally {
			lock.unlock();
		}
	}

	/**
	 * 获得SDK实例
	 * 
	 * @return GameSDK的实例
	 */
	public static GameSDK getInstance() {
		// Never creates an instance. It throws if neither getInstance(Context) nor initSDK has run
		// yet.
		if (instance == null) {
			throw new IllegalArgumentException(
					"You should use getInstance(Context context) to initialize sdk.");
		}
		return instance;
	}

	/**
	 * 查询SDK是否初始化
	 * 
	 * @return 如果已初始化，则返回true，否则返回false
	 */
	public boolean isInitalized() {
		return initalized;
	}

	/**
	 * 初始化游戏SDK
	 */
	public void initialize() {
		init(this);
	}

	/**
	 * 获取游戏ID
	 * 
	 * @return 游戏ID
	 */
	public int getGameId() {
		return gameId;
	}

	/**
	 * 初始化接口
	 * 
	 * @param initializeCallback
	 *            回调接口
	 */
	private void init(InitializeCallback initializeCallback) {
		Log.e("渠道号:", "");
		LocalStorageMain localStorageMain = LocalStorageMain
				.getInstance(context);
		// The cached "device_id" decides the path. If it is empty, the device info is posted to
		// the init endpoint and InitializeListener stores the returned ID. Otherwise the callback
		// runs synchronously with the cached ID. Both paths end in onInitSuccess, which calls
		// activate.
		String deviceId = localStorageMain.getString("device_id");
		deviceInfoMain = DeviceInfoUtilMain.getDeviceInfo(context);
		// gameId and packetId are copied into the device info here, so they must be assigned
		// before init runs; initSDK sets them before calling initialize.
		deviceInfoMain.setGameId(gameId);
		deviceInfoMain.setPackageId(packetId);
		instance.deviceDetails = deviceInfoMain.toJSON();
		if (StringUtilMain.isEmpty(deviceId)) {
			String url = String.format("http://www.sdk-server.example/api/v1/%s",
					"init");
			HttpRequest<InitializeResult> request = new HttpRequest<InitializeResult>(
					context, new InitializeProgressView(context),
					new InitializeResultParser(), new InitializeListener(
							initializeCallback));
			request.execute(url, deviceInfoMain.toJSON());
		} else {
			InitializeResult result = new InitializeResult(deviceId);
			initializeCallback.onInitSuccess(result);
		}
	}

	/**
	 * 激活接口
	 * 
	 * @param activateCallback
	 *            回调接口
	 */
	private void activate(ActivateCallback activateCallback) {
		// Builds the body by concatenation: game_id as a number, packet_id as a quoted string and
		// a fixed sdk_version. For example, deviceId "abc", gameId 1 and packetId 12 give
		// {"device_id":"abc","sdk_version":"1.9","game_id":1,"packet_id":"12"}. deviceId must
		// already be set by onInitSuccess.
		String url = String.format("http://www.sdk-server.example/api/v1/%s",
				"activate");
		HttpRequest<ActivateResult> request = new HttpRequest<ActivateResult>(
				context, new InitializeProgressView(context),
				new ActivateResultParser(), new ActivateListener(
						activateCallback));
		String data = "{" + "\"device_id\":\"" + deviceId + "\","
				+ "\"sdk_version\":\"1.9\"," + "\"game_id\":" + gameId + ","
				+ "\"packet_id\":\"" + packetId + "\"}";
		request.execute(url, data);
	}

	/**
	 * 登录游戏
	 * 
	 * @param context
	 *            App ApplicationContext
	 * @param gameSDKLoginListener
	 *            监听器
	 */
	public static void sdkLogin(Context context,
			GameSDKLoginListener gameSDKLoginListener) {
		// Replaces the stored login listener even when not yet initialised. LoginActivity is
		// launched from mActivity, and the passed context is used only to build the Intent.
		if (gameSDKLoginListener == null) {
			throw new IllegalArgumentException(
					"GameSDKLoginListener can not be null!");
		}
		instance.gameSDKLoginListener = gameSDKLoginListener;
		if (instance.initalized) {
			Log.e("--------------------------", "deviceid == "
					+ instance.deviceId);
			Intent showLogin = new Intent(context, LoginActivity.class);
			mActivity.startActivity(showLogin);
		} else {
			getInstance().makeToast("初始化未完成,初始化后再进行登录");
		}

	}

	/**
	 * 显示浮标
	 * 
	 * @param context
	 *            Activity or Application Context
	 */
	public static void showFloatBox(Context context) {
		try {
			// Creates at most one float box. If construction throws, box stays null, so a later
			// call can try again.
			if (instance.box == null) {
				instance.box = new FloatBox(context);
			}
		} catch (Exception e) {
			return;
		}
	}

	public static void removeFloatBox() {
		// Clearing the reference lets a later showFloatBox create a new box.
		if (instance.box != null) {
			instance.box.removeBox();
			instance.box = null;
		}
	}

	/**
	 * 用户登录
	 * 
	 * @param loginAccount
	 *            登录账号
	 * @param password
	 *            登录密码
	 * @param loginCallback
	 *            回调接口
	 */
	public void login(String loginAccount, String password,
			LoginCallback loginCallback) {
		// loginUrl is only known after activation, so this gate keeps a request from going to a
		// null URL. The response reaches the caller through LoginListener; a JSON build error
		// shows a toast instead.
		if (!initalized) {
			makeToast("初始化失败，请退出程序后再试！");
		} else {
			try {
				JSONObject params = new JSONObject();
				params.put("device_id", deviceId);
				params.put("packet_id", packetId);
				params.put("game_id", gameId);
				params.put("login_account", loginAccount);
				params.put("password", password);
				HttpRequest<UserInfo> request = new HttpRequest<UserInfo>(
						context, new LoginProgressView(context),
						new UserInfoParser(), new LoginListener(loginCallback));
				request.execute(loginUrl, params.toString());
			} catch (Exception e) {
				makeToast("登录失败，请稍后再试！");
			}
		}
	}

	/**
	 * 获取缓存中的登录帐号
	 * 
	 * @return loginAccount 登录账号
	 */
	public String getSavedLoginAccount() {
		// Decrypts the stored "login_account" using deviceId as the key. An empty result, or any
		// exception, falls back to the account from userAP. deviceId must match the one used by
		// saveLoginAccount, or decryption will not recover the value.
		String loginAccount = null;
		LocalStorageMain localStorageMain = LocalStorageMain
				.getInstance(context);
		try {
			Crypto crypto = new AES();
			loginAccount = crypto.decrypt(deviceId,
					localStorageMain.getString("login_account", ""));
			if (loginAccount.equals("")) {
				loginAccount = instance.userAP[0];
			}
		} catch (Exception e) {
			loginAccount = instance.userAP[0];
		}

		return loginAccount;
	}

	/**
	 * 保存账号
	 * 
	 * @param loginAccount
	 *            用户名
	 * @param password
	 *            密码
	 */
	public void saveUser(String loginAccount, String password) {
		// 保存到本地
		try {
			// Both values are encrypted with deviceId as the key before PhoneUtilMain stores them
			// under that device ID. Exceptions are swallowed, so the caller gets no signal that
			// saving failed.
			Crypto crypto = new AES();
			String jiamiLA = crypto.encrypt(deviceId, loginAccount);
			String jiamiLP = crypto.encrypt(deviceId, password);
			PhoneUtilMain.saveUser(jiamiLA, jiamiLP, deviceId);
		} catch (Exception e) {

		}
	}

	/**
	 * 获取缓存中的帐号与密码
	 * 
	 * @return list集合对象
	 */
	public List<Map<String, Object>> getUser() {
		// The lookup is keyed by the current deviceId, which is only set once init has produced
		// it.
		return PhoneUtilMain.getUser(deviceId);
	}

	/**
	 * 保存密码
	 * 
	 * @param password
	 *            密码
	 */
	public void savePassword(String password) {
		LocalStorageMain localStorageMain = LocalStorageMain
				.getInstance(context);
		try {
			// Writes under the "password" key that getSavedPassword reads, using the same deviceId
			// key for encryption.
			Crypto crypto = new AES();
			password = crypto.encrypt(deviceId, password);
			localStorageMain.putString("password", password);
		} catch (Exception e) {

		}
	}

	/**
	 * 保存登录账号
	 * 
	 * @param loginAccount
	 *            登录账号
	 */
	public void saveLoginAccount(String loginAccount) {
		LocalStorageMain localStorageMain = LocalStorageMain
				.getInstance(context);
		try {
			// Writes under the "login_account" key that getSavedLoginAccount reads back.
			Crypto crypto = new AES();
			loginAccount = crypto.encrypt(deviceId, loginAccount);
			localStorageMain.putString("login_account", loginAccount);

		} catch (Exception e) {

		}
	}

	/**
	 * 获取缓存中的密码
	 * 
	 * @return password 密码
	 */
	public String getSavedPassword() {
		String password = null;
		LocalStorageMain localStorageMain = LocalStorageMain
				.getInstance(context);
		try {
			// Mirrors getSavedLoginAccount. An empty decryption or any exception falls back to
			// userAP index 1.
			Crypto crypto = new AES();
			password = crypto.decrypt(deviceId,
					localStorageMain.getString("password", ""));
			if (password.equals("")) {
				password = instance.userAP[1];
			}

		} catch (Exception e) {
			password = instance.userAP[1];
		}

		return password;
	}

	/**
	 * 保存用户名与密码
	 * 
	 * @param activity
	 *            Activity对象
	 * @param lAccount
	 *            用户名
	 * @param lpassword
	 *            密码
	 */
	public void writeLAP(Activity activity, String lAccount, String lpassword) {
		try {
			// Each value goes through jiamiStr separately, and the pair is joined with ";" before
			// PhoneUtilMain writes it to the SD card. Errors are silently dropped.
			String ja = StringUtilMain.jiamiStr(lAccount);
			String jp = StringUtilMain.jiamiStr(lpassword);
			String ap = ja + ";" + jp;
			DebugSetting.toLog("write ap");
			PhoneUtilMain.writeLAPtoSDcard(activity, ap);
		} catch (Exception e) {
		}
	}

	/**
	 * 用户注册
	 * 
	 * @param loginAccount
	 *            登录账号
	 * @param password
	 *            登录密码
	 * @param registerCallback
	 *            回调接口
	 */
	public void register(String loginAccount, String password,
			RegisterCallback registerCallback) {
		// Same gate and body as login, but posts to registerUrl from activation and routes the
		// result through RegisterListener.
		if (!initalized) {
			makeToast("初始化失败，请退出程序后再试！");
		} else {
			try {
				JSONObject params = new JSONObject();
				params.put("device_id", deviceId);
				params.put("packet_id", packetId);
				params.put("game_id", gameId);
				params.put("login_account", loginAccount);
				params.put("password", password);
				HttpRequest<UserInfo> request = new HttpRequest<UserInfo>(
						context, new RegisterProgressView(context),
						new UserInfoParser(), new RegisterListener(
								registerCallback));
				request.execute(registerUrl, params.toString());
			} catch (Exception e) {
				makeToast("注册失败，请稍后再试！");
			}
		}
	}

	/**
	 * 支付
	 * 
	 * @param activity
	 *            Activity对象
	 * @param serverId
	 *            区服ID
	 * @param cpOrderId
	 *            游戏厂商订单ID，如果未提供则设置为null
	 * @param requestAmount
	 *            请求支付的钱数
	 * @param ratio
	 *            兑换比例
	 * @param coinName
	 *            虚拟货币的名字
	 * @param isAmountSelectable
	 *            支付界面是否可以选择金额（如果设置为true可以选择金额，设置为false不可选择金额）
	 * @param gameSDKPaymentListener
	 *            支付回调接口
	 */
	public static void startPay(Activity activity, int serverId,
			String cpOrderId, int requestAmount, int ratio, String coinName,
			boolean isAmountSelectable,
			GameSDKPaymentListener gameSDKPaymentListener) {
		// Checks run in order: initialised, then logged in, meaning userInfo is non-null with
		// result 1. The payment listener and amount-selectable flag are stored only once both
		// checks pass.
		if (!instance.initalized) {
			instance.makeToast("初始化失败，请退出程序后再试！");
		} else if (instance.userInfo == null
				|| instance.userInfo.getResult() != 1) {
			instance.makeToast("用户未登录");
		} else {
			instance.gameSDKPaymentListener = gameSDKPaymentListener;
			instance.setAmountSelectable(isAmountSelectable);
			Intent intent = new Intent(activity, PaymentActivity.class);
			// Combines activation settings, the logged-in user and the caller's order. The _new
			// fields repeat some values: cpOrderId as cpExt, gameName as the goods description,
			// and serverId as text, so 7 becomes "7". The SDK version string matches the one sent
			// by activate.
			PaymentInfo paymentInfo = new PaymentInfo();
			paymentInfo.setDeviceId(instance.deviceId);
			paymentInfo.setPackageId(instance.packetId);
			paymentInfo.setAlipayWapUrl(instance.alipayWapUrl);
			paymentInfo.setPayways(instance.payways);
			paymentInfo.setMinAmount(instance.minAmount);
			paymentInfo.setGameId(instance.gameId);
			paymentInfo.setGameName(instance.gameName);
			paymentInfo.setServerId(serverId);
			paymentInfo.setCpOrderId(cpOrderId);
			paymentInfo.setRequestAmount(requestAmount);
			paymentInfo.setRatio(ratio);
			paymentInfo.setCoinName(coinName);
			paymentInfo.setUserInfo(instance.userInfo);
			paymentInfo.setNotice(instance.notice);
			paymentInfo.setDescription(instance.description);

			paymentInfo.setNew_unionpay_time(instance.new_unionpay_time);
			paymentInfo.setOld_unionpay_time(instance.old_unionpay_time);
			paymentInfo.setCoinName(coinName);// 虚拟货币名称
			paymentInfo.setGoodsDescription_new(instance.gameName);// 商品描述
			paymentInfo.setCpExt_new(cpOrderId);// 渠道商订单号
			paymentInfo.setChannel_new(instance.channel);// 渠道号
			paymentInfo.setSubChannel_new(instance.subChannel);// 子渠道号
			paymentInfo.setSdkVersion_new("1.9");// sdk版本号
			paymentInfo.setPlatform_new(4);// 平台
			paymentInfo.setGameVersion_new(instance.gameSkinVersion);// 游戏皮肤版本
			paymentInfo.setCpId_new(instance.cpId);// 母渠道ID
			paymentInfo.setServerId_new(serverId + "");// 区服信息

			// Passing PaymentInfo through this putExtra overload requires it to be Serializable or
			// Parcelable; the activity receives a copy, not this object.
			intent.putExtra("payment_info", paymentInfo);
			intent.putExtra("device_details", instance.deviceDetails);
			activity.startActivity(intent);
		}
	}

	/**
	 * sdk生命周期onDestroy时调用
	 * 
	 * @param context
	 */
	public static void sdkOnDestroy(Context context) {
		// Removes the float box, as removeFloatBox does, and stops NotificationService. Call it
		// from the game's onDestroy.
		if (instance.box != null) {
			instance.box.removeBox();
			instance.box = null;
		}
		Intent serviceDelete = new Intent(context, NotificationService.class);
		context.stopService(serviceDelete);

	}

	/**
	 * 显示Toast消息
	 * 
	 * @param message
	 *            消息
	 */
	public void makeToast(String message) {
		// Uses the stored application context, so it works from callbacks that hold no Activity.
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 创建默认的登录视图
	 * 
	 * @param activity
	 *            Activity对象
	 * @return 创建的登录视图
	 */
	public LoginView createDefaultLoginView(Activity activity) {
		// The notice and WeChat account come from activation and are empty until onActivateSuccess
		// runs. addContentView lays the view over the existing content rather than replacing it,
		// so repeated calls stack views.
		LoginView loginView = new LoginView(activity, notice, wechatAccount);
		activity.addContentView(loginView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return loginView;
	}

	/**
	 * 找回密码第一步输入电话或邮箱
	 * 
	 * @param activity
	 *            传入的Activity
	 * @return 返回FindPasswordView
	 */
	public FindPasswordView displayFindPasswordView(Activity activity) {
		// Same full-screen overlay pattern as createDefaultLoginView, as are the other display
		// methods below.
		FindPasswordView findPassWordView = new FindPasswordView(activity);
		activity.addContentView(findPassWordView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return findPassWordView;
	}

	public FindPasswordMethods displayFindPasswordMethods(Activity activity) {
		// Added on top of the current content; the caller must remove earlier views if only one
		// should show.
		FindPasswordMethods findPasswordMethodsView = new FindPasswordMethods(
				activity);
		activity.addContentView(findPasswordMethodsView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return findPasswordMethodsView;
	}

	public GetVerifyMessageView displayGetVerifyMessageView(Activity activity,
			String email) {
		// The email is handed to the view as given.
		GetVerifyMessageView getVerifyMessageView = new GetVerifyMessageView(
				activity, email);
		activity.addContentView(getVerifyMessageView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return getVerifyMessageView;
	}

	/**
	 * 修改密码
	 * 
	 * @return
	 */
	public ModifyPasswordView displayModifyPasswordView(Activity activity) {
		// Overlays a full-screen password-change view on the activity's content.
		ModifyPasswordView modifyPasswordView = new ModifyPasswordView(activity);
		activity.addContentView(modifyPasswordView,
				new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
		return modifyPasswordView;
	}

	/**
	 * 创建默认的注册视图
	 * 
	 * @param activity
	 *            Activity对象
	 * @return 创建的注册视图
	 */
	public RegisterView createDefaultRegisterView(Activity activity) {
		// Overlays a full-screen registration view on the activity's content.
		RegisterView registerView = new RegisterView(activity);
		activity.addContentView(registerView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		return registerView;
	}

	@Override
	public void onInitSuccess(InitializeResult initializeResult) {
		// Reached from both the cached path and the network path in init. deviceId is assigned
		// before activate builds its request body, which embeds it.
		this.deviceId = initializeResult.getDeviceId();
		activate(this);
	}

	@Override
	public void onActivateSuccess(ActivateResult activateResult) {
		// All URLs and settings are copied before initalized becomes true, so any login or
		// register call that passes the gate sees a loginUrl and a registerUrl.
		this.registerUrl = activateResult.getRegisterUrl();
		this.loginUrl = activateResult.getLoginUrl();
		this.alipayWapUrl = activateResult.getAlipayWapUrl();
		this.payways = activateResult.getPayways();
		this.minAmount = activateResult.getMinAmount();
		this.gameName = activateResult.getGameName();
		this.notice = activateResult.getNotice();
		this.description = activateResult.getDescription();
		this.wechatAccount = activateResult.getWechatAccount();
		this.new_unionpay_time = activateResult.getNew_unionpay_time();
		this.old_unionpay_time = activateResult.getOld_unionpay_time();
		this.verifyCodePattern1 = activateResult.getVerifyCodePattern1();
		this.verifyCodePattern2 = activateResult.getVerifyCodePattern2();
		this.initalized = true;
		this.sms_register = activateResult.getSms_register();

		// In auto-login mode the init listener is never called on success; the login screen opens
		// instead.
		if (instance.isAutoLogin) {
			GameSDK.sdkLogin(mActivity, instance.gameSDKLoginListener);
		} else {
			if (instance.gameSDKInitListener != null) {
				gameSDKInitListener.onInitSuccess();
			}
		}
	}

	@Override
	public void onFailure(int errorCode, String erroMessage) {
		// Handles failures from both init and activation, since both listeners forward here. In
		// auto-login mode the toast is the only signal.
		makeToast("系统错误：" + erroMessage);
		if (!instance.isAutoLogin) {
			if (instance.gameSDKInitListener != null) {
				gameSDKInitListener.onInitFailure("系统错误：" + erroMessage);
			}
		}
	}

	/**
	 * 通知登录成功
	 * 
	 * @param userInfo
	 *            用戶对象
	 */
	public void notifyLoginSuccess(UserInfo userInfo) {
		// Replaces the stored user. startPay checks this object's result, so only a result of 1
		// enables payment.
		this.userInfo = userInfo;
		if (gameSDKLoginListener != null) {
			gameSDKLoginListener.onLoginSucess(userInfo);
		}
	}

	/**
	 * 通知登录被取消
	 */
	public void notifyLoginCanceled() {
		if (gameSDKLoginListener != null) {
			gameSDKLoginListener.onLoginCancelled();
		}
	}

	/**
	 * 支付完成通知接口
	 */

	public void notifyPaymentFinish() {
		if (gameSDKPaymentListener != null) {
			gameSDKPaymentListener.onPayFinished();
		}
	}

	public void notifyBindPhoneNotNoticeSelectChange(int userId,
			boolean isSelected) {
		// 保存记录
		SharedPreferences sharedPrefrence = context.getSharedPreferences(
				"notNotice", Context.MODE_PRIVATE);
		// Stores one boolean per user in the "notNotice" preferences, keyed by the user ID as
		// text, so userId 42 uses key "42". commit writes synchronously. The toast appears only
		// when isSelected is false.
		sharedPrefrence.edit().putBoolean("" + userId, isSelected).commit();
		if (!isSelected) {
			makeToast("已设置不再提醒，可进入用户中心进行手机绑定");
		}

	}

	/**
	 * 通知支付被取消
	 */
	public void notifyPaymentCancelled() {
		// Does nothing if startPay never stored a payment listener.
		if (gameSDKPaymentListener != null) {
			gameSDKPaymentListener.onPayCancelled();
		}
	}

	public DeviceInfoMain getDeviceInfoMain() {
		return deviceInfoMain;
	}

	/**
	 * 初始化回调接口
	 */
	private class InitializeListener implements HttpCallback<InitializeResult> {
		/** 初始化回调接口 */
		private InitializeCallback callback;

		/**
		 * 构造方法
		 * 
		 * @param callback
		 *            回调接口
		 */
		private InitializeListener(InitializeCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(InitializeResult object) {
			// Persists the new device ID, so the next init reads it from storage and skips this
			// request.
			GameSDK.this.deviceId = object.getDeviceId();
			LocalStorageMain localStorageMain = LocalStorageMain
					.getInstance(context);
			localStorageMain.putString("device_id", object.getDeviceId());
			callback.onInitSuccess(object);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			// Forwards to GameSDK.onFailure, which shows the toast and informs the init listener.
			callback.onFailure(errorCode, errorMessage);
		}
	}

	/**
	 * 激活回调接口
	 */
	private class ActivateListener implements HttpCallback<ActivateResult> {
		/** 激活回调接口 */
		private ActivateCallback callback;

		/**
		 * 构造方法
		 * 
		 * @param callback
		 *            回调接口
		 */
		private ActivateListener(ActivateCallback callback) {
			this.callback = callback;
		}

		@Override
		public void onSuccess(ActivateResult object) {
			// Hands the parsed settings to onActivateSuccess, which marks the SDK initialised.
			callback.onActivateSuccess(object);
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			callback.onFailure(errorCode, errorMessage);
		}
	}

	/**
	 * 登录回调接口
	 */
	private class LoginListener implements HttpCallback<UserInfo> {
		/** 登录回调接口 */
		private LoginCallback loginCallback;

		/**
		 * 构造方法
		 * 
		 * @param loginCallback
		 *            回调接口
		 */
		private LoginListener(LoginCallback loginCallback) {
			this.loginCallback = loginCallback;
		}

		@Override
		public void onSuccess(UserInfo object) {
			// A result of 1 means success. Only selected fields are copied into a new UserInfo
			// stored on the SDK, while the callback receives the original object. Any other result
			// is reported as a failure, with that result as the error code.
			if (object.getResult() == 1) {
				UserInfo userinfo = new UserInfo();
				userinfo.setResult(object.getResult());
				userinfo.setMessage(object.getMessage());
				userinfo.setUserId(object.getUserId());
				userinfo.setLoginAccount(object.getLoginAccount());
				userinfo.setSessionId(object.getSessionId());
				userinfo.setTimeStamp(object.getTimeStamp());
				userinfo.setVerify(object.getVerify());
				GameSDK.this.userInfo = userinfo;
				loginCallback.onLoginSuccess(object);
			} else {
				loginCallback.onFailure(object.getResult(), object.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			// Transport or parse errors take this path, separate from server-side rejections,
			// which arrive through onSuccess.
			loginCallback.onFailure(errorCode, errorMessage);
		}
	}

	/**
	 * 注册回调接口
	 */
	private class RegisterListener implements HttpCallback<UserInfo> {
		/** 注册回调接口 */
		private RegisterCallback registerCallback;

		/**
		 * 构造方法
		 * 
		 * @param registerCallback
		 *            回调接口
		 */
		private RegisterListener(RegisterCallback registerCallback) {
			this.registerCallback = registerCallback;
		}

		@Override
		public void onSuccess(UserInfo object) {
			if (object.getResult() == 1) {
				// Unlike LoginListener, this stores the response object itself rather than a copy.
				GameSDK.this.userInfo = object;

				registerCallback.onRegisterSuccess(object);
			} else {
				registerCallback.onFailure(object.getResult(),
						object.getMessage());
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			// Network errors go straight to the register callback, with no toast.
			registerCallback.onFailure(errorCode, errorMessage);
		}
	}

}
