/*
 * A FloatBaseView listing three rows (change password, bind phone, bind email). Tapping a row
 * hides this list and shows the matching form inside a separate FloatBaseView attached to the host
 * Activity. Each form is built on its first tap and only made visible again on later taps.
 * lastView tracks the form that is showing, so it can be hidden before another one appears. A back
 * press first closes the form container and restores the list, and only after that falls through
 * to the base back handling.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.BindEMailView;
import mobi.zendanix.sdk.game.activity.view.BindPhoneNumberView;
import mobi.zendanix.sdk.game.activity.view.ModifyPasswordView;
import mobi.zendanix.sdk.game.floatbox.base.FloatBaseView;
import mobi.zendanix.sdk.util.MetricUtilMain;

public class AccountSecurityView extends FloatBaseView implements
		View.OnClickListener {
	private UserCenterMenuItem viewModifyPassword; // 修改登陆密码
	private UserCenterMenuItem viewBindPhoneNumber; // 绑定手机号码
	private UserCenterMenuItem viewBindMail; // 绑定邮箱
	private ModifyPasswordView mModifyPasswordView;
	private BindPhoneNumberView mBindPhoneNumberView;
	private BindEMailView mBindEMailView;
	private View lastView; // 记录上一次点击的View,以便隐藏它

	private FloatBaseView contentView;

	public AccountSecurityView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AccountSecurityView(Context context, String tittle) {
		super(context, tittle);
		init(context);
	}

	public AccountSecurityView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 设置手机验证码
	 * 
	 * @param VerifyCode
	 */
	public void setBindPhoneVerifyCode(String VerifyCode) {
		// This does nothing until the bind-phone row has been tapped once, because that form is
		// created lazily in onClick.
		if (mBindPhoneNumberView != null)
			mBindPhoneNumberView.setVerifyCodeEditContent(VerifyCode);
	}

	/**
	 * 初始化帐号与安全页面
	 */
	private void init(Context context) {
		// margin is 5dp in pixels. Only the phone row uses it, passing four times that value as
		// the last UserCenterMenuItem argument, where the other two rows pass 1.
		final int margin = MetricUtilMain.getDip(context, 5);
		viewModifyPassword = new UserCenterMenuItem(context, "修改登录密码",
				"sm_Lock.png", 1);
		addView(viewModifyPassword);
		viewModifyPassword.setOnClickListener(this);
		viewBindPhoneNumber = new UserCenterMenuItem(context, "绑定手机号码",
				"sm_Mobile.png", margin * 4);
		addView(viewBindPhoneNumber);
		viewBindPhoneNumber.setOnClickListener(this);
		viewBindMail = new UserCenterMenuItem(context, "绑定安全邮箱",
				"sm_E-mail.png", 1);
		addView(viewBindMail);
		viewBindMail.setOnClickListener(this);

		// The form container starts hidden, and its own back button routes to onBackPress, so both
		// back paths share the same close-and-restore logic.
		contentView = new FloatBaseView(getContext());
		contentView.setVisibility(View.GONE);
		contentView
				.setOnBackButtonClickListener(new FloatBaseView.OnBackButtonClickListener() {

					@Override
					public void onBackButtonClicked() {
						onBackPress();
					}
				});
		// The container goes into the Activity's content rather than into this view, so it stays
		// visible after onClick sets this list to GONE.
		addContentView(contentView);
	}

	@Override
	public void onBackPress() {
		// There are two levels here: if a form is open, close it and show the list again;
		// otherwise, only when the list itself is showing, let the base class handle the back
		// press.
		if (contentView.getVisibility() == VISIBLE) {
			contentView.setVisibility(GONE);
			setVisibility(VISIBLE);
		} else if (getVisibility() == VISIBLE) {
			super.onBackPress();
		}
	}

	@Override
	public void onClick(View v) {
		if (getVisibility() != View.GONE)
			setVisibility(View.GONE);
		if (contentView.getVisibility() == GONE) {
			contentView.setVisibility(VISIBLE);
		}
		// Hiding the previously shown form first leaves only the newly chosen form visible in the
		// shared container. On the first tap lastView is null, so nothing is hidden.
		if (lastView != null)
			lastView.setVisibility(View.GONE);

		if (v == viewModifyPassword) {
			DebugSetting.toLog("viewModifyPassword on clicked");
			// The first tap creates the form and adds it to the container; later taps make the
			// same instance visible again instead of building a new one.
			if (mModifyPasswordView == null) {
				mModifyPasswordView = new ModifyPasswordView(getContext(),
						GameSDK.getInstance().getUserInfo());
				contentView.addView(mModifyPasswordView);
			} else {
				mModifyPasswordView.setVisibility(View.VISIBLE);
			}
			contentView.setTittle("修改密码");
			lastView = mModifyPasswordView;
		} else if (v == viewBindPhoneNumber) {
			DebugSetting.toLog("viewBindPhoneNumber on clicked");
			if (mBindPhoneNumberView == null) {
				mBindPhoneNumberView = new BindPhoneNumberView(getContext(),
						GameSDK.getInstance().getUserInfo(), false);
				mBindPhoneNumberView.setBind(true);
				contentView.addView(mBindPhoneNumberView);
			} else {
				mBindPhoneNumberView.setVisibility(View.VISIBLE);
			}
			contentView.setTittle("绑定手机");
			lastView = mBindPhoneNumberView;
		} else if (v == viewBindMail) {
			DebugSetting.toLog("viewBindMail on clicked");
			if (mBindEMailView == null) {
				mBindEMailView = new BindEMailView(getContext(),
						GameSDK.getInstance().getUserInfo());
				contentView.addView(mBindEMailView);
			} else {
				mBindEMailView.setVisibility(View.VISIBLE);
			}
			contentView.setTittle("绑定邮箱");
			lastView = mBindEMailView;
		}
	}

	/**
	 * The context is cast to Activity, so this view must be constructed with an Activity context,
	 * or the cast throws ClassCastException during init.
	 */
	private void addContentView(View view) {
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
		((Activity) getContext()).addContentView(view, lp);
	}

}
