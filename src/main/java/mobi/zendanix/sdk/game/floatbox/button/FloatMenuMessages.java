/*
 * Float menu button labelled "消息", using the shared FloatMenuButton style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * popupmenu中消息中心的button
 */
public class FloatMenuMessages extends FloatMenuButton {

	public FloatMenuMessages(Context context) {
		super(context, "消息");
	}
}
