/*
 * Stand-in for the UnionPay UPPay plugin's entry class (com.unionpay.UPPayAssistEx). The plugin
 * is a separate app: it counts as installed when the package manager knows its package, and a
 * payment is handed to it by an intent. Nothing is paid here.
 */
package com.unionpay;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

public final class UPPayAssistEx {

	public static final String PLUGIN_PACKAGE = "com.unionpay.uppay";
	public static final String PAY_ACTION = "com.unionpay.uppay.PAY";

	private UPPayAssistEx() {
	}

	/** 0 when the order went to the plugin, -1 when the plugin is not installed. */
	public static int startPay(Context context, String spId, String sysProvider, String tn, String mode) {
		try {
			context.getPackageManager().getPackageInfo(PLUGIN_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return -1;
		}
		Intent intent = new Intent(PAY_ACTION);
		intent.setPackage(PLUGIN_PACKAGE);
		intent.putExtra("paydata", tn);
		intent.putExtra("mode", mode);
		context.startActivity(intent);
		return 0;
	}

	/** Sends the user to the app store page of the plugin. */
	public static boolean installUPPayPlugin(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + PLUGIN_PACKAGE));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
		return true;
	}
}
