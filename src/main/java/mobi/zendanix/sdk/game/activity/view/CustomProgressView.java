/*
 * Wraps a non-cancelable ProgressDialog shown while a request runs. The showStatus flag makes
 * repeated show calls do nothing until close, and close clears the flag and dismisses any dialog.
 * The dialog is hosted by the given context when it is an Activity, otherwise by
 * ZendaNixSDK.getContext() if that is an Activity. When there is no usable Activity, or it is
 * finishing, only the flag changes.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

import mobi.zendanix.sdk.ZendaNixSDK;
import mobi.zendanix.sdk.game.DebugSetting;

/**
 * 请求期间显示的进度框。show 与 close 可重复调用。给的是 Application 时显示在游戏的 Activity 上，
 * 没有可用的 Activity 时只记录状态。
 */
@SuppressWarnings("deprecation")
public class CustomProgressView {

	private final Context context;
	private final String message;
	private ProgressDialog dialog;
	private boolean showStatus;

	public CustomProgressView(Context context) {
		this(context, "请稍候...");
	}

	protected CustomProgressView(Context context, String message) {
		this.context = context;
		this.message = message;
	}

	public void show() {
		if (showStatus) {
			return;
		}
		// Set before the host check, so getShowStatus reports true even when no dialog could be
		// created.
		showStatus = true;
		Context host = context instanceof Activity ? context : ZendaNixSDK.getContext();
		if (!(host instanceof Activity) || ((Activity) host).isFinishing()) {
			return;
		}
		try {
			dialog = new ProgressDialog(host);
			dialog.setMessage(message);
			dialog.setCancelable(false);
			dialog.show();
		} catch (RuntimeException e) {
			// 窗口已失效（BadTokenException）时不显示
			DebugSetting.toLog("progress view: " + e);
			// Left null so a later close has no dialog to dismiss.
			dialog = null;
		}
	}

	public void close() {
		showStatus = false;
		if (dialog != null) {
			try {
				dialog.dismiss();
			} catch (RuntimeException e) {
				DebugSetting.toLog("progress view: " + e);
			}
			dialog = null;
		}
	}

	public boolean getShowStatus() {
		return showStatus;
	}
}
