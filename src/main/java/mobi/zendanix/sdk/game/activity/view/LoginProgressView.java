/*
 * Progress dialog preset with the login message.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;

public class LoginProgressView extends CustomProgressView {

	public LoginProgressView(Context context) {
		super(context, "正在登录...");
	}
}
