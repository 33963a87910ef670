/*
 * Button for one payment amount, styled from three bundled images through
 * DecoratorMain.setStateImage. Callers set the text, and the choice is carried by the standard
 * View selected state.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.widget.Button;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/**
 * 金额按钮，文字为“<金额>元”
 */
public class AmountButton extends Button {

	public AmountButton(Context context) {
		super(context);
		DecoratorMain.setStateImage(this, ResourceLoader.getBitmapDrawable("btn_gray.png"),
				ResourceLoader.getBitmapDrawable("btn_orange_pressed.png"), ResourceLoader.getBitmapDrawable("btn_orange.png"));
	}

	/**
	 * 选中的金额显示为橙色
	 */
	public void setAmountSelected(boolean selected) {
		setSelected(selected);
	}
}
