/*
 * In-game floating button labelled "菜单" in white text, with no padding, styled from the
 * float_button normal and hover images.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * 游戏中的悬浮按钮，点击打开浮标菜单
 */
public class FloatButton extends Button {

	public FloatButton(Context context) {
		super(context);
		setText("菜单");
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		DecoratorMain.setStateImage(this,
				ResourceLoader.getBitmapDrawable("float_button_normal.png"),
				ResourceLoader.getBitmapDrawable("float_button_hover.png"),
				ResourceLoader.getBitmapDrawable("float_button_normal.png"));
	}
}
