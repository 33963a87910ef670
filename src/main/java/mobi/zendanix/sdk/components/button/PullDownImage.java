/*
 * A TextView rather than a Button, with the gray, pressed gray and gray state images and a
 * centered dark-gray down-arrow character.
 */
package mobi.zendanix.sdk.components.button;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 登录界面帐号输入框右侧的下拉箭头，点击展开保存的帐号
 */
public class PullDownImage extends TextView {

	public PullDownImage(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_gray.png"),
				ResourceLoader.getBitmapDrawable("btn_gray_pressed.png"), ResourceLoader.getBitmapDrawable("btn_gray.png"));
		setText("▼");
		setGravity(Gravity.CENTER);
		setTextColor(Color.DKGRAY);
	}
}
