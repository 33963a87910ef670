/*
 * Builds a floating menu entirely in code: a hidden row of payment-amount tiles above a 160dip
 * square. The square holds a two-by-two grid of payment, messages, forum and games-area buttons,
 * with the user-center button laid over its middle. init() assembles this tree once per
 * construction. onClick() routes each button to one of three outcomes: a toast when no user is
 * logged in, SMContainerActivity with an intent type, title and sometimes a URL extra, or the
 * SDK's float payment listener. The amount row sits in a static field so hideAmountLayout() can
 * collapse it, and its tiles call the payment listener themselves.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import mobi.zendanix.sdk.game.Constants;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.IntentTypes;
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuBBS;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuCenter;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuGame;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuMessages;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuPay;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * 浮动框菜单项目
 */
public class FloatBoxMenuView extends LinearLayout implements View.OnClickListener {
	/**
	 * BBS资源标识
	 */
	final int ID_BUTTON_BBS = 1;
	
	/**
	 * 用户中心资源标识
	 */
	final int ID_BUTTON_USERCENTER = 2;
	
	/**
	 * 游戏专区(论坛)资源标识
	 */
	final int ID_BUTTON_GAMES_FORUM = 3;
	
	/**
	 * 用户消息资源标识
	 */
	final int ID_BUTTON_USER_MESSAGES = 4;
	
	/**
	 * 充值资源标识
	 */
	final int ID_BUTTON_PAYMENT = 5;
	
	/**
	 * 启动充值的布局标识
	 */
	final int ID_LAYOUT_PAYMENTAMOUNT = 6;
	
	final int ID_TEXT_NUM = 7;
	
	final int ID_TEXT_NUM1 = 8;
	final int ID_TEXT_NUM2 = 9;
	final int ID_TEXT_NUM3 = 9;
	final int ID_TEXT_NUM4 = 9;
	
	/**
	 * 金额item标识
	 */
	final int ID_AMOUNT_ITEM = 18;
	final int ID_AMOUNT_ITEM1 = 19;
	final int ID_AMOUNT_ITEM2 = 20;
	final int ID_AMOUNT_ITEM3 = 21;
	final int ID_AMOUNT_ITEM4 = 22;
	

	/**
	 * onClick() compares against these references rather than view ids, so each must stay the
	 * instance created in init().
	 */
	FloatMenuBBS buttonBBS;
	FloatMenuMessages buttonUserMessages;
	FloatMenuCenter buttonUserCenter;
	FloatMenuPay buttonPayment;
	FloatMenuGame buttonGamesArea;
	/**
	 * Static, so every new menu view replaces the one layout that hideAmountLayout() and the payment click
	 * act on; only the most recently built menu's amount row is reached.
	 */
	static LinearLayout amountLayout;

	public static final int CODE_MENU_USERCENTER = 1;
	public static final int CODE_MENU_USER_MESSAGES = 2;
	public static final int CODE_MENU_PAYMENT = 3;

	/**
	 * The width FloatBox gives the menu unless the width constructor sets another.
	 */
	private int viewWidth = 140;

	/**
	 * 浮动框Clicker监听<br>
	 * 
	 */
	public interface OnFloatBoxMenuClickListener {
		public void onFloatBoxMenuClicked(int code);
	}

	/**
	 * Every constructor ends in init(), so the whole view tree exists as soon as construction
	 * returns.
	 */
	public FloatBoxMenuView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public FloatBoxMenuView(Context context, int width) {
		super(context);
		// Field initializers run right after super(context), so this assignment replaces the 140
		// default before init() uses viewWidth to size the user-center button.
		viewWidth = width;
		init(context);
	}
	
	public FloatBoxMenuView(Context context) {
		super(context);
		init(context);
	}

	@SuppressLint("NewApi")
	protected void init(Context context) {
		buttonBBS = new FloatMenuBBS(context);
		buttonGamesArea = new FloatMenuGame(context);
		buttonPayment = new FloatMenuPay(context);
		buttonUserCenter = new FloatMenuCenter(context);
		buttonUserMessages = new FloatMenuMessages(context);

		/*	从代码布局	*/
		LinearLayout.LayoutParams amount_item_params;

		amount_item_params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
		/* 从代码布局金额layout */
		this.setLayoutParams(amount_item_params);
		this.setGravity(Gravity.CENTER);
		this.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams amount;

		amountLayout = new LinearLayout(context);
		// With no amounts the row wraps its content; otherwise it is 50dip wide per amount, so
		// three amounts give a 150dip by 50dip row.
		if (GameSDK.getInstance().amounts == null || GameSDK.getInstance().amounts.length == 0) {
			amount = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MetricUtilMain.getDip(getContext(), 50.0F), 1.0f);
		} else {
			amount = new LinearLayout.LayoutParams(MetricUtilMain.getDip(getContext(), 50.0F) * GameSDK.getInstance().amounts.length, MetricUtilMain.getDip(getContext(), 50.0F), 1.0f);
		}
		// These margins and the padding below are raw pixels, unlike the dip-converted sizes
		// around them.
		amount.setMargins(30, 0, 30, 25);
		amountLayout.setLayoutParams(amount);
		amountLayout.setOrientation(LinearLayout.HORIZONTAL);
		int left = 3;
		int top = 3;
		int right = 3;
		int bottom = 3;
		amountLayout.setPadding(left, top, right, bottom);
		// Starts hidden; in this code only the payment button's toggle and hideAmountLayout()
		// change its visibility.
		amountLayout.setVisibility(View.GONE);
		amountLayout.setGravity(Gravity.CENTER);
		int color = 0xFFFF6633;
		amountLayout.setBackgroundColor(color);
		this.addView(amountLayout);

