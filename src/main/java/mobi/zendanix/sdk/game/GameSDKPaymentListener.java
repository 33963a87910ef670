/*
 * Callback pair that tells the game a payment finished or was cancelled.
 */
package mobi.zendanix.sdk.game;

/**
 * 支付结果监听
 */
public interface GameSDKPaymentListener {

	void onPayFinished();

	void onPayCancelled();
}
