package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * popupmenu中游戏专区的button
 */
public class FloatMenuGame extends Button {

	public FloatMenuGame(Context context) {
		super(context);
		setText("专区");
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		DecoratorMain.setStateImage(this,
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"),
				ResourceLoader.getBitmapDrawable("float_menu_hover.png"),
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"));
	}
}
