/*
 * Builds a full-screen payment screen with three parts: a title bar with a back button and a
 * hidden service button, a column of payway buttons on the left, and a group beside it that holds
 * one input sub-view per payway. The payway list comes from PaymentInfo as a comma-separated
 * string. Each name that matches a branch gets a sub-view, registered in PaymentGroupView under
 * that same name, and tapping a payway button switches which one is shown. Sub-views report amount
 * choices, card details and MM amount choices back to this view, which passes each event on to the
 * outside listener if one is set. Listeners can be set after construction, because they are read
 * only when an event arrives.
 */
package mobi.zendanix.sdk.game.activity.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobi.zendanix.sdk.components.button.MoreButton;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.activity.view.payment.AlipayView;
import mobi.zendanix.sdk.game.activity.view.payment.AlipayWapView;
import mobi.zendanix.sdk.game.activity.view.payment.ChinaMobileMMPayView;
import mobi.zendanix.sdk.game.activity.view.payment.ChinaMobilePayView;
import mobi.zendanix.sdk.game.activity.view.payment.ChinaTelecomPayView;
import mobi.zendanix.sdk.game.activity.view.payment.ChinaUnicomPayView;
import mobi.zendanix.sdk.game.activity.view.payment.CreditCardPayView;
import mobi.zendanix.sdk.game.activity.view.payment.JCardPayView;
import mobi.zendanix.sdk.game.activity.view.payment.MMAmountButtonGroup;
import mobi.zendanix.sdk.game.activity.view.payment.ManualPayView;
import mobi.zendanix.sdk.game.activity.view.payment.OnCardInfoInputCompleteListener;
import mobi.zendanix.sdk.game.activity.view.payment.OnPaywayAmountChooseListener;
import mobi.zendanix.sdk.game.activity.view.payment.PPBankPayView;
import mobi.zendanix.sdk.game.activity.view.payment.PaymentGroupView;
import mobi.zendanix.sdk.game.activity.view.payment.PaywayButtonGroup;
import mobi.zendanix.sdk.game.activity.view.payment.QRPayView;
import mobi.zendanix.sdk.game.activity.view.payment.ReturnButton;
import mobi.zendanix.sdk.game.activity.view.payment.TenpayView;
import mobi.zendanix.sdk.game.activity.view.payment.UnionPayView;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.resource.ResourceLoader;
import mobi.zendanix.sdk.util.MetricUtilMain;

/**
 * Acts as the listener for its own child views, so every event from a payway button or sub-view
 * passes through one of the four callback methods at the end of this class.
 */
