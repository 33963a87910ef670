package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * popupmenu中间用户中心的button
 */
public class FloatMenuCenter extends Button {

	public FloatMenuCenter(Context context) {
		super(context);
		setText("用户");
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		DecoratorMain.setStateImage(this,
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"),
				ResourceLoader.getBitmapDrawable("float_menu_hover.png"),
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"));
	}
}
