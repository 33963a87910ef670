/*
 * Button with the gray image as the first state image, pressed orange as the second and orange as
 * the third; neither text nor text colour is set.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 标签按钮：setSelected(true) 时为橙色，否则为灰色
 */
public class OrangeButton extends Button {

	public OrangeButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_gray.png"),
				ResourceLoader.getBitmapDrawable("btn_orange_pressed.png"), ResourceLoader.getBitmapDrawable("btn_orange.png"));
	}
}
