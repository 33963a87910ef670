/*
 * Builds the user-center menu page inside the floating box: an avatar, the user's login account
 * name, a scrollable list of six menu items and a logout button at the bottom. Every click goes to
 * onClick, which hides the page shown last, then adds a sub-page to the host Activity's content or
 * reuses it, hides the menu and shows that page. lastView records which view is showing, so that
 * onBackPress can hide it and bring the menu back. The context must be an Activity, because pages
 * are attached with addContentView and logout calls finish on it.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import mobi.zendanix.sdk.components.button.Orange1Button;
import mobi.zendanix.sdk.game.Constants;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView.OnBackButtonClickListener;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * The view is both the menu page and the click listener for its six items and the logout button,
 * so onClick tells the sources apart by reference identity.
 */
@SuppressLint("NewApi")
public class UserCenterView extends FloatBaseView implements OnClickListener {

	private UserCenterMenuItem consumeMenuView; // 消费明细线性布局
	private UserCenterMenuItem accountMenuView; // 账户安全线性布局
	private UserCenterMenuItem clientCenterMenuView; // 客户中心线性布局
	private UserCenterMenuItem messageCenterMenuView; // 消息中心线性布局
	private UserCenterMenuItem gamesForumMenuView; // 游戏论坛线性布局
	private UserCenterMenuItem aboutUsMenuView; // 关于我们线性布局
	private Button btnLogout; // 注销按钮

	/**
	 * The field initializer runs after the super constructor and before any constructor body, so
	 * the UserInfo constructor overwrites it before init reads it. init calls getLoginAccount on
	 * it, so it must be non-null by then.
	 */
	private UserInfo userInfo = GameSDK.getInstance().getUserInfo();
	
	/**
	 * The sub-pages below start as null and are created on first use, then kept and reused; null
	 * means that page has not been opened yet.
	 */
	private UserRecordsView mUserRecordsView;
	private AccountSecurityView mAccountSecurityView;
	private ClientCenterView mClientCenterView; 
	private UserMessageCenterView mUserMessageCenterView; 
	/**
	 * Holds the forum page; the about page is not kept in a field.
	 */
	private NormalWebView mNormalWebView; 

	/**
	 * Holds the view currently shown in place of the menu; when it equals this, the menu itself is
	 * showing.
	 */
	private View lastView;

	/**
	 * 自定义控件标题返回按钮监听事件
	 */
	private OnBackButtonClickListener mOnBackButtonClickListener = new OnBackButtonClickListener() {
		@Override
		public void onBackButtonClicked() {
			UserCenterView.this.onBackPress();
		}
	};

	@SuppressWarnings("deprecation")
	public UserCenterView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public UserCenterView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	public UserCenterView(Context context) {
		super(context);
		init(context);
	}

	public UserCenterView(Context context, UserInfo userInfo) {
		super(context);
		// The assignment comes before init so that the name label shows this user rather than the
		// SDK's current one.
		this.userInfo = userInfo;

		init(context);
	}

	@SuppressWarnings("deprecation")
	public void init(Context context) {

		// margin is whatever getDip returns for 5. The account and forum items receive four times
		// it as their last argument, and the other items receive 1; the logout button's margins
		// are built from it too.
		int margin = MetricUtilMain.getDip(context, 5);

		ImageView userImg = new ImageView(context);
		LinearLayout.LayoutParams userImgLp = new LinearLayout.LayoutParams(
				MetricUtilMain.getDip(context, 100),
				MetricUtilMain.getDip(context, 100));
		userImgLp.gravity = Gravity.CENTER_HORIZONTAL;
		userImg.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("sm_Avatar.png"));

		userImg.setLayoutParams(userImgLp);
		addView(userImg);

		TextView userNameTxt = new TextView(context);
		LinearLayout.LayoutParams userNameTxtLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		userNameTxt.setLayoutParams(userNameTxtLp);
		// userInfo is set only by the constructor that takes a UserInfo. The other constructors
		// keep the SDK's logged-in user.
		userNameTxt.setText(userInfo.getLoginAccount());
		userNameTxt.setTextColor(Color.BLACK);
		addView(userNameTxt);

		ScrollView mScrollView = new ScrollView(context);
		LinearLayout.LayoutParams mScrollViewLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		mScrollView.setLayoutParams(mScrollViewLp);
		// Fill-viewport stretches operationsLayout to the scroll view's height, so the
		// bottom-gravity layout below can push the logout button down when the list is shorter
		// than the screen.
		mScrollView.setFillViewport(true);
		addView(mScrollView);

		// 项列表线性布局
		LinearLayout operationsLayout = new LinearLayout(context);
		LinearLayout.LayoutParams operationsLayoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		operationsLayout.setLayoutParams(operationsLayoutLp);
		operationsLayout.setOrientation(LinearLayout.VERTICAL);
		mScrollView.addView(operationsLayout);

