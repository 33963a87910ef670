/*
 * Control flows onPreExecute, then doInBackground, then onPostExecute. The first shows the view;
 * the second posts params[0] with body params[1] through NetWorkUtil and parses the reply with the
 * given ResponseParser; the third closes the view and calls back. errorCode and errorMessage are
 * written on the worker thread and read in onPostExecute, and they matter only when the result is
 * null.
 */
package mobi.zendanix.sdk.http;

import android.content.Context;
import android.os.AsyncTask;

import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.activity.view.CustomProgressView;

/**
 * 异步 POST 请求：execute(url, json)。请求期间显示进度框（可以为 null），
 * 在主线程以解析结果调用 onSuccess，网络错误或无法解析时调用 onFailure。
 */
public class HttpRequest<T> extends AsyncTask<String, Void, T> {

	public static final int ERROR_NETWORK = -1;
	public static final int ERROR_RESPONSE = -2;

	private final Context context;
	private final CustomProgressView progressView;
	private final ResponseParser<T> parser;
	private final HttpCallback<T> callback;
	/**
	 * Left unset on success; filled just before doInBackground returns null.
	 */
	private int errorCode;
	private String errorMessage;

	public HttpRequest(Context context, CustomProgressView progressView, ResponseParser<T> parser,
			HttpCallback<T> callback) {
		this.context = context;
		this.progressView = progressView;
		this.parser = parser;
		this.callback = callback;
	}

	@Override
	protected void onPreExecute() {
		if (progressView != null) {
			progressView.show();
		}
	}

	@Override
	protected T doInBackground(String... params) {
		String content;
		try {
			content = NetWorkUtil.doPost(context, params[0], params[1]);
		} catch (Exception e) {
			DebugSetting.toLog("request " + params[0] + " failed: " + e);
			errorCode = ERROR_NETWORK;
			errorMessage = "网络连接失败，请检查网络后重试";
			return null;
		}
		DebugSetting.toLog("response of " + params[0] + " = " + content);
		// Null or empty text skips the parser. That case and a parser returning null both end as
		// ERROR_RESPONSE.
		T result = content == null || content.length() == 0 ? null : parser.getResponse(content);
		if (result == null) {
			errorCode = ERROR_RESPONSE;
			errorMessage = "服务器返回数据错误，请稍后重试";
		}
		return result;
	}

	@Override
	protected void onPostExecute(T result) {
		if (progressView != null) {
			progressView.close();
		}
		// Without a callback the request still runs and the progress view is still closed first.
		if (callback == null) {
			return;
		}
		if (result != null) {
			callback.onSuccess(result);
		} else {
			callback.onFailure(errorCode, errorMessage);
		}
	}
}
