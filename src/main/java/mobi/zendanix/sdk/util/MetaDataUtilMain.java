/*
 * Reads application meta-data from the manifest as an int or a String, with a default.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * 读取 AndroidManifest 中 application 的 meta-data
 */
public class MetaDataUtilMain {

	private static Bundle getMetaData(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			return info.metaData;
		} catch (Exception e) {
			return null;
		}
	}

	public static int getInt(Context context, String name, int def) {
		Bundle data = getMetaData(context);
		if (data == null || !data.containsKey(name)) {
			return def;
		}
		Object value = data.get(name);
		if (value instanceof Integer) {
			return (Integer) value;
		}
		String text = String.valueOf(value).trim();
		// A value that is not an Integer is parsed only if its trimmed text is an optional minus
		// followed by digits: " 42 " gives 42, and "4.2" gives def.
		return text.matches("-?\\d+") ? Integer.parseInt(text) : def;
	}

	public static String getString(Context context, String name, String def) {
		Bundle data = getMetaData(context);
		if (data == null || data.get(name) == null) {
			return def;
		}
		// 数字形式的值以 Integer 保存
		return String.valueOf(data.get(name));
	}
}
