/*
 * Full-screen image view that loads a named bitmap from the SDK resources through ResourceLoader
 * and scales it to cover the view.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.widget.ImageView;

import mobi.zendanix.sdk.resource.ResourceLoader;

/**
 * 全屏背景图：登录、注册页面的底图，图片按文件名从资源中读取并铺满整个界面。
 */
public class BackgroundView extends ImageView {

	public BackgroundView(Context context, String imageName) {
		super(context);
		// CENTER_CROP keeps the aspect ratio and crops the overflow, so the image fills the screen
		// without stretching.
		setScaleType(ScaleType.CENTER_CROP);
		setImageDrawable(ResourceLoader.getBitmapDrawable(imageName));
	}
}
