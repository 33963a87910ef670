/*
 * Button with the orange image as the first and third state images, the pressed orange image as
 * the second, and white text that the caller sets.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 橙色操作按钮，文字由调用者设置
 */
public class Orange1Button extends Button {

	public Orange1Button(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_orange.png"),
				ResourceLoader.getBitmapDrawable("btn_orange_pressed.png"), ResourceLoader.getBitmapDrawable("btn_orange.png"));
		setTextColor(Color.WHITE);
	}
}
