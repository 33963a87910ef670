/*
 * Progress dialog preset with the registration message.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;

public class RegisterProgressView extends CustomProgressView {

	public RegisterProgressView(Context context) {
		super(context, "正在注册...");
	}
}
