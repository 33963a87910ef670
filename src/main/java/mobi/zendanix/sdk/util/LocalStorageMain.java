package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）
 */
public class LocalStorageMain {

	private static final String NAME = "zendanix_sdk";
	private static LocalStorageMain instance;
	private final SharedPreferences preferences;

	private LocalStorageMain(Context context) {
		preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LocalStorageMain getInstance(Context context) {
		if (instance == null) {
			instance = new LocalStorageMain(context);
		}
		return instance;
	}

	/**
	 * @return 保存的值，没有时为 ""
	 */
	public String getString(String key) {
		return getString(key, "");
	}

	public String getString(String key, String def) {
		return preferences.getString(key, def);
	}

	public void putString(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