		// 消费明细
		consumeMenuView = new UserCenterMenuItem(context, "消费明细",
				"sm_Mall.png", 1);
		operationsLayout.addView(consumeMenuView);
		consumeMenuView.setOnClickListener(this);

		// 账户安全
		accountMenuView = new UserCenterMenuItem(context, "账户安全",
				"sm_Safety.png", margin * 4);
		operationsLayout.addView(accountMenuView);
		accountMenuView.setOnClickListener(this);

		// 客户中心
		clientCenterMenuView = new UserCenterMenuItem(context, "客户中心",
				"sm_Account.png", 1);
		operationsLayout.addView(clientCenterMenuView);
		clientCenterMenuView.setOnClickListener(this);

		// 消息中心
		messageCenterMenuView = new UserCenterMenuItem(context, "消息中心",
				"sm_E-mail.png", 1);
		operationsLayout.addView(messageCenterMenuView);
		messageCenterMenuView.setOnClickListener(this);

		// 游戏论坛
		gamesForumMenuView = new UserCenterMenuItem(context, "游戏论坛",
				"sm_Chat.png", margin * 4);
		operationsLayout.addView(gamesForumMenuView);
		gamesForumMenuView.setOnClickListener(this);

		// 关于我们
		aboutUsMenuView = new UserCenterMenuItem(context, "关于我们",
				"sm_Question.png", 1);
		operationsLayout.addView(aboutUsMenuView);
		aboutUsMenuView.setOnClickListener(this);

		// 注销按钮
		LinearLayout bottomLayout = new LinearLayout(context);
		LinearLayout.LayoutParams bottomLayoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// Both the layout gravity and the inner gravity are bottom, so the button sits at the end
		// of the stretched list.
		bottomLayoutLp.gravity = Gravity.BOTTOM;
		bottomLayout.setLayoutParams(bottomLayoutLp);
		bottomLayout.setOrientation(LinearLayout.VERTICAL);
		bottomLayout.setGravity(Gravity.BOTTOM);
		operationsLayout.addView(bottomLayout);

