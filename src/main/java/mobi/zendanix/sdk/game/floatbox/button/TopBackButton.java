/*
 * Title-bar back button labelled "返回", using the shared FloatMenuButton style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * 浮标页面标题栏的返回button
 */
public class TopBackButton extends FloatMenuButton {

	public TopBackButton(Context context) {
		super(context, "返回");
	}
}
