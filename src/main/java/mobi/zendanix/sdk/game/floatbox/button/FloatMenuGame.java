/*
 * Float menu button labelled "专区", using the shared FloatMenuButton style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * popupmenu中游戏专区的button
 */
public class FloatMenuGame extends FloatMenuButton {

	public FloatMenuGame(Context context) {
		super(context, "专区");
	}
}
