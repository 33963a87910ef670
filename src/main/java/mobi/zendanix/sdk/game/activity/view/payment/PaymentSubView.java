/*
 * Abstract base for payway pages. Its three-argument constructor stores the payment info and the
 * payway, then calls the subclass init.
 */
package mobi.zendanix.sdk.game.activity.view.payment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import mobi.zendanix.sdk.game.object.PaymentInfo;

/**
 * 支付方式的内容页的基类：保存支付信息和支付方式后由子类在 init 中构建界面。
 * 子类的字段不能有初始值，因为 init 在本构造方法中执行。
 */
public abstract class PaymentSubView extends RelativeLayout {

	protected PaymentInfo paymentInfo;

	protected String payway;

	public PaymentSubView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PaymentSubView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public PaymentSubView(Context context, PaymentInfo paymentInfo, String payway) {
		super(context);
		// Assigned before init so the subclass init can read both; the AttributeSet constructors
		// never call init and leave both fields null.
		this.paymentInfo = paymentInfo;
		this.payway = payway;
		init(context);
	}

	protected abstract void init(Context context);
}
