/*
 * Progress dialog preset with the order-submission message.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;

public class PaymentProgressView extends CustomProgressView {

	public PaymentProgressView(Context context) {
		super(context, "正在提交订单...");
	}
}
