/*
 * Package-private base that gives float menu and title-bar buttons one look: the given word in
 * white, zero padding, and the float_menu normal and hover images. Subclasses only choose the
 * word.
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * popupmenu和浮标页面标题栏中带文字的button的共同样式
 */
class FloatMenuButton extends Button {

	FloatMenuButton(Context context, String word) {
		super(context);
		setText(word);
		setTextColor(Color.WHITE);
		setPadding(0, 0, 0, 0);
		DecoratorMain.setStateImage(this,
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"),
				ResourceLoader.getBitmapDrawable("float_menu_hover.png"),
				ResourceLoader.getBitmapDrawable("float_menu_normal.png"));
	}
}
