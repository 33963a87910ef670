/*
 * Builds a full-size vertical page with a 35-dip title bar holding a back button, a centred title
 * and a pay button, and hands button presses to callers. The back button calls the
 * OnBackButtonClickListener if one is set. The pay button first calls the
 * OnPayButtonClickListener. Then, when GameSDK holds a float payment listener, it closes the
 * hosting activity and reports the click to that listener. The AttributeSet constructor skips
 * initTittle, so the bar views stay null there.
 */
package mobi.zendanix.sdk.game.floatbox.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.floatbox.button.TopBackButton;
import mobi.zendanix.sdk.game.floatbox.button.TopPayButton;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

public class FloatBaseView extends LinearLayout {

	private int ID_TITTLE = 1;
	private int ID_BACKBUTTON = 2;
	private int ID_PAYBUTTON = 3;
	private TextView title;
	protected Button backButton;
	protected Button payButton;
	protected String tittle;
	/**
	 * Both listeners may be null: a back press then does nothing, and a pay press goes straight to
	 * the GameSDK check.
	 */
	private OnBackButtonClickListener onBackButtonClickListener;
	private OnPayButtonClickListener onPayButtonClickListener;

	public FloatBaseView(Context context) {
		super(context);
		initTittle(context); // 初始化顶部的框带
	}

	public FloatBaseView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * tittle must be set before initTittle, which reads it to fill the title view.
	 */
	public FloatBaseView(Context context, String tittle) {
		super(context);
		this.tittle = tittle;
		initTittle(context); // 初始化顶部的框带
	}

	public void setOnBackButtonClickListener(
			OnBackButtonClickListener onBackButtonClickListener) {
		this.onBackButtonClickListener = onBackButtonClickListener;
	}

	public void setOnPayButtonClickListener(
			OnPayButtonClickListener onPayButtonClickListener) {
		this.onPayButtonClickListener = onPayButtonClickListener;
	}

	/**
	 * @描述 初始化头部View
	 */
	public void initTittle(final Context context) {

		this.setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));//
		this.setGravity(Gravity.CENTER_HORIZONTAL);
		this.setBackgroundColor(0xfff0eff4);
		this.setOrientation(VERTICAL);

		// 标题
		RelativeLayout tittleLayout = new RelativeLayout(context);
		LayoutParams tittleLayoutLP = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 35));//
		tittleLayout.setLayoutParams(tittleLayoutLP);
		addView(tittleLayout);

		// 返回按钮
		backButton = new TopBackButton(context);
		backButton.setId(ID_BACKBUTTON);
		RelativeLayout.LayoutParams backButtonLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 30),
				MetricUtilMain.getDip(context, 30));//
		backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonLayoutParams.setMargins(MetricUtilMain.getDip(context, 5), 0,
				0, 0);
		backButton.setLayoutParams(backButtonLayoutParams);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPress();
			}
		});
		tittleLayout.addView(backButton);

		// 支付按钮
		payButton = new TopPayButton(context);
		payButton.setId(ID_PAYBUTTON);
		RelativeLayout.LayoutParams serviceButtonLayoutParams = new RelativeLayout.LayoutParams(
				MetricUtilMain.getDip(context, 60),
				MetricUtilMain.getDip(context, 30));
		serviceButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		serviceButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		serviceButtonLayoutParams.setMargins(0, 0,
				MetricUtilMain.getDip(context, 5), 0);
		payButton.setLayoutParams(serviceButtonLayoutParams);
		payButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's pay listener runs before finish is called on the activity.
				if (onPayButtonClickListener != null) {
					onPayButtonClickListener.onPayButtonClicked();
				}

				// Only with a float payment listener registered in GameSDK does the press close
				// the activity; getContext() must be an Activity or the cast throws
				// ClassCastException.
				if (GameSDK.getInstance().getGameSDKFloatPaymentListener() != null) {
					((Activity) getContext()).finish();
					// The listener is read again after finish and notified only if still set; it
					// receives 0 as its argument.
					if (GameSDK.getInstance()
							.getGameSDKFloatPaymentListener() != null) {
						GameSDK.getInstance().getGameSDKFloatPaymentListener()
								.onFloatPaymentClicked(0);
					}
				}
			}
		});
		tittleLayout.addView(payButton);

		// Visibility follows the charge-center flag: VISIBLE, or GONE so the bar keeps no space
		// for it.
		if (GameSDK.getInstance().isHasChargeCenter()) {
			payButton.setVisibility(View.VISIBLE);
		} else {
			payButton.setVisibility(View.GONE);
		}

		// 界面标题
		title = new TextView(context);
		title.setId(ID_TITTLE);
		RelativeLayout.LayoutParams titleTextLayout = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
		title.setLayoutParams(titleTextLayout);
		title.setGravity(Gravity.CENTER);
		if (!StringUtilMain.isEmpty(tittle)) {
			title.setText(tittle);
		}
		title.setTextColor(Color.BLACK);
		tittleLayout.addView(title);
	}

	/**
	 * Public so callers can trigger the same path as the back button without a click.
	 */
	public void onBackPress() {
		if (onBackButtonClickListener != null) {
			onBackButtonClickListener.onBackButtonClicked();
		}
	}

	public void setTittle(String strTittle) {
		title.setText(strTittle);
	}

	/**
	 * Overrides the charge-center choice; like the other setters it needs initTittle to have run.
	 */
	public void setPayButtonVisible(int visible) {
		payButton.setVisibility(visible);
	}

	public void setBackButtonVisible(int visible) {
		backButton.setVisibility(visible);
	}

	/**
	 * Implemented by callers that own the navigation, since this view does not close anything on
	 * back.
	 */
	public interface OnBackButtonClickListener {
		public void onBackButtonClicked();
	}

	public interface OnPayButtonClickListener {
		public void onPayButtonClicked();
	}
}
