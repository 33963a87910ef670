/*
 * Button that passes the blue image as the first and third state images and the pressed blue image
 * as the second; the caller sets the text.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 蓝色按钮，文字由调用者设置
 */
public class BlueButton extends Button {

	public BlueButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_blue.png"),
				ResourceLoader.getBitmapDrawable("btn_blue_pressed.png"), ResourceLoader.getBitmapDrawable("btn_blue.png"));
	}
}
