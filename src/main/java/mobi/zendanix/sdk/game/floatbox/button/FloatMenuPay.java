/*
 * A button for the floating menu that shows payment images when the SDK singleton holds a
 * floating-payment listener and service images otherwise. Each constructor makes that choice once,
 * through init().
 */
package mobi.zendanix.sdk.game.floatbox.button;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.DecoratorMain;

/*
 * popupmenu中支付的button，继承button类
 */
public class FloatMenuPay extends Button {

	public FloatMenuPay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public FloatMenuPay(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public FloatMenuPay(Context context) {
		super(context);
		init();
	}

	private void init() {
		// The listener is checked only here, during construction, so registering one later leaves
		// buttons that already exist with the images chosen now.
		if (GameSDK.getInstance().getGameSDKFloatPaymentListener() != null) {
			DecoratorMain.setStateImage(this,
					ResourceLoader.getBitmapDrawable("float_pay_normal.png"),
					ResourceLoader.getBitmapDrawable("float_pay_hover.png"),
					ResourceLoader.getBitmapDrawable("float_pay_normal.png"));
		} else {
			DecoratorMain.setStateImage(this,
					ResourceLoader.getBitmapDrawable("service_normal.png"),
					ResourceLoader.getBitmapDrawable("service_hover.png"),
					ResourceLoader.getBitmapDrawable("service_normal.png"));
		}
	}
}
