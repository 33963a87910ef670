/*
 * Callback that receives the payway, amount, card number and card password of a submitted recharge
 * card.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

/**
 * 充值卡的金额、卡号与密码填好后点击“立即支付”
 */
public interface OnCardInfoInputCompleteListener {

	public void onCardInfoInputComplete(String payway, int amount, String cardNumber, String cardPassword);
}
