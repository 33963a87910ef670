/*
 * Button with the dark image as the first and third state images, the pressed dark image as the
 * second, and fixed white return text.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 登录、注册、找回密码界面左上角的返回按钮
 */
public class LoginReturnButton extends Button {

	public LoginReturnButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_dark.png"),
				ResourceLoader.getBitmapDrawable("btn_dark_pressed.png"), ResourceLoader.getBitmapDrawable("btn_dark.png"));
		setText("返回");
		setTextColor(Color.WHITE);
	}
}
