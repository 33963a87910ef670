/*
 * Shows a crash screen after a native crash and lets the user send a report. onNativeCrashed needs
 * setContext to have run first, because it starts this activity from the stored Context with the
 * Lua stack as an extra, and onCreate reads that extra back. Report runs a LogTask and cancels it
 * if it is still running after 30000 ms, while close only finishes the screen.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.veldavia.gcld.zendanix2.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;

//原生崩溃后提示用户，并可将崩溃信息上报给服务器
public class CrashHandler extends Activity{

	/**
	 * Static so that onNativeCrashed can start the activity without an instance, and so that each
	 * screen can hand the same Context to LogTask.
	 */
	private static Context context=null;
	private String m_luaStack = null;
	
	public final static String TAG = "CrashHandler";
	
	public static void setContext(Context c) {
		context = c;
	}

	public static void onNativeCrashed(String luaStack) {
		Log.e("crash", "dump file Folder. 1");
		
		// Printing a fresh exception writes the calling thread's Java stack to the log without
		// throwing.
		new RuntimeException("crashed here.").printStackTrace(); 

		Intent intent = new Intent();
		intent.setClass(context,CrashHandler.class);
		Bundle bs = new Bundle();
		bs.putString("luaStack", luaStack);
		intent.putExtras(bs);
		context.startActivity(intent);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {		
		super.onCreate(savedInstanceState); 
		
		Bundle bs= getIntent().getExtras();
		m_luaStack = bs.getString("luaStack");
		
		setTitle(R.string.crash_title);
		setContentView(R.layout.crashhandler);

		TextView v = (TextView)findViewById(R.id.crashText);
		v.setText(getString(R.string.crash_tip));

		final Button b = (Button)findViewById(R.id.report);
		Button c = (Button)findViewById(R.id.close);

		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				final ProgressDialog progress = new ProgressDialog(CrashHandler.this);
				progress.setMessage(CrashHandler.this.getString(R.string.getting_log));
				progress.setIndeterminate(true);
				progress.setCancelable(false);
				progress.show();

				final AsyncTask<Void,Void, Void> task = new LogTask(CrashHandler.this,context,progress, m_luaStack).execute();

				// 超时仍未完成则取消上报并提示
				b.postDelayed(new Runnable() {
					public void run() {
						if(task.getStatus() != AsyncTask.Status.FINISHED) {
							progress.dismiss();

							task.cancel(true);
							new AlertDialog.Builder(CrashHandler.this)
							.setMessage(R.string.get_log_faild)
							.setCancelable(true)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.show();
						}
					}
				}, 30000);
			}
		});

		c.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				CrashHandler.this.finish();
			}
		});
	}








	/**
	 * Line breaks become "\n" and one is added after the last line, so "a\r\nb" gives "a\nb\n",
	 * and an empty stream gives "".
	 */
	static String readAllOf(InputStream stream) throws IOException {
		BufferedReader br = new BufferedReader(new InputStreamReader(stream), 8096);
		StringBuilder log = new StringBuilder();

		String line;
		while( (line = br.readLine()) != null ) {
			log.append(line);
			log.append("\n");
		}

		return log.toString();
	}

	public static String getMobileInfo() {
		StringBuffer sb = new StringBuffer();
	 
		// 利用反射获取Build信息
		try {

			// Reads every static field declared on Build through a null receiver and joins them as
			// "name=value" entries, each ended by "<br/>".
			Field[] fields = Build.class.getDeclaredFields();
			for (Field field : fields) {
				field.setAccessible(true);
				String name = field.getName();
				// A null field value throws here, and the catch then ends the loop, so only the
				// entries read so far are returned.
				String value = field.get(null).toString();
				sb.append(name + "=" + value);
				sb.append("<br/>");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return sb.toString();
	}
}
