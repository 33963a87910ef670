/*
 * Float menu button labelled "论坛", using the shared FloatMenuButton style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * popupmenu中游戏论坛的button
 */
public class FloatMenuBBS extends FloatMenuButton {

	public FloatMenuBBS(Context context) {
		super(context, "论坛");
	}
}
