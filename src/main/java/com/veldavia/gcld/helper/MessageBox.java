/*
 * Lets native code ask the user to confirm quitting. setContext and setActivity must run before
 * ShowExitConfirm, which logs its title and message and posts a fixed-text dialog to the UI
 * thread. Confirming calls nativeExitApp, which comes from the cocos2dlua library loaded by the
 * static block when the class is first used.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.Log;

public class MessageBox {
	
	static {
		System.loadLibrary("cocos2dlua");
	}
	
	private static Context context=null;
	private static Activity activity=null;
	private static Handler mHandler;

	public static void setContext(Context c) {
		context = c;
	}
	
	public static void setActivity(Activity a) {
		activity = a;
	}
	
	public static void ShowExitConfirm(final String title, final String message)
	{
		Log.e("gcld_helper","log from java : "+ title + "\t" + message);

		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context).setTitle("提示")
				.setMessage("你确定退出游戏吗？")
				.setPositiveButton("确定", new android.content.DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which) {

						nativeExitApp();
					}
				})
				.setNegativeButton("取消", null)
				.show();
			}
		});
	}
    
    public static native void nativeExitApp();
}