public class PaymentView extends RelativeLayout implements
		PaywayButtonGroup.OnPaywayChooseListener, OnPaywayAmountChooseListener,
		OnCardInfoInputCompleteListener ,MMAmountButtonGroup.OnMMAmountChooseListener{

	/**
	 * Notified when the title bar's back button is tapped; this view does nothing else on that
	 * tap.
	 */
	public interface OnBackButtonClickListener {

		public void onBackButtonClick();
	}

	/**
	 * Notified when the service button is tapped; init makes that button invisible, and an
	 * invisible view takes no taps until something makes it visible.
	 */
	public interface OnServiceCenterButtonClickListener {

		public void onServiceCenterButtonClick();
	}

	/**
	 * These ids exist so that RelativeLayout rules such as RIGHT_OF, LEFT_OF and BELOW can refer
	 * to sibling views, and each must stay distinct among the views that refer to one another.
	 */
	private static final int TITLE_ID = 1;
	private static final int BACK_BUTTON_ID = 2;
	private static final int TITLE_TEXT_ID = 3;
	private static final int SERVICE_BUTTON_ID = 4;
	private static final int PAYWAYS_ID = 5;
	private static final int PAYWAY_VIEWS_ID = 6;
	private static final int MAIN_CONTENT_SCROLL_ID = 7;
	private static final int MAIN_CONTENT_ID = 8;
	private static final int PAYMENT_CONTENT_ID = 9;

	/**
	 * Outside listeners for events relayed from sub-views; each may be null, and then the matching
	 * event is dropped.
	 */
	private OnCardInfoInputCompleteListener onCardInfoInputCompleteListener;
	private OnPaywayAmountChooseListener onPaywayAmountChooseListener;
	private OnBackButtonClickListener onBackButtonClickListener;
	private OnServiceCenterButtonClickListener onServiceCenterButtonClickListener;

	/**
	 * Holds the per-payway sub-views keyed by payway name; onChoosePayway asks it to show the one
	 * stored under the chosen name.
	 */
	private PaymentGroupView paymentGroupView;

	Button serviceButton;

	PopupWindow popupMenu;

	RelativeLayout paymentContentLayout;

	private PaymentInfo paymentInfo;

	private MMAmountButtonGroup.OnMMAmountChooseListener mOnMMAmountChooseListener;
	
	/**
	 * Set only by the three-argument constructor.
	 */
	boolean isLandscape;


	//从server获得的支付方式
	private String[] payways ;

	public PaymentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Stores the payment data and splits the payway list as given, without appending manualpay; it
	 * does not call init, so no child views are built here.
	 */
	public PaymentView(Context context, PaymentInfo paymentInfo, boolean isLandscape) {
		super(context);
		this.paymentInfo = paymentInfo;
		payways = paymentInfo.getPayways().split(",");
		this.isLandscape = isLandscape;
	}

	/**
	 * Builds the whole view at once, and appending "manualpay," makes manual payment the last
	 * choice. For example, "alipay,tenpay," becomes "alipay,tenpay,manualpay," and splits into
	 * three names, while an empty list gives just manualpay, because String.split drops the
	 * trailing empty entry.
	 */
	public PaymentView(Context context, PaymentInfo paymentInfo) {
		super(context);

		this.paymentInfo = paymentInfo;
		payways = (paymentInfo.getPayways()+"manualpay,").split(",");
		DebugSetting.toLog("---------------------payways ==" +paymentInfo.getPayways());
		init(context);
	}

	/**
	 * Must run after payways is set, because both the payway buttons and the sub-views are built
	 * from it.
	 */
	private void init(Context context) {
		this.setLayoutParams(new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));
		this.setBackgroundColor(Color.WHITE);

		// 构建标题栏
		RelativeLayout titleLayout = new RelativeLayout(context);
		titleLayout.setId(TITLE_ID);
		// The title bar is a fixed 35dip high; the content is placed under it through TITLE_ID.
		LayoutParams titleLayoutParams = new LayoutParams(LayoutParams.FILL_PARENT,
				MetricUtilMain.getDip(context, 35));
		titleLayout.setLayoutParams(titleLayoutParams);
		titleLayout.setBackgroundDrawable(ResourceLoader
				.getBitmapDrawable("bg_titlebar.png"));
		

		// 返回按钮
		Button backButton = new ReturnButton(context);
		backButton.setId(BACK_BUTTON_ID);
		LayoutParams backButtonLayoutParams = new LayoutParams(
				MetricUtilMain.getDip(context, 55),
				MetricUtilMain.getDip(context, 30));
		backButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		backButtonLayoutParams.setMargins(MetricUtilMain.getDip(context, 5), 0,
				0, 0);
		backButton.setLayoutParams(backButtonLayoutParams);

		// The tap is forwarded only if a back listener has been set; with none, tapping does
		// nothing.
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onBackButtonClickListener != null) {
					onBackButtonClickListener.onBackButtonClick();
				}
			}
		});
		titleLayout.addView(backButton);

		// 更多按钮
		serviceButton = new MoreButton(context);
		serviceButton.setId(SERVICE_BUTTON_ID);
		LayoutParams serviceButtonLayoutParams = new LayoutParams(
				MetricUtilMain.getDip(context, 45),
				MetricUtilMain.getDip(context, 28));
		serviceButtonLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		serviceButtonLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		serviceButtonLayoutParams.setMargins(0, 0,
				MetricUtilMain.getDip(context, 5), 0);
		serviceButton.setLayoutParams(serviceButtonLayoutParams);

		serviceButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onServiceCenterButtonClickListener != null) {
					onServiceCenterButtonClickListener
							.onServiceCenterButtonClick();
				}
			}
		});
		titleLayout.addView(serviceButton);
		// INVISIBLE rather than GONE keeps the button's space, so the title text, laid out LEFT_OF
		// it, stays centred between the two buttons.
		serviceButton.setVisibility(Button.INVISIBLE);

		// 标题栏文本布局
		LinearLayout titleTextLayout = new LinearLayout(context);
		titleTextLayout.setId(TITLE_TEXT_ID);
		LayoutParams titleTextLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Together these rules pin the title block between the back and service buttons, which is
		// why both buttons are given ids above.
		titleTextLayoutParams.addRule(RelativeLayout.RIGHT_OF, BACK_BUTTON_ID);
		titleTextLayoutParams
				.addRule(RelativeLayout.LEFT_OF, SERVICE_BUTTON_ID);
		titleTextLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		titleTextLayout.setLayoutParams(titleTextLayoutParams);
		titleTextLayout.setOrientation(LinearLayout.HORIZONTAL);
		titleTextLayout.setGravity(Gravity.CENTER);
		titleLayout.addView(titleTextLayout);

		ImageView titleImageView = new ImageView(context);
		titleImageView.setLayoutParams(new LayoutParams(MetricUtilMain.getDip(
				context, 58), MetricUtilMain.getDip(context, 20)));
		titleImageView.setImageDrawable(ResourceLoader
				.getBitmapDrawable("logo.png"));
		titleTextLayout.addView(titleImageView);

		TextView titleText = new TextView(context);
		titleText.setText("支付");
		LayoutParams titleTextViewLayoutParams = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleTextViewLayoutParams.setMargins(MetricUtilMain.getDip(context, 5), 0,
				0, 0);
		titleText.setLayoutParams(titleTextViewLayoutParams);
		titleText.setGravity(Gravity.CENTER);
		titleText.setTextColor(Color.WHITE);
		titleTextLayout.addView(titleText);

		this.addView(titleLayout);

		// 添加主要内容布局
		paymentContentLayout = new RelativeLayout(context);
		paymentContentLayout.setId(PAYMENT_CONTENT_ID);
		LayoutParams paymentContentLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// BELOW TITLE_ID keeps the content from drawing underneath the title bar, since a
		// RelativeLayout otherwise stacks children at its top.
		paymentContentLayoutParams.addRule(RelativeLayout.BELOW, TITLE_ID);
		paymentContentLayout.setLayoutParams(paymentContentLayoutParams);

		this.addView(paymentContentLayout);

		RelativeLayout mainContent = new RelativeLayout(context);
		mainContent.setId(MAIN_CONTENT_ID);
		LayoutParams mainContentLayoutParams = new LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		mainContent.setLayoutParams(mainContentLayoutParams);
		paymentContentLayout.addView(mainContent);

		// 支付方式选择
		PaywayButtonGroup paywayButtonGroup = new PaywayButtonGroup(context,
				payways);

		paywayButtonGroup.setId(PAYWAYS_ID);
		RelativeLayout.LayoutParams paywayButtonGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
		paywayButtonGroupParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		paywayButtonGroup.setBackgroundColor(Color.rgb(246, 243, 236));  
		paywayButtonGroup.setLayoutParams(paywayButtonGroupParams);
		// Taps on a payway button come back to onChoosePayway, which switches the visible
		// sub-view.
		paywayButtonGroup.setOnPaywayChooseListener(this);
		mainContent.addView(paywayButtonGroup);

		// 支付信息输入
		paymentGroupView = new PaymentGroupView(context);
		paymentGroupView.setId(PAYWAY_VIEWS_ID);
		RelativeLayout.LayoutParams payviewGroupParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, MetricUtilMain.getDip(context, 600));
		payviewGroupParams.addRule(RelativeLayout.RIGHT_OF, PAYWAYS_ID);
		paymentGroupView.setLayoutParams(payviewGroupParams);
		mainContent.addView(paymentGroupView);

		// Each matching name creates one sub-view, registered under that name so that the later
		// showPaymentSubView calls can find it; a name that matches no branch adds nothing. The
		// qrpay, pp_mobile, creditcard, unionpay, alipay, alipay_wap and tenpay views report a
		// chosen amount. The china_mobile, china_unicom, china_telecom and jcard views report card
		// details, mmpay reports an amount with a pay code, and manualpay is given no listener.
		for (String payway : payways) {
			if ("qrpay".equals(payway)) {

				QRPayView qrPayView = new QRPayView(context, paymentInfo, payway);
				qrPayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, qrPayView);

			}else if("pp_mobile".equals(payway)){
				PPBankPayView ppBankPayView = new PPBankPayView(context, paymentInfo, payway);
				ppBankPayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, ppBankPayView);
			}else if("creditcard".equals(payway)){
				CreditCardPayView creditCardPayView = new CreditCardPayView(context, paymentInfo, payway);
				creditCardPayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, creditCardPayView);
			}else
			if ("unionpay".equals(payway)) {

				UnionPayView unionPayView = new UnionPayView(context,
						paymentInfo, payway);
				unionPayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, unionPayView);

			} else if ("alipay".equals(payway)) {

				AlipayView alipayView = new AlipayView(context, paymentInfo,
						payway);
				alipayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, alipayView);

			} else if ("alipay_wap".equals(payway)) {

				AlipayWapView alipayWapView = new AlipayWapView(context,
						paymentInfo, payway);
				alipayWapView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, alipayWapView);

			} else if ("china_mobile".equals(payway)) {

				ChinaMobilePayView chinaMobilePayView = new ChinaMobilePayView(
						context, paymentInfo, payway);
				chinaMobilePayView.setOnCardInfoInputCompleteListener(this);
				paymentGroupView.addPaymentSubView(payway, chinaMobilePayView);

			} else if ("china_unicom".equals(payway)) {

				ChinaUnicomPayView chinaUnicomPayView = new ChinaUnicomPayView(
						context, paymentInfo, payway);
				chinaUnicomPayView.setOnCardInfoInputCompleteListener(this);
				paymentGroupView
						.addPaymentSubView(payway, chinaUnicomPayView);

			} else if ("china_telecom".equals(payway)) {

				ChinaTelecomPayView chinaTelecomPayView = new ChinaTelecomPayView(
						context, paymentInfo, payway);
				chinaTelecomPayView.setOnCardInfoInputCompleteListener(this);
				paymentGroupView.addPaymentSubView(payway,
						chinaTelecomPayView);

			} else if ("jcard".equals(payway)) {

				JCardPayView jCardPayView = new JCardPayView(context,
						paymentInfo, payway);
				jCardPayView.setOnCardInfoInputCompleteListener(this);
				paymentGroupView.addPaymentSubView(payway, jCardPayView);

			} else if ("tenpay".equals(payway)) {

				TenpayView tenpayView = new TenpayView(context, paymentInfo,
						payway);
				tenpayView.setOnPaywayAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway, tenpayView);

			} else if ("manualpay".equals(payway)) {

				ManualPayView manualPayView = new ManualPayView(context,
						paymentInfo,payway);
				paymentGroupView.addPaymentSubView(payway, manualPayView);

			} else if ("mmpay".equals(payway)) {
				ChinaMobileMMPayView mmPayView = new ChinaMobileMMPayView(context,paymentInfo,payway);
				mmPayView.setOnMMAmountChooseListener(this);
				paymentGroupView.addPaymentSubView(payway,
						mmPayView);
			}

		}

		// The first entry starts selected; the appended "manualpay" means there is always one.
		paywayButtonGroup.setSelectedButton(payways[0]);
		// Selecting the button and showing the sub-view for the same name keeps the highlighted
		// button and the visible form in step at the start.
		paymentGroupView.showPaymentSubView(payways[0]);

	}

	/**
	 * Only the mmpay sub-view sends events that reach this listener.
	 */
	public void setOnMMAmountChooseListener(MMAmountButtonGroup.OnMMAmountChooseListener l) {
		this.mOnMMAmountChooseListener = l;
	}

	/**
	 * Receives the amount choices from every sub-view that init wires with
	 * setOnPaywayAmountChooseListener.
	 */
	public void setOnPaywayAmountChooseListener(
			OnPaywayAmountChooseListener onPaywayAmountChooseListener) {
		this.onPaywayAmountChooseListener = onPaywayAmountChooseListener;
	}

	/**
	 * Receives the card number and password entered in the china_mobile, china_unicom,
	 * china_telecom and jcard sub-views.
	 */
	public void setOnCardInfoInputCompleteListener(
			OnCardInfoInputCompleteListener onCardInfoInputCompleteListener) {
		this.onCardInfoInputCompleteListener = onCardInfoInputCompleteListener;
	}

	public void setOnBackButtonClickListener(
			OnBackButtonClickListener onBackButtonClickListener) {
		this.onBackButtonClickListener = onBackButtonClickListener;
	}

	public void setOnServiceCenterButtonClickListener(
			OnServiceCenterButtonClickListener onServiceCenterButtonClickListener) {
		this.onServiceCenterButtonClickListener = onServiceCenterButtonClickListener;
	}

	@Override
	public void onChoosePayway(String payway) {
		// Called by PaywayButtonGroup with the same string that init used as the sub-view key.
		paymentGroupView.showPaymentSubView(payway);
	}

	@Override
	public void onChoosePaywayAmount(String payway, int amount) {
		// Relays the event unchanged; the payway name tells the outside listener which sub-view
		// the amount came from.
		if (onPaywayAmountChooseListener != null) {
			onPaywayAmountChooseListener.onChoosePaywayAmount(payway, amount);
		}
	}

	@Override
	public void onCardInfoInputComplete(String payway, int amount,
			String cardId, String cardPwd) {
		// The card number and password pass through as arguments only; this class keeps no copy of
		// them.
		if (onCardInfoInputCompleteListener != null) {
			onCardInfoInputCompleteListener.onCardInfoInputComplete(payway,
					amount, cardId, cardPwd);

		}
	}
	
	@Override  
	public void onMMAmountChoose(int amount, String payCode) {
		// As with the other relays, when no listener is set the choice is dropped.
		if(mOnMMAmountChooseListener != null) mOnMMAmountChooseListener.onMMAmountChoose(amount, payCode);  
	}

}
