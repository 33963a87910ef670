/*
 * Builds one clickable white row, 45 dp high, with a 25 dp icon loaded by name, a title that takes
 * the remaining width and a gray ">" arrow.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 用户中心的菜单项：图标、标题和右侧箭头。topMargin（像素）为与上一项的间距，
 * 同组内为 1（显示一条分隔线），新的一组用较大的间距。
 */
public class UserCenterMenuItem extends LinearLayout {

	public UserCenterMenuItem(Context context, String title, String iconName, int topMargin) {
		super(context);
		int margin = MetricUtilMain.getDip(context, 5);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, MetricUtilMain.getDip(context, 45));
		// topMargin is applied as raw pixels, while every other size here is converted from dp.
		lp.setMargins(0, topMargin, 0, 0);
		setLayoutParams(lp);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		// The row has 15 dp of horizontal padding, and the icon keeps 10 dp of space before the
		// title.
		setPadding(margin * 3, 0, margin * 3, 0);
		setBackgroundColor(Color.WHITE);
		// Clickable so that a listener set by the caller receives taps on the whole row.
		setClickable(true);

		ImageView icon = new ImageView(context);
		LayoutParams iconLp = new LayoutParams(MetricUtilMain.getDip(context, 25), MetricUtilMain.getDip(context, 25));
		iconLp.setMargins(0, 0, margin * 2, 0);
		icon.setLayoutParams(iconLp);
		icon.setImageDrawable(ResourceLoader.getBitmapDrawable(iconName));
		addView(icon);

		TextView text = new TextView(context);
		text.setLayoutParams(new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		text.setText(title);
		text.setTextColor(Color.BLACK);
		text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		addView(text);

		TextView arrow = new TextView(context);
		arrow.setText(">");
		arrow.setTextColor(Color.GRAY);
		arrow.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		addView(arrow);
	}
}
