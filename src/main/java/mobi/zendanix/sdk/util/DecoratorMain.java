/*
 * Builds a background for a view that changes with its state, from normal, pressed and focused
 * drawables.
 */
package mobi.zendanix.sdk.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

public class DecoratorMain {

	/**
	 * 设置按下、选中/获得焦点与普通状态的背景
	 */
	@SuppressWarnings("deprecation")
	public static void setStateImage(View view, Drawable normal, Drawable pressed, Drawable focused) {
		StateListDrawable states = new StateListDrawable();
		// The first matching state set wins, so pressed beats selected or focused, and the empty
		// set must come last because it matches every state.
		states.addState(new int[] { android.R.attr.state_pressed }, pressed);
		states.addState(new int[] { android.R.attr.state_selected }, focused);
		states.addState(new int[] { android.R.attr.state_focused }, focused);
		states.addState(new int[0], normal);
		view.setBackgroundDrawable(states);
	}
}
