/*
 * Float menu button labelled "用户", using the shared FloatMenuButton style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * popupmenu中间用户中心的button
 */
public class FloatMenuCenter extends FloatMenuButton {

	public FloatMenuCenter(Context context) {
		super(context, "用户");
	}
}
