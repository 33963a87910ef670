/*
 * Button with the blue image as the first and third state images, the pressed blue image as the
 * second, and fixed login text.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 登录界面的“登录”按钮
 */
public class LoginButton extends Button {

	public LoginButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_blue.png"),
				ResourceLoader.getBitmapDrawable("btn_blue_pressed.png"), ResourceLoader.getBitmapDrawable("btn_blue.png"));
		setText("登录");
	}
}
