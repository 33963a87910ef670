package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 登录界面的“注册”按钮
 */
public class RegisterButton extends Button {

	public RegisterButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_green.png"),
				ResourceLoader.getBitmapDrawable("btn_green_pressed.png"), ResourceLoader.getBitmapDrawable("btn_green.png"));
		// These are the same images as GreenButton.
		setText("注册");
	}
}