		LinearLayout amountLayout_item;
		// Holds the amount tiles; its grey background shows through the 1px gaps that tiles built
		// with withDivider true leave on their left.
		amountLayout_item = new LinearLayout(context);
		LinearLayout.LayoutParams item = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, MetricUtilMain.getDip(getContext(), 50.0F), 1.0f);
		amountLayout_item.setLayoutParams(item);
		amountLayout_item.setOrientation(LinearLayout.HORIZONTAL);

		amountLayout_item.setGravity(Gravity.CENTER);
		int color_item = 0xFFB5B5B5;
		amountLayout_item.setBackgroundColor(color_item);
		amountLayout.addView(amountLayout_item);
		// Same null-or-empty test as above; with no amounts the row is built but stays empty.
		if (GameSDK.getInstance().amounts != null && GameSDK.getInstance().amounts.length != 0) {

			for (int i = 0; i < GameSDK.getInstance().amounts.length; i++) {
				FloatBoxMenuViewAmount floatBoxMenuViewAmount;
				// Only the first tile omits the divider, so n amounts give n-1 grey lines, for
				// example two lines for three amounts.
				if (i == 0) {
					floatBoxMenuViewAmount = new FloatBoxMenuViewAmount(context, GameSDK.getInstance().amounts[i], false);
				} else {
					floatBoxMenuViewAmount = new FloatBoxMenuViewAmount(context, GameSDK.getInstance().amounts[i], true);
				}
				amountLayout_item.addView(floatBoxMenuViewAmount);
			}
		}
		
		
		// Fixed 160dip square, independent of viewWidth, holding the grid and the centred
		// user-center button.
		FrameLayout frameLayout = new FrameLayout(context);
		int frameSize = MetricUtilMain.getDip(getContext(), 160.0F);
		FrameLayout.LayoutParams frameLayoutLP = new FrameLayout.LayoutParams(frameSize,frameSize);
		frameLayout.setLayoutParams(frameLayoutLP);
		this.addView(frameLayout);
		
		LinearLayout contentLayout = new LinearLayout(context);
		LinearLayout.LayoutParams contentLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		contentLayout.setLayoutParams(contentLayoutLP);
		contentLayoutLP.gravity = Gravity.BOTTOM;
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		frameLayout.addView(contentLayout);
		
		LinearLayout topLayout = new LinearLayout(context);
		// topLayout and bottomLayout carry equal weight inside the vertical contentLayout, so they
		// split its height into two equal rows; the two buttons in each row split its width the
		// same way.
		LinearLayout.LayoutParams topLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		topLayout.setLayoutParams(topLayoutLP);
		topLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(topLayout);
		
		LinearLayout bottomLayout = new LinearLayout(context);
		LinearLayout.LayoutParams bottomLayoutLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		bottomLayout.setLayoutParams(bottomLayoutLP);
		bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
		contentLayout.addView(bottomLayout);
		
		LinearLayout.LayoutParams buttonPaymentLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		buttonPayment.setLayoutParams(buttonPaymentLP);
		buttonPayment.setId(ID_BUTTON_PAYMENT);
		buttonPayment.setOnClickListener(this);
		topLayout.addView(buttonPayment);
		
		LinearLayout.LayoutParams buttonUserMessagesLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		buttonUserMessages.setLayoutParams(buttonUserMessagesLP);
		buttonUserMessages.setId(ID_BUTTON_USER_MESSAGES);
		buttonUserMessages.setOnClickListener(this);
		topLayout.addView(buttonUserMessages);
		
		LinearLayout.LayoutParams buttonBBSLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		buttonBBS.setLayoutParams(buttonBBSLP);
		buttonBBS.setId(ID_BUTTON_BBS);
		buttonBBS.setOnClickListener(this);
		bottomLayout.addView(buttonBBS);
		
		LinearLayout.LayoutParams buttonGamesForumLP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT,1.0f);
		buttonGamesArea.setLayoutParams(buttonGamesForumLP);
		buttonGamesArea.setId(ID_BUTTON_GAMES_FORUM);
		buttonGamesArea.setOnClickListener(this);
		bottomLayout.addView(buttonGamesArea);
		
		// Side length is viewWidth / 2.5 in dip, with double division keeping fractions: the
		// default 140 gives 56dip, a width of 130 gives 52dip.
		int dip = MetricUtilMain.getDip(context, (float) (viewWidth / 2.5));
		FrameLayout.LayoutParams buttonUserCenterLP = new FrameLayout.LayoutParams(dip,dip);
		buttonUserCenterLP.gravity = Gravity.CENTER;
		buttonUserCenter.setLayoutParams(buttonUserCenterLP);
		buttonUserCenter.setGravity(Gravity.CENTER);
		buttonUserCenter.setOnClickListener(this);
		frameLayout.addView(buttonUserCenter);
	}

	@Override
	public void onClick(View v) {
		// Views are matched by identity, so only the five buttons built in init() trigger anything
		// here.
		if (v == buttonUserCenter) {
			// User center, payment and messages all require getUserInfo() to be non-null and show
			// the same toast otherwise; forum and games area open without that check.
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("\u60a8\u8fd8\u672a\u767b\u5f55910\u5e10\u53f7,\u8bf7\u5148\u767b\u5f55.");
			} else {
				Intent intent = new Intent(this.getContext(),
						SMContainerActivity.class);
				intent.putExtra("intent_type",
						IntentTypes.TYPE_USER_CENTER);
				intent.putExtra("intent_tittle", "\u7528\u6237\u4e2d\u5fc3");
				this.getContext().startActivity(intent);
			}
		} else if (v == buttonBBS) {
			// Forum and games area both use TYPE_GAME_FORUM and differ only in title and URL
			// extras.
			Intent intent = new Intent(this.getContext(),
					SMContainerActivity.class);
			intent.putExtra("intent_type", IntentTypes.TYPE_GAME_FORUM);
			intent.putExtra("intent_tittle", "\u6e38\u620f\u8bba\u575b");
			intent.putExtra("intent_url", Constants.GAMES_BBS_URL);

			this.getContext().startActivity(intent);
		} else if (v == buttonGamesArea) {
			Intent intent = new Intent(this.getContext(),
					SMContainerActivity.class);
			intent.putExtra("intent_type", IntentTypes.TYPE_GAME_FORUM);
			intent.putExtra("intent_tittle", "\u6e38\u620f\u4e13\u533a");
			intent.putExtra("intent_url", Constants.GAMES_PRIVATE_AREA_URL);
			this.getContext().startActivity(intent);
		} else if (v == buttonPayment) {
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("\u60a8\u8fd8\u672a\u767b\u5f55910\u5e10\u53f7,\u8bf7\u5148\u767b\u5f55.");
			} else if (GameSDK.getInstance().getGameSDKFloatPaymentListener() != null) {// 有接口充值
				if (GameSDK.getInstance().getGameSDKFloatPaymentListener() != null) {
					if (GameSDK.getInstance().amounts == null || GameSDK.getInstance().amounts.length == 0) {
						GameSDK.getInstance().getGameSDKFloatPaymentListener().onFloatPaymentClicked(0);
					} else {
						if (amountLayout.getVisibility() == View.GONE) {
							amountLayout.setVisibility(View.VISIBLE);
						} else {
							amountLayout.setVisibility(View.GONE);
						}
					}
				}
			} else {// 打开客服中心
				// Without a payment listener, the payment button opens the client center activity
				// instead, passing the games-area URL.
				Intent intent = new Intent(this.getContext(), SMContainerActivity.class);
				intent.putExtra("intent_type", IntentTypes.TYPE_CLIENT_CENTER);
				intent.putExtra("intent_tittle", "\u5ba2\u670d\u4e2d\u5fc3");
				intent.putExtra("intent_url", Constants.GAMES_PRIVATE_AREA_URL);
				this.getContext().startActivity(intent);
			}
		} else if (v == buttonUserMessages) {
			if (GameSDK.getInstance().getUserInfo() == null) {
				GameSDK.getInstance().makeToast("\u60a8\u8fd8\u672a\u767b\u5f55910\u5e10\u53f7,\u8bf7\u5148\u767b\u5f55.");
			} else {
				Intent intent = new Intent(this.getContext(), SMContainerActivity.class);
				intent.putExtra("intent_type", IntentTypes.TYPE_MESSAGE_CENTER);
				intent.putExtra("intent_tittle", "\u6d88\u606f\u4e2d\u5fc3");
				this.getContext().startActivity(intent);
			}
		}
	}

	/**
	 * Only disables buttons when no user is logged in; it never re-enables them once a user is
	 * present.
	 */
	private void setButtonEnable() {
		if (GameSDK.getInstance().getUserInfo() == null) {
			setPaymentEnable(false);
			setUserMessagesEnable(false);
			setUserCenterEnable(false);
		}
	}

	public void setBBSEnable(boolean b) {
		buttonBBS.setEnabled(b);
	}

	public void setPaymentEnable(boolean b) {
		buttonPayment.setEnabled(b);
	}

	public void setUserMessagesEnable(boolean b) {
		buttonUserMessages.setEnabled(b);
	}

	public void setGamesAreaEnable(boolean b) {
		buttonGamesArea.setEnabled(b);

	}

	public void setUserCenterEnable(boolean b) {
		buttonUserCenter.setEnabled(b);
	}

	public static void hideAmountLayout() {
		// The static field is only set in init(), so this check covers calls made before any menu
		// has been constructed.
		if (amountLayout != null) {
			amountLayout.setVisibility(View.GONE);
		}
	}

}
