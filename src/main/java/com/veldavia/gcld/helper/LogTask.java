/*
 * Runs on a background thread. doInBackground scans the files directory once, uploadFile gathers
 * five interface log files into one text, and reportErrorWithFile posts everything as multipart
 * form data. selectFile and sent are written in the background and read in onPostExecute on the UI
 * thread, which AsyncTask runs only after doInBackground returns. reportError sends text alone as
 * a form-encoded body.
 */
package com.veldavia.gcld.helper;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.veldavia.gcld.zendanix2.R;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Uploads the first .dmp file in the app's files directory. It sends the file together with
 * device, memory and interface log text, then finishes the activity and deletes the file once
 * the server has taken it.
 */
class LogTask extends AsyncTask<Void,Void, Void> {
	Activity activity;
	ProgressDialog progress;
	String logText;
	Process process;
	Context context;
	private String m_luaStack;
	/**
	 * Null until a dump is found. When none exists it stays null, and onPostExecute then only
	 * closes the screen.
	 */
	private File selectFile = null;
	/**
	 * Set only after a 200 response. Any exception or other status leaves it false, which keeps
	 * the dump file.
	 */
	private boolean sent = false;

	LogTask(Activity a,Context c, ProgressDialog p,String luaStack) {
		activity = a;
		progress = p;
		context = c;
		this.m_luaStack	= luaStack;
		Log.e("crash", "xxxxxxx ->" + m_luaStack);
	}




	@Override
	protected Void doInBackground(Void... v) {
		Log.e("crash", "dump file Folder.");
		String sFileDirectory = activity.getApplication().getFilesDir().getAbsolutePath();
		Log.e("crash", "dump file Folder.1");
		File dmpFolder = new File(sFileDirectory);
		Log.e("crash", "dump file Folder.2");
		Log.e("crash", "dump file Folder ->" + dmpFolder.getName() );
		// listFiles gives null when the path is not a readable directory, and the null check then
		// skips the search.
		File[] files = dmpFolder.listFiles();
		if (files != null) {
			for (File f:files) {
				String fileName = f.getName();
				int len = fileName.length();
				// len > 4 excludes a file named just ".dmp". For "a.dmp" the length is 5,
				// substring(1) is ".dmp", and it matches. listFiles has no set order, so with
				// several dumps any one of them may be picked.
				if (len > 4 && fileName.substring(len - 4).endsWith(".dmp")) {
					selectFile	= f;
					break;
				}
			}
		}

		if (selectFile != null) {
			Log.e("crash", "select file Path->" + selectFile.getAbsolutePath() );
			uploadFile(selectFile.getAbsolutePath());
		}
		Log.e("crash", "dump file over");
		return null;
	}

	private void uploadFile(String filePath)
	{
		String sFileDirectory = activity.getApplication().getFilesDir().getAbsolutePath();
		String msg = "";
		// Always writes five headers, msg1 to msg5, even for missing files. If only interface2.log
		// exists and holds "x", msg starts "\nmsg1\n\nmsg2\nx\n\nmsg3\n".
		for (int i=1;i<=5;i++) {
			msg += String.format("\nmsg%d\n",i);
			String temp = ReadMsgFile(String.format("%s/interface%d.log", sFileDirectory,i));
			if (!temp.isEmpty()) {
				msg += temp;
			}
		}

		Log.e("crash", "msg file is " + msg );
		
		reportErrorWithFile(filePath, msg);
	}

	@Override
	protected void onCancelled() {
		Log.e("crash","onCancelled");
		
		// The process is destroyed only when this field has been set. onPostExecute does not run
		// after a cancel.
		if (process != null) {
			process.destroy();
		}
	}

	@Override
	protected void onPostExecute(Void v) {
		Log.e("crash","onPostExecute");
		
		// Runs only when the task was not cancelled. After the 30000 ms timeout cancels it, the
		// dump file is kept and the activity stays open.
		progress.setMessage(activity.getString(R.string.over));
		progress.dismiss();
		activity.finish();
		if (selectFile!= null && sent)
		{
			// The dump file is kept when the upload failed, so a later report can send it.
			selectFile.delete();
		}
		Log.e("crash","onPostExecute over");
	}

