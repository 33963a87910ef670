/*
 * When a request finishes, HttpRequest calls one of these two methods; errorCode is ERROR_NETWORK
 * or ERROR_RESPONSE.
 */
package mobi.zendanix.sdk.http;

/**
 * HttpRequest 的结果回调，在主线程调用
 */
public interface HttpCallback<T> {

	void onSuccess(T object);

	void onFailure(int errorCode, String errorMessage);
}
