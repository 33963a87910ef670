/*
 * A single-method callback that takes an int type; GameSDK hands it out through
 * getGameSDKFloatPaymentListener.
 */
package mobi.zendanix.sdk.game.floatbox.listener;

/**
 * 悬浮菜单支付按钮的接口，点击了支付按钮就调用onFloatPaymentClicked()方法
 */
public interface GameSDKFloatPaymentListener {
	public void onFloatPaymentClicked(int type);
}
