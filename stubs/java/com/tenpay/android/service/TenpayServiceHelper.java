/*
 * Stand-in for the Tenpay service helper (com.tenpay.android.service.TenpayServiceHelper). The
 * Tenpay service is a separate app: it counts as installed when the package manager knows its
 * package at the asked version. A payment answers unpaid unless a test has called setPaid(true).
 */
package com.tenpay.android.service;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Handler;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TenpayServiceHelper {

	public static final String SERVICE_PACKAGE = "com.tenpay.android.service";

	private static boolean paid;

	private final Context context;

	public TenpayServiceHelper(Context context) {
		this.context = context;
	}

	/** Only a test plays the user who completes the payment in the Tenpay app. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	/** The stand-in keeps no log. */
	public void setLogEnabled(boolean enabled) {
	}

	public boolean isTenpayServiceInstalled(int minVersion) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return info.versionCode >= minVersion;
		} catch (Exception e) {
			return false;
		}
	}

	/** Asks the user to install the service; cancelling calls the listener. */
	public void installTenpayService(final DialogInterface.OnCancelListener cancelListener, String path) {
		new AlertDialog.Builder(context).setTitle("安装财付通").setMessage("需要安装财付通安全支付服务")
				.setPositiveButton("安装", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + SERVICE_PACKAGE));
						context.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).setOnCancelListener(cancelListener).show();
	}

	/** Answers on the handler with what and a JSON text {statusCode, info, result}. */
	public void pay(Map<String, String> payInfo, Handler handler, int what) {
		JSONObject answer = new JSONObject();
		try {
			boolean ok = paid && payInfo.get("token_id") != null && payInfo.get("bargainor_id") != null;
			answer.put("statusCode", ok ? "0" : "66200003");
			answer.put("info", ok ? "支付成功" : "支付未完成");
			answer.put("result", ok ? "token_id=" + payInfo.get("token_id") : "");
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		handler.obtainMessage(what, answer.toString()).sendToTarget();
	}
}
