/*
 * HttpRequest calls getResponse off the main thread, treating null as ERROR_RESPONSE.
 */
package mobi.zendanix.sdk.http;

/**
 * 把服务器返回的文本解析为结果对象，无法解析时返回 null
 */
public interface ResponseParser<T> {

	T getResponse(String content);
}
