/*
 * Sends form or raw POST bodies over HTTP or HTTPS and returns the response text when the status
 * is 200. Every non-raw request sends the cookie kept in a static field shared by all instances.
 * Each non-raw reply carrying Set-Cookie headers replaces that cookie, so session state carries
 * across instances. The post overloads feed request, which opens the connection through
 * openConnection, writes the body, reads the reply and closes everything in its finally block.
 */
package cn.alrovan.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.HttpsURLConnection;

import cn.alrovan.utils.Logger;

public class HttpClient {

    /**
     * Stays null until a non-raw reply sets a cookie; after that, every non-raw request from any
     * instance sends it.
     */
    private static String cookie;
    private static HttpClient instance;
    private HttpURLConnection connection;

    /**
     * Builds a fresh client on each call, so the per-instance connection field is not shared
     * between callers; only cookie is.
     */
    public static synchronized HttpClient getInstance() {
        instance = new HttpClient();
        return instance;
    }

    public String post(String url, String params) throws IOException,
            KeyManagementException, NoSuchAlgorithmException {
        // Non-raw: the body gets the transdata= prefix, and the shared cookie is both sent and
        // updated.
        return request(url, params, false);
    }

    public String post(String url, String params, boolean isRaw)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        return request(url, params, isRaw);
    }

    public HttpURLConnection openConnection(String url, boolean isRaw)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        URL my_url = new URL(url);
        HttpURLConnection conn = null;

        if ("https".equals(my_url.getProtocol().toLowerCase())) {
            // Relies on the platform's default certificate and hostname checks
            conn = (HttpsURLConnection) my_url.openConnection();
        } else {
            conn = (HttpURLConnection) my_url.openConnection();
        }

        // Both connecting and reading give up after 20 seconds.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setRequestMethod("POST");
        Logger.debug("EnvelopesClient", "openConnection -- >> cookie=" + (cookie != null ? "***" : null));
        // Raw requests leave the session cookie out.
        if(cookie != null && !isRaw){
            conn.setRequestProperty("Cookie", cookie);
        }
        return conn;
    }


    public String request(String url, String params, boolean isRaw)
            throws IOException, KeyManagementException,
            NoSuchAlgorithmException {
        OutputStream os = null;
        InputStream is = null;
        try {
            connection = openConnection(url, isRaw);
            if (!isRaw) {
                // Form body, for example params {"a":1} goes out as transdata={"a":1}, with no URL
                // encoding.
                params = "transdata=" + params;
            }
            os = connection.getOutputStream();
            // getBytes here and new String below both use the platform default charset.
            os.write(params.getBytes());


            is = connection.getInputStream();
            byte[] buf = new byte[1024];// 用来保存数据流的容器
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len = 0;
            // The whole body is read before the status is checked; HttpURLConnection throws an
            // IOException from getInputStream for error statuses, so the ConnectException below
            // only covers other non-200 codes.
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }

            if (connection.getResponseCode() == 200) { // 判断响应状态码
                String result = new String(baos.toByteArray()); // 得到服务器返回的信息
                baos.close();

                if(!isRaw){
                    String sessionId = "";
                    String cookieKey;
                    // Keys start at index 1 because index 0 holds the status line; the loop stops
                    // at the first index with no key.
                    for (int i = 1; (cookieKey = connection.getHeaderFieldKey(i)) != null;
                    i++){
                        Logger.info("EnvelopesClient", "sendData -->>i="+i + ", key=" + cookieKey);
                        if (cookieKey.equalsIgnoreCase("set-cookie")){
                            Logger.info("EnvelopesClient", "sendData -->>set-cookie: i="+i);
                            String  cookieVal=connection.getHeaderField(i);
                            int end = cookieVal.indexOf(";");
                            // Only the name=value part before the first ';' is kept: headers
                            // "JSESSIONID=ab; Path=/" and "lang=en" give the cookie
                            // "JSESSIONID=ab;lang=en;". A reply with no Set-Cookie header leaves
                            // the previous cookie in place.
                            cookieVal = end >= 0 ? cookieVal.substring(0, end) : cookieVal;
                            sessionId = sessionId + cookieVal + ";";
                            Logger.info("EnvelopesClient", "sendData -->> sessionId=***");
                            cookie = sessionId;
                        }
                    }

                    Logger.info("EnvelopesClient", "sendData -->> cookie="+(cookie != null ? "***" : null));
                }if(isRaw){
                    connection.disconnect();
                    connection = null;
                }
                return result;
            } else {
                throw new ConnectException("HTTP RESPONSE : "
                        + connection.getResponseCode());
            }
        } finally {
            // Runs on success and on every exception; failures while closing the streams are only
            // printed.
            if (connection != null) {
                connection.disconnect();
            }
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
