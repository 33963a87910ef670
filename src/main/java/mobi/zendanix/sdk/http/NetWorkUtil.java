/*
 * Sends one blocking JSON POST over HttpURLConnection and returns the reply body as UTF-8 text.
 * HttpRequest calls it on its worker thread; failures reach the caller only as IOException.
 */
package mobi.zendanix.sdk.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import android.content.Context;

public class NetWorkUtil {

	private static final int CONNECT_TIMEOUT = 15000;
	private static final int READ_TIMEOUT = 20000;

	/**
	 * 以 POST 发送 JSON 文本，在工作线程调用
	 * 
	 * @return 服务器返回的文本
	 * @throws IOException 网络错误或服务器返回非 2xx 状态
	 */
	public static String doPost(Context context, String url, String jsonBody) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(CONNECT_TIMEOUT);
			conn.setReadTimeout(READ_TIMEOUT);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			// A null body is sent as an empty one with length 0, not as the text "null".
			byte[] body = (jsonBody == null ? "" : jsonBody).getBytes(StandardCharsets.UTF_8);
			// The exact byte length is declared up front, so the body streams without buffering
			// and the Content-Length header matches it.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			int status = conn.getResponseCode();
			// Integer division keeps only the status class: 200 and 204 give 2 and pass, while
			// 304, 404 and 500 give 3, 4 and 5 and throw.
			if (status / 100 != 2) {
				throw new IOException("HTTP " + status);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			// The whole reply is buffered in memory in 4096-byte reads before being decoded, so a
			// multi-byte character split across two reads is still decoded correctly.
			while ((n = in.read(buffer)) != -1) {
				text.write(buffer, 0, n);
			}
			in.close();
			return new String(text.toByteArray(), StandardCharsets.UTF_8);
		} finally {
			// Runs on success and on every exception, so each call releases its connection.
			conn.disconnect();
		}
	}
}
