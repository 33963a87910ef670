/*
 * Converts dp to pixels at screen density, rounding half up: 3 dp at density 1.5 gives 5.
 */
package mobi.zendanix.sdk.util;

import android.content.Context;

public class MetricUtilMain {

	/**
	 * dp 转换为像素
	 */
	public static int getDip(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (dp * density + 0.5f);
	}
}
