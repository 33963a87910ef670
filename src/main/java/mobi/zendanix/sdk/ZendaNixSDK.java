/*
 * Keeps one SDK object, rebuilt whenever getInstance gets a Context other than the last one, and
 * gives it an AppInfo built from the channel package ID read at construction.
 */
package mobi.zendanix.sdk;

import android.app.Activity;
import android.content.Context;

import mobi.zendanix.sdk.app.AppInfo;
import mobi.zendanix.sdk.util.PhoneUtilMain;

/**
 * SDK 单例：持有游戏的 Activity 与应用信息
 */
public class ZendaNixSDK {

	private static ZendaNixSDK instance;
	private final Context context;
	private final AppInfo appInfo;

	private ZendaNixSDK(Context context) {
		this.context = context;
		// 渠道文件（sd卡 zendanix/<包名>/zendanixChannel）里写的包ID优先
		String packageId = context instanceof Activity ? PhoneUtilMain.getChannelInfo((Activity) context).trim() : "";
		appInfo = new AppInfo(packageId.length() == 0 ? null : packageId);
	}

	public static synchronized ZendaNixSDK getInstance(Context context) {
		if (instance == null || instance.context != context) {
			instance = new ZendaNixSDK(context);
		}
		return instance;
	}

	/**
	 * @return 最近一次 getInstance 传入的 Context（游戏的 Activity），没有时为 null
	 */
	public static synchronized Context getContext() {
		return instance == null ? null : instance.context;
	}

	public AppInfo getAppInfo() {
		return appInfo;
	}
}