	public void reportErrorWithFile(String filePath,String logText) {
		Log.e("gcld","--------------------游戏崩溃了-------------------");

		String mobileInfo = CrashHandler.getMobileInfo();
		StringBuilder sb = new StringBuilder();

		sb.append("?game=mobile_gcld_android&");
		sb.append("msg=");
		// sb2 goes into the "msg" form part below as raw text, not URL-encoded. It holds the Build
		// fields, the Lua stack, heap figures, the dump path and the interface log text.
		StringBuilder sb2 = new StringBuilder();
		sb2.append("android版攻城略地崩溃了\n");
		sb2.append("手机硬件信息：\n");
		sb2.append(mobileInfo);
		// A null Lua stack is appended as the text "null".
		sb2.append(m_luaStack);

		sb2.append("========================\n");

		sb2.append(displayAvailMemory("内存信息"));
		sb2.append("\nsys_version.client = 1.6.0.1\n");
		sb2.append("\nchannel_id is and_zendanix\n");

		sb2.append("dump file -> " + filePath +"\n");
		sb2.append(logText+"\n");

		try {
			sb.append(URLEncoder.encode(sb2.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpURLConnection conn = null;
		try {
			Log.e("gcld","--------------------上传崩溃信息【开始】-------------------");
			URL url = new URL("http://flash.example/root/flash/writeWithFile.action");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			// The boundary is "---------" followed by the current time in milliseconds. The same
			// string opens each part and, followed by "--", closes the body.
			String boundary = "---------" + System.currentTimeMillis();
			conn.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

			StringBuilder head = new StringBuilder();
			head.append("--");
			head.append(boundary);
			head.append("\r\n");
			// Parts are split by "\r\n--boundary\r\n", and each header block ends with an empty
			// line, so the server reads a field named game, then msg, then the file.
			head.append("Content-Disposition: form-data; name=\"" + "game" + "\"\r\n\r\n").append("mobile_gcld_android");
			head.append("\r\n").append("--").append(boundary).append("\r\n");

			head.append("Content-Disposition: form-data; name=\"" + "msg" + "\"\r\n\r\n").append(sb2);
			head.append("\r\n");

			head.append("--");
			head.append(boundary);
			head.append("\r\n");
			head.append("Content-Disposition: form-data;");
			// Only the name after the last "/" is sent, so "/data/x/files/a.dmp" becomes "a.dmp".
			// A path without "/" gives lastIndexOf -1 and the whole path.
			head.append(" name=\"file\"; filename=\"" + filePath.substring(filePath.lastIndexOf("/") + 1) + "\"\r\n");
			head.append("Content-Type:application/octet-strem\r\n\r\n");

			DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
			dos.write(head.toString().getBytes("utf-8"));
			FileInputStream fileInputStream = new FileInputStream(filePath);


			// The dump is streamed in 8192-byte chunks, so a large file is never held in memory at
			// once; totalCount is only logged.
			byte[] b = new byte[8192];
			int readCount = 0;
			int totalCount = 0;
			while ((readCount = fileInputStream.read(b)) != -1) {
				dos.write(b,0,readCount);
				totalCount += readCount;
				Log.e("crash", "dump file upload. -> " + totalCount);
			}
			fileInputStream.close();

			// 写发送的数据
			byte[] foot = ("\r\n--" + boundary + "--\r\n").getBytes("utf-8");
			// The footer ends the file part with CRLF and the closing "--boundary--".
			dos.write(foot);
			dos.flush();
			dos.close();

			// 连接的返回值
			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			Log.e("gcld", "--------------------上传崩溃信息【结束】-------------------");
			Log.e("gcld", "上传结果: " + code + "\n " + msg);

			// 读取服务器返回的数据
			if (HttpURLConnection.HTTP_OK == code) {
				sent = true;
				StringBuffer sb3 = new StringBuffer();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "utf-8"));
				String temp = null;
				while (null != (temp = br.readLine())) {
					sb3.append(temp).append("\n");
				}
				br.close();
				Log.e("reponse: %s", sb3.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Sends the Build fields and the given text as one "game=...&msg=..." body with no file, and
	 * never touches sent. The message is URL-encoded, so a space becomes "+".
	 */
	public void reportError(String logText) {
		Log.e("gcld","--------------------游戏崩溃了-------------------");

		String mobileInfo = CrashHandler.getMobileInfo();
		StringBuilder sb = new StringBuilder();
		sb.append("game="+"mobile_gcld_android");
		sb.append("&msg=");
		StringBuilder sb2 = new StringBuilder();
		sb2.append("android版攻城略地崩溃了\n");
		sb2.append("手机硬件信息：\n");
		sb2.append(mobileInfo);
		sb2.append("========================\n");

		sb2.append(logText+"\n");

		try {
			sb.append(URLEncoder.encode(sb2.toString(), "utf-8"));
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		HttpURLConnection conn = null;
		try {
			Log.e("gcld","--------------------上传崩溃信息【开始】-------------------");
			URL url = new URL("http://flash.example/root/flash/writeWithFile.action");
			conn = (HttpURLConnection) url.openConnection();
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(5 * 1000);

			// 创建输入输出流,用于往连接里面输出携带的参数
			OutputStream dop = conn.getOutputStream();
			dop.write(sb.toString().getBytes("utf-8"));
			dop.close();

			// 连接的返回值
			int code = conn.getResponseCode();
			String msg = conn.getResponseMessage();
			Log.e("gcld","--------------------上传崩溃信息【结束】-------------------");

			Log.e("gcld", "上传结果: " + code + "\n " + msg);

			// 读取服务器返回的数据
			if (HttpURLConnection.HTTP_OK == code) {
				StringBuffer sb3 = new StringBuffer();
				BufferedReader br = new BufferedReader(
						new InputStreamReader(conn.getInputStream(), "utf-8"));
				String temp = null;
				while (null != (temp = br.readLine())) {
					sb3.append(temp).append("\n");
				}
				br.close();
				Log.e("reponse: %s", sb3.toString());
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * The figures are bytes for this process's Java heap: its limit, the amount currently claimed,
	 * and the free part of that, which is labelled availMem.
	 */
	private String displayAvailMemory(String title) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("\n========" + title + "===========\n");

		buffer.append("\n=====maxMemory:" + Runtime.getRuntime().maxMemory());
		buffer.append("\n=====totalMemory:" + Runtime.getRuntime().totalMemory());
		buffer.append("\n=====availMem:" + Runtime.getRuntime().freeMemory());
		buffer.append("\n=====string:" + Runtime.getRuntime().toString());
		buffer.append("\n========================");
		return buffer.toString();
	}

	/**
	 * Returns the file's lines, each ended with "\n" and read in the default charset. A directory
	 * or a missing file gives "", and a read error part way returns the lines read so far.
	 */
	public String ReadMsgFile(String path)
	{
		String content = ""; //文件内容字符串
		//打开文件
		File file = new File(path);
		//如果path是传递过来的参数，可以做一个非目录的判断
		if (file.isDirectory())
		{
			Log.d("TestFile", "The File doesn't not exist.");
		}
		else
		{
			try {
				// try-with-resources closes the stream even when readLine throws.
				try (InputStream instream = new FileInputStream(file))
				{
					InputStreamReader inputreader = new InputStreamReader(instream);
					BufferedReader buffreader = new BufferedReader(inputreader);
					String line = "";
					//分行读取
					while (( line = buffreader.readLine()) != null) {
						content += line + "\n";
					}
				}//关闭输入流
			}
			catch (FileNotFoundException e)
			{
				Log.d("TestFile", "The File doesn't not exist.");
			}
			catch (IOException e)
			{
				Log.d("TestFile", e.getMessage());
			}
		}
		return content;
	}
}
