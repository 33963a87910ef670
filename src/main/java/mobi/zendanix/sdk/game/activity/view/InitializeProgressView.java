/*
 * Progress dialog preset with the initialization message.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;

public class InitializeProgressView extends CustomProgressView {

	public InitializeProgressView(Context context) {
		super(context, "正在初始化...");
	}
}
