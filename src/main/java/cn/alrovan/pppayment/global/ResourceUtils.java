package cn.alrovan.pppayment.global;

import android.content.Context;

/**
 * Looks resources up by name, so the SDK can ship inside any package; loads the payment library.
 */
public class ResourceUtils {

	/**
	 * Indexed by the type code 1-4; slot 0 is a placeholder, and a code above 4 or below 0 throws.
	 */
	private static final String[] TYPES = { "", "id", "layout", "string", "drawable" };

	/**
	 * @param type 1 id, 2 layout, 3 string, 4 drawable
	 * @return the resource id, 0 when there is none
	 */
	public static int getResId(Context context, String name, int type) {
		return context.getResources().getIdentifier(name, TYPES[type], context.getPackageName());
	}

	public static void loadLibrary(Context context, String path) {
		// path must be a full file path; System.load does not take a bare library name.
		System.load(path);
	}

	/**
	 * Expiry as MMYY with a month 01-12, CVN2 as three digits.
	 */
	public static boolean isCardInfoValid(Context context, String expiry, String cvn2) {
		if (expiry == null || cvn2 == null || !expiry.matches("\\d{4}") || !cvn2.matches("\\d{3}")) {
			return false;
		}
		// Only the month is range checked: "1325" fails, "0125" passes.
		int month = Integer.parseInt(expiry.substring(0, 2));
		return month >= 1 && month <= 12;
	}
}
