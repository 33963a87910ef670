/*
 * Puts a draggable 50dp button in its own application-level window through WindowManager and pops
 * up a FloatBoxMenuView from it. initWindowBox adds a vertical LinearLayout holding the
 * FloatButton at the left edge, halfway down the screen. The touch listener stores raw coordinates
 * in mStartX and mStartY to move the window. On release it snaps the window toward an edge using
 * width_x and height_y, which are swapped on each press to match the current orientation. A click
 * creates the PopupWindow once and then reshows it above or below the button, depending on how
 * much room is left below.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import mobi.zendanix.sdk.components.BasicView;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.floatbox.button.FloatButton;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 悬浮按钮
 *
 */
public class FloatBox extends BasicView {

	final String TAG = "FloatBox";
	public FloatBoxMenuView menuView; // view在popupmenu里的界面
	WindowManager.LayoutParams windowParams;
	WindowManager mWindowManager;
	FloatButton floatView; // 悬浮按钮
	LinearLayout mFloatLayout;
	PopupWindow floatPopupMenu;// 弹出的菜单界面
	float mStartX = 0;
	/**
	 * These hold the last accepted raw touch position. Both start at 0 and change only when a move
	 * differs by more than 30px on that axis.
	 */
	float mStartY = 0;

	/**
	 * 弹出框的大小 注意：宽度没有使用Dip转换
	 */
	private int FLOAT_POPUPMENU_WIDTH = 140;
	private int FLOAT_POPUPMENU_DP_HEIGHT = 160;
	/**
	 * The menu height in pixels, filled in by init from 160dp. showMenus compares it with the
	 * space below the button to decide whether the menu opens upward.
	 */
	private int FLOAT_POPUPMENU_PX_HEIGHT;

	int width_x;
	int height_y;

	public FloatBox(Context context) {
		super(context);
	}

