/*
 * Sets the orientation from GameSDK, shows a background and the SDK's register view filled with a
 * random account and password, and shows a toast for the startType reason. On confirm it calls
 * sdk.register with itself as the callback. On success it stores the credentials, rewrites the
 * saved-user list with the new account last, tells the game and closes; cancel and back both
 * reopen LoginActivity.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;
import java.util.Random;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.BackgroundView;
import mobi.zendanix.sdk.game.activity.view.RegisterView;
import mobi.zendanix.sdk.game.callback.RegisterCallback;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.util.PhoneUtilMain;

/**
 * 帐号注册页面：登录页的“注册”或短信注册失败时打开（startType 说明原因）。
 * 注册成功后保存帐号密码并通知游戏登录成功；返回则回到登录页。
 */
public class RegisterActivity extends Activity implements
		RegisterView.OnRegisterOKListener, RegisterView.OnRegisterCancelListener,
		RegisterCallback {

	private GameSDK sdk;
	private RegisterView registerView;
	/**
	 * Kept from onRegisterOK so that onRegisterSuccess saves exactly what was submitted.
	 */
	private String account;
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (GameSDK.getSdkIsLandscape()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		setContentView(new BackgroundView(this, "game_bg.jpg"));

		sdk = GameSDK.getInstance();
		registerView = sdk.createDefaultRegisterView(this);
		registerView.setOnRegisterOKListener(this);
		registerView.setOnRegisterCancelListener(this);

		// 预填一个建议的帐号和密码，用户可点击输入框修改
		Random random = new Random();
		// nextInt(900000) gives 0 to 899999, so both numbers always have six digits, from 100000
		// to 999999; the lowest account is "zdx100000".
		registerView.setLoginAccount("zdx" + (100000 + random.nextInt(900000)));
		registerView.setPassword(String.valueOf(100000 + random.nextInt(900000)));

		// Values that match none of the four cases show no toast.
		switch (getIntent().getIntExtra("startType", LoginActivity.START_TYPE_DEFAULT)) {
		case LoginActivity.START_TYPE_REGIST:
			sdk.makeToast("手机快速注册失败，请使用帐号注册");
			break;
		case LoginActivity.START_TYPE_SMS_FAIL:
			sdk.makeToast("注册短信发送失败，请使用帐号注册");
			break;
		case LoginActivity.START_TYPE_PHONE_HAS_REGISTED:
			sdk.makeToast("该手机号已注册过，请使用帐号注册");
			break;
		case LoginActivity.START_TYPE_CHECK_FAIL:
			sdk.makeToast("手机注册超时，请使用帐号注册");
			break;
		default:
			break;
		}
	}

	@Override
	public void onRegisterOK(String account, String password) {
		this.account = account;
		this.password = password;
		sdk.register(account, password, this);
	}

	@Override
	public void onRegisterSuccess(UserInfo userInfo) {
		sdk.saveLoginAccount(account);
		sdk.savePassword(password);
		sdk.writeLAP(this, account, password);
		// getUser is read before clearUser, and its entries are then written back after the clear.
		ArrayList<Map<String, Object>> list = (ArrayList<Map<String, Object>>) sdk.getUser();
		PhoneUtilMain.clearUser();
		for (Map<String, Object> saved : list) {
			// An older entry with the same name is skipped, and the new account is saved after the
			// loop, so it is written once and last. Example: saved a, b and a new a are written as
			// b, a.
			if (!account.equals(saved.get("name").toString())) {
				sdk.saveUser(saved.get("name").toString(), saved.get("password").toString());
			}
		}
		sdk.saveUser(account, password);
		sdk.makeToast("注册成功");
		sdk.notifyLoginSuccess(userInfo);
		finish();
	}

	@Override
	public void onFailure(int errorCode, String errorMessage) {
		// A failure only shows the message and keeps the form open for another try.
		sdk.makeToast(errorMessage);
	}

	@Override
	public void onRegisterCancel() {
		startActivity(new Intent(this, LoginActivity.class));
		finish();
	}

	@Override
	public void onBackPressed() {
		// Goes through onRegisterCancel, so back and cancel behave the same.
		onRegisterCancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng session tracking, paired with the call in onPause.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
