/*
 * Runs a blocking loading screen while a key exchange starts, then opens NewUserMessageAct once an
 * OrderCmd succeeds. onCreate copies the order, phone and merchant extras into GlobalConstants
 * before the request starts. Failures and messages from the listener appear as a non-cancelable
 * alert. The stopped, paused, isLoading and startedNewUser flags decide whether dialogs are shown
 * and whether the loading dialog comes back on resume. An intent arriving through onNewIntent sets
 * PPInterface.requestCode from its action suffix and finishes with that code.
 */
package cn.alrovan.pppayment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.alrovan.control.InitApp;
import cn.alrovan.net.ResponseListener;
import cn.alrovan.pppayment.global.GlobalConstants;
import cn.alrovan.pppayment.global.PPInterface;
import cn.alrovan.pppayment.global.ResourceUtils;
import cn.alrovan.protocol.Cmd;
import cn.alrovan.protocol.OrderCmd;
import cn.alrovan.utils.Logger;

public class InitialAct extends Activity implements ResponseListener {
	/**
	 * 标记正在加载
	 */
	private boolean isLoading = false;
	/**
	 * LoadingDialog
	 */
	private Dialog loadingDialog;
	/**
	 * start new user门户activity 标志
	 */
	boolean startedNewUser = false;
	private AlertDialog alertDialog;
	/**
	 * 是否销毁
	 */
	private boolean isDestroy = false;
	/**
	 * 是否onPause
	 */
	private boolean paused = false;
	/**
	 * 是否onStop
	 */
	boolean stopped = false;
	/**
	 * Stays 1 unless the app package is exactly "cn.alrovan.pp", in which case it takes the "sign"
	 * extra, or -1 when that extra is absent.
	 */
	private int sign = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// onSaveInstanceState always stores true here, so a recreated instance starts with
		// isDestroy true, and onResume then never re-shows the loading dialog.
		if (savedInstanceState != null) {
			isDestroy = savedInstanceState.getBoolean("isDestroy", false);
		}
		RelativeLayout layout = new RelativeLayout(this);
		layout.setBackgroundColor(Color.WHITE);
		setContentView(layout);
		getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			GlobalConstants.orderNo = bundle.getString("pp_bundle_orders");
			GlobalConstants.phone = bundle.getString("pp_bundle_phone");
			GlobalConstants.merchantId = bundle.getString("pp_bundle_merchant_id");
			GlobalConstants.submerId = bundle.getString("pp_bundle_submer_id");
			Logger.log("Initial", "---getApplication().getPackageName() >>> " + this.getApplication().getPackageName());
			if (this.getApplication().getPackageName().equals("cn.alrovan.pp")) {
				sign = bundle.getInt("sign", -1);
			}
		}
		int loadingId = ResourceUtils.getResId(this, "zsht_loading_process_dialog_anim", 2);
		showLoadingDialog(this, loadingId);
	}

	private void showLoadingDialog(Context context, int loadingId) {
		InitialBackKeyListener backkeyListener = new InitialBackKeyListener(this);
		loadingDialog = new AlertDialog.Builder(context).create();
		loadingDialog.setOnKeyListener(backkeyListener);
		// Back presses and outside touches cannot dismiss the dialog; keys go to
		// InitialBackKeyListener instead.
		loadingDialog.setCancelable(false);
        loadingDialog.setOnDismissListener(new InitialDismissListener(this));
        loadingDialog.setOnShowListener(new InitialShowListener(this));
		isLoading = true;
		// While stopped, the dialog is built but not shown, yet the key exchange below still
		// starts. The layout is set after show() so that it replaces the dialog's own content.
		if (!stopped) {
			loadingDialog.show();
			loadingDialog.setContentView(loadingId);
		}
		startInitApp();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
			isLoading = false;
		}
		isDestroy = true;
		if (alertDialog != null && alertDialog.isShowing()) {
			alertDialog.dismiss();
		}
		// Runs after both dialogs are dismissed and isDestroy is set.
		runCleanupThread();
	}

	/**
	 * 新起线程
	 */
	private void runCleanupThread() {
		Thread thread = new InitialExitThread(this);
		thread.start();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		int keyCodeEvent = event.getKeyCode();
		switch (keyCodeEvent) {
		default:
			return super.onKeyDown(keyCode, event);

		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleResultIntent(intent);
	}

	@Override
	public void onBackPressed() {
		// 屏蔽返回键
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Defaults to true when the key is missing.
		isLoading = savedInstanceState.getBoolean("isLoading", true);
	}

	@Override
	protected void onResume() {
		super.onResume();
		stopped = false;
		// Any pause marks loading again, so the dialog is re-shown only when startedNewUser is
		// also set and the activity has not been marked destroyed.
		if (paused) {
			isLoading = true;
		}
		if (startedNewUser) {
			if (isLoading && !isDestroy) {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.dismiss();
				}
				startedNewUser = false;
				resumeLoadingDialog();
			}
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Written as true whatever the current state, and isLoading is forced true before it is
		// saved.
		outState.putBoolean("isDestroy", true);
		isLoading = true;
		outState.putBoolean("isLoading", isLoading);
	}

	@Override
	protected void onStop() {
		super.onStop();
		stopped = true;
	}

	/**
	 * 重进后start LoadingDialog
	 */
	private void resumeLoadingDialog() {
		isLoading = true;
		if (!stopped) {
			// Relies on showLoadingDialog having already created loadingDialog.
			loadingDialog.show();
		}
	}

	public void startInitApp() {
		new InitApp(this, this).requestKeyExchange();
	}

	private boolean handleResultIntent(Intent intent) {
		if (intent != null) {
			String action = intent.getAction();
			if (action != null) {
				if (!TextUtils.isEmpty(action)) {
					// Example: an action ending "intent.action.result.cancel" gives -4, and any
					// other non-empty action gives -3. An empty action returns true without
					// finishing, and a null action returns false.
					if (action.endsWith("intent.action.result.success"))
						PPInterface.requestCode = 1;
					else if (action.endsWith("intent.action.result.cancel"))
						PPInterface.requestCode = -4;
					else if (action.endsWith("intent.action.result.failed"))
						PPInterface.requestCode = -2;
					else
						PPInterface.requestCode = -3;
					setResult(PPInterface.requestCode, intent);
					finish();
				}
				return true;
			}
			return false;
		}
		return false;
	}

	private void showAlert(String title, final String msg) {
		// The previous alert is dismissed only when not stopped. When stopped, the new alert
		// replaces the reference but is not shown.
		if (!stopped) {
			if (alertDialog != null && alertDialog.isShowing()) {
				alertDialog.dismiss();
			}
		}
		alertDialog = new AlertDialog.Builder(this).create();
		alertDialog.setCancelable(false);
		alertDialog.setCanceledOnTouchOutside(false);
		alertDialog.setOnKeyListener(new InitialSearchKeyListener(this));
		alertDialog.setButton("确定", new InitialExitClickListener(this, msg));
		alertDialog.setTitle(title);
		alertDialog.setMessage(msg);
		if (!stopped) {
			alertDialog.show();
		}
	}

	@Override
	public void onSuccess(Cmd cmd) {
		// Only an OrderCmd leads anywhere; other commands are ignored.
		if (cmd instanceof OrderCmd) {
			Intent intent = new Intent();
			Bundle orderbundle = new Bundle();
			intent.setClass(this, NewUserMessageAct.class);
			intent.putExtras(orderbundle);
			// The activity finishes right after launching, so it does not stay to receive the
			// result.
			startActivityForResult(intent, 0);
			startedNewUser = true;
			this.isLoading = false;
			finish();
		}
	}

	@Override
	public void onFailure(Cmd cmd) {
		// The OK button's InitialExitClickListener receives this same message text.
		showAlert("错误", cmd.getResultInfo());
	}

	@Override
	public void onMessage(String title, String message) {
		showAlert(title, message);
	}
}