	public FloatBox(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FloatBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public FloatBox(Context context, String tittle) {
		super(context, tittle);
	}

	@Override
	protected void init(final Context context) {
		try {
			// Exceptions from the setup are printed and swallowed, so construction itself does not
			// throw.
			FLOAT_POPUPMENU_PX_HEIGHT = MetricUtilMain.getDip(context, 160);

			initWindowBox(context);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void initWindowBox(final Context context) {
		windowParams = new WindowManager.LayoutParams();
		mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		// The screen size is read only once, here; the touch handler later swaps the two values to
		// match the orientation instead of reading them again.
		width_x = display.getWidth();
		height_y = display.getHeight();
		DebugSetting.toLog("FloatBoxx = " + width_x + ",y = " + height_y);

		windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
		windowParams.format = PixelFormat.RGBA_8888;
		// FLAG_NOT_FOCUSABLE lets key input keep going to the app window underneath.
		windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
		windowParams.gravity = Gravity.LEFT | Gravity.TOP;
		windowParams.x = 0;
		windowParams.y = 0;
		windowParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
		windowParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
		// 新建一个容器
		mFloatLayout = new LinearLayout(context);
		LinearLayout.LayoutParams mFloatLayoutLP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		mFloatLayout.setLayoutParams(mFloatLayoutLP);
		mFloatLayout.setOrientation(LinearLayout.VERTICAL);
		windowParams.token = mFloatLayout.getWindowToken();
		mWindowManager.addView(mFloatLayout, windowParams);
		floatView = new FloatButton(context);
		// 将悬浮按钮加入LAYOUT
		LinearLayout.LayoutParams floatViewLp = new LinearLayout.LayoutParams(MetricUtilMain.getDip(context, 50), MetricUtilMain.getDip(context, 50));
		floatView.setLayoutParams(floatViewLp);
		mFloatLayout.addView(floatView);
		// Measuring with UNSPECIFIED specs gives floatView a measured size now, which
		// updatePosition uses to centre the window on the finger.
		mFloatLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		// The button is half transparent while idle; ACTION_DOWN raises the alpha to 255 and
		// ACTION_UP puts it back to 125.
		floatView.getBackground().setAlpha(125);

		windowParams.x = 0;
		// The start position is the left edge at half the screen height, e.g. y = 960 on a display
		// 1920px tall.
		windowParams.y = (height_y / 2);

		mWindowManager.updateViewLayout(mFloatLayout, windowParams); // 刷新显示

		// 按钮的touch事件
		floatView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Configuration mConfiguration = FloatBox.this.getContext().getResources().getConfiguration();
					// In landscape width_x must be the larger value and in portrait the smaller,
					// e.g. a stored 1080x1920 becomes 1920x1080 after rotating to landscape.
					if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横向
						if (width_x < height_y) {
							int temp = width_x;
							width_x = height_y;
							height_y = temp;
						}
					} else {
						if (width_x > height_y) {
							int temp = width_x;
							width_x = height_y;
							height_y = temp;
						}
					}
					DebugSetting.toLog("FloatBoxx = " + width_x + ",y = " + height_y);
					v.getBackground().setAlpha(255);
					break;

				case MotionEvent.ACTION_MOVE:
					// The 30px threshold filters out jitter: an axis is updated only when the
					// finger is more than 30px from the last accepted point. Because the values
					// start at 0, the first real move jumps straight to the finger.
					if (Math.abs(event.getRawX() - mStartX) > 30) {
						mStartX = event.getRawX();
					}
					if (Math.abs(event.getRawY() - mStartY) > 30) {
						mStartY = event.getRawY();
					}
					updatePosition();
					break;
				case MotionEvent.ACTION_UP:
					v.getBackground().setAlpha(125);
					alignButton();
					break;
					
				default:
					break;
				}
				// Returning false leaves the event unconsumed, so the view's own handling and the
				// click listener still run; releasing a drag can therefore also open the menu.
				return false;
			}

		});

		floatView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FloatBoxMenuView.hideAmountLayout();
				showMenus();
			}
		});
	}

	// 改变按钮位置的函数
	private void updatePosition() {
		// The window is centred on the last accepted point by subtracting half the measured size,
		// e.g. mStartX 500 with a 100px button gives x = 450.
		windowParams.x = (int) (mStartX - (floatView.getMeasuredWidth() / 2));
		windowParams.y = (int) (mStartY - (floatView.getMeasuredHeight() / 2));
		mWindowManager.updateViewLayout(mFloatLayout, windowParams); // 刷新显示
	}

	// 使按钮定位屏幕边缘的函数
	private void alignButton() {
		// 按钮处于松开时刻时x,y坐标在屏幕所占的比例
		double scale_x = mStartX / width_x;
		// The release position becomes a fraction of the screen, e.g. (900, 300) on a 1080x1920
		// screen gives 0.83 and 0.16.
		double scale_y = mStartY / height_y;
		// 判断浮动按钮当前位置已经超出屏幕边界，如果超出就无效
		int location[] = new int[2];
		floatView.getLocationOnScreen(location);

		DebugSetting.toLog("FloatBox : mStartX = " + mStartX);
		DebugSetting.toLog("FloatBox : mStartY = " + mStartY);

		DebugSetting.toLog("FloatBox : scaleX = " + scale_x);
		DebugSetting.toLog("FloatBox : scaleY = " + scale_y);

		DebugSetting.toLog("FloatBox : width_x = " + width_x);
		DebugSetting.toLog("FloatBox : height_y = " + height_y);

		DebugSetting.toLog("FloatBox : location_x = " + location[0]);
		DebugSetting.toLog("FloatBox : location_y = " + location[1]);

		DebugSetting.toLog("FloatBox : floatView.getWidth() = " + floatView.getWidth());
		DebugSetting.toLog("FloatBox : floatView.getHeight() = " + floatView.getHeight());

		// Snapping happens only when the button's on-screen location is non-zero on both axes and
		// its far edge is inside the stored screen size; otherwise the window stays where the drag
		// left it.
		if (location[0] != 0 && (location[0] + floatView.getWidth() < width_x)) {// 判断浮动按钮是否超出屏幕边界，超出就无效
			if (location[1] != 0 && (location[1] + floatView.getHeight() < height_y)) {
				// The smaller ratio picks the axis to snap. A smaller x ratio sends x to 0 or
				// width_x around the 0.5 midpoint, and a smaller y ratio sends y to 0 or height_y;
				// equal ratios set y to 0. With 0.83 and 0.16, the y branch runs and y becomes 0.
				if (scale_x < scale_y) {
					if (scale_x > 0.5) {
						windowParams.x = width_x;
					} else {
						windowParams.x = 0;
					}
				} else if (scale_x == scale_y) {
					windowParams.y = 0;
				} else {
					if (scale_y > 0.5) {
						windowParams.y = height_y;
					} else {
						windowParams.y = 0;
					}
				}
				mWindowManager.updateViewLayout(mFloatLayout, windowParams); // 刷新显示
			}
		}
	}

	// 正常show菜单的函数
	private void showMenus() {

		/*
		 * 定义浮动窗口布局
		 */
		if (floatPopupMenu == null) {
			// The popup and its menu view are built only on the first click; later clicks take the
			// else branch and only recompute the position.
			int location[] = new int[2];
			floatView.getLocationOnScreen(location);
			DebugSetting.toLog("x = " + location[0] + ",y = " + location[1]); // 控件的位置
			menuView = new FloatBoxMenuView(getContext(), FLOAT_POPUPMENU_WIDTH);
			floatPopupMenu = new PopupWindow(menuView, android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT);
			floatPopupMenu.setFocusable(true);
			floatPopupMenu.setAnimationStyle(android.R.style.Animation_Toast);
			ColorDrawable mColorDrawable = new ColorDrawable(Color.TRANSPARENT);
			floatPopupMenu.setBackgroundDrawable(mColorDrawable);
			DebugSetting.toLog("x = " + location[0] + ",y = " + location[1] + " get height = " + FLOAT_POPUPMENU_PX_HEIGHT);
			// The menu opens upward when the space from the button's top to the screen bottom is
			// less than the button height plus the menu height. For example, height_y 1920, top
			// 1800, a 100px button and a 320px menu give 120 < 420, so the menu is placed at y =
			// 1480.
			if ((height_y - location[1]) < (floatView.getHeight() + FLOAT_POPUPMENU_PX_HEIGHT)) {// 判断，控件到底部的距离不足弹出窗口的总高度就立即向上弹出否则依然向下弹出
				floatPopupMenu.showAtLocation(floatView, Gravity.NO_GRAVITY, location[0], location[1] - FLOAT_POPUPMENU_PX_HEIGHT);
			} else {
				floatPopupMenu.showAtLocation(floatView, Gravity.NO_GRAVITY, location[0], location[1] + floatView.getHeight());
			}
		} else {

			/*
			 * 重新获取悬浮按钮的位置后再弹出菜单
			 */
			int location[] = new int[2];
			// The button may have been dragged since the last show, so its location is read again
			// before the menu is placed.
			floatView.getLocationOnScreen(location);
			DebugSetting.toLog("x = " + location[0] + ",y = " + location[1] + " get height = " + FLOAT_POPUPMENU_PX_HEIGHT);
			if ((height_y - location[1]) < (floatView.getHeight() + FLOAT_POPUPMENU_PX_HEIGHT)) {// 判断，控件到底部的距离不足弹出窗口的总高度就立即向上弹出否则依然向下弹出
				floatPopupMenu.showAtLocation(floatView, Gravity.NO_GRAVITY, location[0], location[1] - FLOAT_POPUPMENU_PX_HEIGHT);
			} else {
				floatPopupMenu.showAtLocation(floatView, Gravity.NO_GRAVITY, location[0], location[1] + floatView.getHeight());
			}
		}

	}

	public static void showPaymentAmount() {
	}

	/**
	 * 显示浮动面板
	 */
	public void showBox() {
		// showBox and hideBox only toggle the layout's visibility; the window stays attached until
		// removeBox is called.
		mFloatLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏浮动面板
	 */
	public void hideBox() {
		mFloatLayout.setVisibility(View.GONE);
	}

	/**
	 * 移除浮动面板
	 */
	public void removeBox() {
		try {
			// removeView throws if the layout is no longer attached, for example on a second
			// removeBox; the exception is printed and ignored.
			mWindowManager.removeView(mFloatLayout);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
