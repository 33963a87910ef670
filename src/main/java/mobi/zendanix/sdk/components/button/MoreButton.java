/*
 * Button with the dark image as the first and third state images, the pressed dark image as the
 * second, and fixed white "more" text.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 支付界面标题栏的“更多”按钮
 */
public class MoreButton extends Button {

	public MoreButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_dark.png"),
				ResourceLoader.getBitmapDrawable("btn_dark_pressed.png"), ResourceLoader.getBitmapDrawable("btn_dark.png"));
		setText("更多");
		setTextColor(Color.WHITE);
	}
}
