/*
 * Orange main action button with white text set by the caller; disabling it also dims it.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 橙色的主操作按钮（立即支付、重置密码等），文字由调用者设置
 */
public class StartPayButton extends Button {

	public StartPayButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_orange.png"),
				ResourceLoader.getBitmapDrawable("btn_orange_pressed.png"), ResourceLoader.getBitmapDrawable("btn_orange.png"));
		setTextColor(Color.WHITE);
	}

	/**
	 * 不可用时半透明
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Alpha is 0.5 while disabled and 1 once enabled again, so the look always follows the
		// enabled state.
		setAlpha(enabled ? 1f : 0.5f);
	}
}
