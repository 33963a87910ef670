/*
 * Callback pair that reports whether SDK setup succeeded, with a message on failure.
 */
package mobi.zendanix.sdk.game;

/**
 * SDK 初始化结果监听
 */
public interface GameSDKInitListener {

	void onInitSuccess();

	void onInitFailure(String message);
}
