/*
 * Reuses the web payment flow and posts the same order form to a different page.
 */
package mobi.zendanix.sdk.game.activity;

/**
 * 大额支付：与网页支付相同，提交订单后在网页中显示扫码支付的二维码。
 */
public class PaymentQRPayActivity extends PaymentWebActivity {

	@Override
	protected String getPageUrl() {
		return "https://www.pay-api.example/payment/qrpay";
	}
}
