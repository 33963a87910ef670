/*
 * Wraps one private SharedPreferences file in a singleton that is tied to the application context.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储（SharedPreferences）
 */
public class LocalStorageMain {

	private static final String NAME = "zendanix_sdk";
	private static LocalStorageMain instance;
	private final Context application;
	private final SharedPreferences preferences;

	private LocalStorageMain(Context application) {
		this.application = application;
		preferences = application.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public static synchronized LocalStorageMain getInstance(Context context) {
		Context application = context.getApplicationContext();
		// A different application context, such as a new application instance in tests, replaces
		// the cached instance.
		if (instance == null || instance.application != application) {
			instance = new LocalStorageMain(application);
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
		// commit writes synchronously on the calling thread before it returns, so a read that
		// follows sees the value.
		preferences.edit().putString(key, value).commit();
	}

	public void putInt(String key, int value) {
		preferences.edit().putInt(key, value).commit();
	}
}
