/*
 * Builds a full-size vertical page whose only content is a 35-dip title bar: a back button on the
 * left, a pay button on the right and a centred title. The Context and Context-plus-title
 * constructors run initTittle. The AttributeSet constructor skips it, leaving the buttons and
 * title null, so the setters would throw NullPointerException. Pressing back calls onBackPress,
 * which needs the context to be an SMContainerActivity.
 */
package mobi.zendanix.sdk.game.floatbox.base;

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
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.floatbox.button.TopBackButton;
import mobi.zendanix.sdk.game.floatbox.button.TopPayButton;
import mobi.zendanix.sdk.util.MetricUtilMain;
import mobi.zendanix.sdk.util.StringUtilMain;

//没有导航框 仅仅一个标题条
public class BindPhoneView extends LinearLayout {
	/**
	 * 标题 id号
	 */
	private int ID_TITTLE = 1;
	/**
	 * 返回按钮 id号
	 */
	private int ID_BACKBUTTON = 2;

	/**
	 * 支付按钮 id号
	 */
	private int ID_PAYBUTTON = 3;

	/**
	 * 界面标题
	 */
	private TextView title;
	/**
	 * Protected so subclasses can reach the bar's buttons; both are assigned only inside
	 * initTittle.
	 */
	protected Button backButton;
	protected Button payButton;
	protected String tittle;

	public BindPhoneView(Context context) {
		super(context);
		initTittle(context); // 初始化顶部的框带
	}

	public BindPhoneView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The title is stored before initTittle runs because initTittle reads it; a null or empty
	 * title leaves the text view blank.
	 */
	public BindPhoneView(Context context, String tittle) {
		super(context);
		this.tittle = tittle;
		initTittle(context); // 初始化顶部的框带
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
		// The back button is a finishing point: pressing it reports login success and closes the
		// host activity.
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
				onBackPress(context);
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
		payButton.setVisibility(View.INVISIBLE);
		tittleLayout.addView(payButton);

		// The charge-center flag decides the pay button's final state: VISIBLE, or GONE so it
		// takes no space in the bar. This class attaches no click listener to it.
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
		// Centred in the whole bar rather than between the buttons, so it stays in the middle
		// whether or not the pay button is shown.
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
	 * @描述 返回事件监听
	 */
	public void onBackPress(Context context) {
		GameSDK.getInstance().notifyLoginSuccess(GameSDK.getInstance().getUserInfo());
		// The cast throws ClassCastException unless the context given to initTittle is an
		// SMContainerActivity.
		SMContainerActivity activity = (SMContainerActivity) context;
		activity.finish();
	}

	/**
	 * @描述 设置title
	 */
	public void setTittle(String strTittle) {
		// Needs initTittle to have run; replaces whatever title the constructor set.
		title.setText(strTittle);
	}

	/**
	 * @描述 设置支付按钮的显示
	 */
	public void setPayButtonVisible(int visible) {
		// Takes a View visibility constant and overrides the charge-center choice made in
		// initTittle.
		payButton.setVisibility(visible);
	}

	/**
	 * @描述 设置后退按钮的显示
	 */
	public void setBackButtonVisible(int visible) {
		backButton.setVisibility(visible);
	}

}
