/*
 * Callback that receives the chosen payway and amount when payment starts.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

/**
 * 选好支付方式与金额后点击“立即支付”
 */
public interface OnPaywayAmountChooseListener {

	public void onChoosePaywayAmount(String payway, int amount);
}
