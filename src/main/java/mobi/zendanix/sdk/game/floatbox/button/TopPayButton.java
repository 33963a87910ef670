/*
 * Title-bar recharge button labelled "充值", using the shared style.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;

/*
 * 浮标页面标题栏的充值button
 */
public class TopPayButton extends FloatMenuButton {

	public TopPayButton(Context context) {
		super(context, "充值");
	}
}
