/*
 * Button for one payway. It carries the payway string for click handlers, shows the current choice
 * through the View selected state, and is styled from three bundled images.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 支付方式按钮
 */
public class PaywayButton extends Button {

	/**
	 * Null until setPayway is called.
	 */
	private String payway;

	public PaywayButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_gray.png"),
				ResourceLoader.getBitmapDrawable("btn_gray_pressed.png"), ResourceLoader.getBitmapDrawable("btn_orange.png"));
	}

	public String getPayway() {
		return payway;
	}

	public void setPayway(String payway) {
		this.payway = payway;
	}

	/**
	 * 选中的支付方式显示为橙色
	 */
	public void setPaywaySelected(boolean selected) {
		setSelected(selected);
	}
}
