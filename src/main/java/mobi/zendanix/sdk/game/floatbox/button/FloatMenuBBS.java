package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * popupmenu中游戏论坛的button
 */
public class FloatMenuBBS extends Button {

	public FloatMenuBBS(Context context) {
		super(context);
		setText("论坛");
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		DecoratorMain.setStateImage(this,
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"),
				ResourceLoader.getBitmapDrawable("float_menu_hover.png"),
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"));
	}
}
