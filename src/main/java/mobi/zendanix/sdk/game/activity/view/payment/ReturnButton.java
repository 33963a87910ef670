/*
 * Back button for the payment title bar: white "返回" text on dark images, with the pressed variant
 * passed second to DecoratorMain.setStateImage.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 支付界面标题栏的返回按钮
 */
public class ReturnButton extends Button {

	public ReturnButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_dark.png"),
				ResourceLoader.getBitmapDrawable("btn_dark_pressed.png"), ResourceLoader.getBitmapDrawable("btn_dark.png"));
		setText("返回");
		setTextColor(Color.WHITE);
	}
}
