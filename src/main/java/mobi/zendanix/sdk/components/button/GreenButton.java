/*
 * Button that passes the green image as the first and third state images and the pressed green
 * image as the second; the caller sets the text.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 绿色按钮，文字由调用者设置
 */
public class GreenButton extends Button {

	public GreenButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_green.png"),
				ResourceLoader.getBitmapDrawable("btn_green_pressed.png"), ResourceLoader.getBitmapDrawable("btn_green.png"));
	}
}