		btnLogout = new Orange1Button(context);
		btnLogout.setText("注销帐号");
		LinearLayout.LayoutParams btnLogoutLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				MetricUtilMain.getDip(context, 45));

		// Gives twice the margin on the left and right and one margin on the top and bottom.
		btnLogoutLp.setMargins(2 * margin, margin, 2 * margin,
				margin);
		btnLogout.setLayoutParams(btnLogoutLp);
		btnLogout.setOnClickListener(this);
		bottomLayout.addView(btnLogout);

		// lastView starts as this view; only a branch that opens a page hides the menu itself.
		lastView = this;

	}

	/**
	 * 接收并设置绑定手机页面的验证码
	 * 
	 * @param code
	 */
	public void setBindPhoneVerifyCode(String code) {
		// A code that arrives before the account security page has been opened is dropped.
		if(mAccountSecurityView != null) {
			mAccountSecurityView.setBindPhoneVerifyCode(code);
		}
	}
	
	/**
	 * 该方法自己维护页面的引用
	 */
	@Override
	public void onClick(View v) {
		// These match-parent params are used only when a page is first attached with
		// addContentView, so each page fills the Activity's content area.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);

		// The logout button only opens a dialog and leaves the current page showing. Every other
		// click hides the page shown last before a new one is made visible.
		if (v != btnLogout && lastView != this) {
			// lastView is set in init, so this guard never triggers in the code shown.
			if (lastView != null) {
				lastView.setVisibility(View.GONE);
			}
		}

		if (v == btnLogout) {
			// The negative button has an empty handler; the dialog just closes. The positive
			// button finishes the host Activity first, then notifies the SDK's logout listener if
			// one is registered.
			new AlertDialog.Builder(getContext())
					.setIcon(android.R.drawable.ic_dialog_alert)
					.setTitle("注销帐号").setMessage("确定要注销帐号?")
					.setNegativeButton("取消", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					})
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
						@Override
						public void onClick(DialogInterface dialog, int which) {
							((Activity) getContext()).finish();
							if (GameSDK.getInstance().getGameSDKLogoutListener() != null) {
								GameSDK.getInstance().getGameSDKLogoutListener().onGameSDKLogout();
							}
						}
					}).show();
		} else if (v == consumeMenuView) { // 消费明细
			// Every page except the forum and about pages needs a logged-in user. Without one,
			// only a toast is shown and the menu stays.
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("您还未登录910帐号,请先登录.");
			} else {
				
				//消费记录页面只创建一次，之后复用
				if(mUserRecordsView == null) {
					// The login check above reads the SDK's current user, but the page receives
					// this view's userInfo field, which differs when the UserInfo constructor was
					// used.
					mUserRecordsView = new UserRecordsView(getContext(), "消费记录", userInfo);
					mUserRecordsView.setOnBackButtonClickListener(mOnBackButtonClickListener);
					((Activity) getContext()).addContentView(mUserRecordsView, lp);
				}
				// Order matters: the menu is hidden, the page is shown, then lastView is recorded
				// so that onBackPress knows which view to hide.
				setVisibility(View.GONE);
				mUserRecordsView.setVisibility(View.VISIBLE);
				lastView = mUserRecordsView;
			}
		} else if (v == accountMenuView) { // 账号安全
			DebugSetting.toLog("to accountMenuView");
			// Each login-gated branch returns without touching visibility when no user is logged
			// in, so the menu stays as it was.
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("您还未登录910帐号,请先登录.");
			} else {
				if(mAccountSecurityView == null) {
					mAccountSecurityView = new AccountSecurityView(getContext(), "帐号安全");
					mAccountSecurityView.setOnBackButtonClickListener(mOnBackButtonClickListener);
					((Activity) getContext()).addContentView(mAccountSecurityView, lp);
				}
				setVisibility(View.GONE);
				mAccountSecurityView.setVisibility(View.VISIBLE);
				lastView = mAccountSecurityView;				
			}
		} else if (v == clientCenterMenuView) { // 客户中心
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("您还未登录910帐号,请先登录.");
			} else {
				
				if(mClientCenterView == null) {
					mClientCenterView = new ClientCenterView(getContext(), "客户中心");
					mClientCenterView.setOnBackButtonClickListener(mOnBackButtonClickListener);
					((Activity) getContext()).addContentView(mClientCenterView, lp);
				}
				setVisibility(View.GONE);
				mClientCenterView.setVisibility(View.VISIBLE);
				lastView = mClientCenterView;
			}
		} else if (v == messageCenterMenuView) { // 消息中心
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("您还未登录910帐号,请先登录.");
			} else {
				if(mUserMessageCenterView == null) {
					mUserMessageCenterView = new UserMessageCenterView(getContext(), "消息中心");
					mUserMessageCenterView.setOnBackButtonClickListener(mOnBackButtonClickListener);
					((Activity) getContext()).addContentView(mUserMessageCenterView, lp);
				}
				setVisibility(View.GONE);
				mUserMessageCenterView.setVisibility(View.VISIBLE);
				lastView = mUserMessageCenterView;
			}
		} else if (v == gamesForumMenuView) { // 游戏论坛
			// The forum page is created once, but its title is reset and the URL reloaded on every
			// click.
			if(mNormalWebView == null) {
				mNormalWebView = new NormalWebView(getContext(), "游戏论坛");
				mNormalWebView.setOnBackButtonClickListener(mOnBackButtonClickListener);
				((Activity) getContext()).addContentView(mNormalWebView, lp);
			}
			setVisibility(View.GONE);
			mNormalWebView.setTittle("游戏论坛");
			mNormalWebView.webView.loadUrl(Constants.GAMES_BBS_URL);
			mNormalWebView.setVisibility(View.VISIBLE);
			lastView = mNormalWebView;
		} else if (v == aboutUsMenuView) { //关于我们
			// A new about page is created and added to the content on every click. It is not
			// stored in a field, so earlier instances are never reused.
			AboutUsNormalWebView aboutUsNormalWebView = new AboutUsNormalWebView(getContext(), "关于我们");
			aboutUsNormalWebView.setOnBackButtonClickListener(mOnBackButtonClickListener);
			((Activity) getContext()).addContentView(aboutUsNormalWebView, lp);
			setVisibility(View.GONE);
			aboutUsNormalWebView.webView.loadUrl(Constants.ABOUT_UP_URL);
			aboutUsNormalWebView.setVisibility(View.VISIBLE);
			lastView = aboutUsNormalWebView;
		}
	}

	@Override
	public void onBackPress() {
		// The first case applies when the account security page was the last one opened but it and
		// the menu are both hidden. Back is then handed to that page's own onBackPress.
		if(mAccountSecurityView != null && lastView == mAccountSecurityView && mAccountSecurityView.getVisibility() == View.GONE && getVisibility() == View.GONE) {
			mAccountSecurityView.onBackPress();
		}else if(getVisibility() == View.VISIBLE) {
			UserCenterView.super.onBackPress();
		} else {
			// A sub-page is showing, so it is hidden and the menu shown again. For example, after
			// opening the message center, back hides that page and restores the menu, while
			// lastView still refers to it.
			lastView.setVisibility(View.GONE);
			this.setVisibility(View.VISIBLE);
		}
	}
}
