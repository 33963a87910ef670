/*
 * Shows a modal one-button dialog that the user can close only with its button.
 */
package mobi.zendanix.sdk.thirdparty.alipay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * 支付宝支付的公共方法。
 */
public class BaseHelper {

	/** 显示一个只有“确定”按钮的提示框，listener 可以为 null */
	public static void showDialog(Activity context, String title, String message, int icon,
			DialogInterface.OnClickListener listener) {
		// Built and shown immediately; setCancelable(false) blocks the back key. The confirm
		// button closes the dialog and runs listener when one is given.
		new AlertDialog.Builder(context).setIcon(icon).setTitle(title).setMessage(message)
				.setPositiveButton("确定", listener).setCancelable(false).show();
	}
}
