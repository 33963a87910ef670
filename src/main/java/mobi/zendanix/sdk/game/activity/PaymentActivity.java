/*
 * Runs the in-game recharge screen. It reads a PaymentInfo from the launching Intent, shows a
 * PaymentView, and reacts when the user picks a pay method and amount or enters card details. Most
 * routes post a JSON order with the same ids (device, packet, game, server, order, user, ratio,
 * coin name) through HttpRequest. A per-method listener then hands the server's reply to the
 * matching payment library or to another activity. Alipay and Tenpay results come back on the two
 * Handler fields, which show a dialog and, on success, notify GameSDK and close the screen; the
 * UnionPay route depends on a daily time window checked in onCreate and again at choice time.
 */
package mobi.zendanix.sdk.game.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.Time;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.alrovan.pppayment.global.PPInterface;
import cn.alrovan.pppayment.global.ResponseDataToMerchant;

import com.tenpay.android.service.TenpayServiceHelper;
import com.unionpay.UPPayAssistEx;

import java.net.URLEncoder;
import java.util.HashMap;

import mobi.zendanix.sdk.game.Constants;
import mobi.zendanix.sdk.game.DebugSetting;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.view.PaymentProgressView;
import mobi.zendanix.sdk.game.activity.view.PaymentView;
import mobi.zendanix.sdk.game.activity.view.payment.OnCardInfoInputCompleteListener;
import mobi.zendanix.sdk.game.activity.view.payment.OnPaywayAmountChooseListener;
import mobi.zendanix.sdk.game.object.AlipayOrderInfo;
import mobi.zendanix.sdk.game.object.NormalResult;
import mobi.zendanix.sdk.game.object.PPBankPayResult;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.game.object.TenpayResult;
import mobi.zendanix.sdk.game.object.UnionPayResult;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.game.object.YeepayCardResult;
import mobi.zendanix.sdk.game.object.parser.AlipayOrderInfoParser;
import mobi.zendanix.sdk.game.object.parser.PPBankResultParser;
import mobi.zendanix.sdk.game.object.parser.TenpayResultParser;
import mobi.zendanix.sdk.game.object.parser.UnionPayResultParser;
import mobi.zendanix.sdk.game.object.parser.YeepayCardResultParser;
import mobi.zendanix.sdk.http.HttpCallback;
import mobi.zendanix.sdk.http.HttpRequest;
import mobi.zendanix.sdk.thirdparty.alipay.BaseHelper;
import mobi.zendanix.sdk.thirdparty.alipay.MobileSecurePayHelper;
import mobi.zendanix.sdk.thirdparty.alipay.MobileSecurePayer;
import mobi.zendanix.sdk.thirdparty.alipay.ResultChecker;
import mobi.zendanix.sdk.util.StringUtilMain;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity implements all four PaymentView callbacks itself, so every user action on the
 * screen arrives as a method call here and shares the order fields cached in onCreate.
 */
public class PaymentActivity extends Activity implements PaymentView.OnBackButtonClickListener, OnPaywayAmountChooseListener,
		OnCardInfoInputCompleteListener, PaymentView.OnServiceCenterButtonClickListener {

	/**
	 * Raw device description as a JSON string from the launching Intent; only getDeviceInfoJSON
	 * parses it.
	 */
	private String deviceDetails;
	private String deviceId;
	private int packetId;
	private int gameId;
	private int serverId;
	private String paymentUrl;
	private String cpOrderId;
	/**
	 * Copied as-is into every order request; no arithmetic is done with it in this class.
	 */
	private int ratio;
	private String coinName;
	private UserInfo userInfo;
	private GameSDK sdk;
	private String gameName;
	/**
	 * Created in onCreate and closed by finish only if it is showing; each HTTP request below gets
	 * its own new PaymentProgressView instead of this one.
	 */
	private PaymentProgressView paymentProgressView;
	private int minAmount;

	/**
	 * Together with old_unionTime, holds the "H:M" strings that isOldUnionPay compares with the
	 * local clock to pick the UnionPay route.
	 */
	private String new_unionTime;
	private String old_unionTime;
	/**
	 * Last payway chosen; UnionPayResultListener reads it later to fill the isCreditCard extra, so
	 * it must be set before any UnionPay request is sent.
	 */
	private String payway;
	/**
	 * Raised by finish so NormalCallbackListener ignores replies that arrive after the screen has
	 * closed.
	 */
	private boolean isFinish = false;
	/**
	 * These two codes are given to UnionPayResultListener to choose between launching the plugin
	 * activity and calling UPPayAssistEx.startPay.
	 */
	private final int CODE_OLD_UNIONPAY = 1;
	private final int CODE_NEW_UNIONPAY_UPMP = 2;
	/**
	 * Loaded in onCreate only when the old UnionPay mode applies at that moment; it stays null
	 * otherwise, which later disables the old route.
	 */
	private Class unionPayClass;

	Handler handler = new Handler();
	/**
	 * These codes serve both as Message.what for alipayHandler and as the type that steers
	 * NormalCallbackListener.
	 */
	private final int ALIPAY_RESULT = 1;
	private final int CARD_PAY_RESULT = 2;
	private final int UNION_PAY_RESULT = 3;
	private final int TENPAY_RESULT = 4;

	private PaymentInfo paymentInfo;
	
	/**
	 * Compared, together with -1, with the return value of UPPayAssistEx.startPay to decide
	 * whether to start the plugin installer.
	 */
	private final int PLUGIN_NEED_UPGRADE = 2;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		DebugSetting.toLog("onCreate");

		sdk = GameSDK.getInstance();
		// Keeps the soft keyboard hidden on entry; orientation follows GameSDK's landscape flag
		// rather than the device sensor.
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		if (GameSDK.getSdkIsLandscape()) {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		} else {
			this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		paymentUrl = Constants.paymentUrl;
		DebugSetting.toLog("SMPUrl = " + paymentUrl);
		paymentProgressView = new PaymentProgressView(this);
		// Without an Intent no view is set and all order fields keep their default values.
		Intent intent = getIntent();
		if (intent != null) {

			deviceDetails = intent.getStringExtra("device_details");

			// PaymentInfo is read without a null check. Its values are cached in fields so that
			// later requests and listeners need not reread the Intent.
			paymentInfo = (PaymentInfo) intent
					.getSerializableExtra("payment_info");
			deviceId = paymentInfo.getDeviceId();
			packetId = paymentInfo.getPackageId();
			gameId = paymentInfo.getGameId();
			serverId = paymentInfo.getServerId();
			cpOrderId = paymentInfo.getCpOrderId();
			ratio = paymentInfo.getRatio();

			coinName = paymentInfo.getCoinName();

			userInfo = paymentInfo.getUserInfo();
			gameName = paymentInfo.getGameName();
			minAmount = paymentInfo.getMinAmount();
			new_unionTime = paymentInfo.getNew_unionpay_time();
			old_unionTime = paymentInfo.getOld_unionpay_time();

			PaymentView view = new PaymentView(this, paymentInfo);
			view.setOnPaywayAmountChooseListener(this);
			view.setOnCardInfoInputCompleteListener(this);
			view.setOnBackButtonClickListener(this);
			view.setOnServiceCenterButtonClickListener(this);
			setContentView(view);

		}

		// With null or empty window times isOldUnionPay returns true, so the plugin class lookup
		// runs. A missing class only shows a toast and leaves unionPayClass null.
		if (isOldUnionPay(old_unionTime, new_unionTime)) {
			try {
				unionPayClass = Class
						.forName("com.ralsadex.hyt.unionpay.plugin.activity.LoadingActivity");
			} catch (ClassNotFoundException e) {
				sdk.makeToast("未检测到银联插件，银联支付不可用！");
			}
		}

	}

	/**
	 * Returns false (newer flow) when the local time lies inside the daily window from fromTime to
	 * toTime, both in "H:M" form, with both ends inclusive to the minute; otherwise returns true.
	 * Empty input, a missing ':' or a non-number all end with true.
	 */
	public boolean isOldUnionPay(String fromTime, String toTime) {
		boolean isOld = true;
		DebugSetting.toLog(fromTime + " - " + toTime + " -- use new unionpay");
		if (StringUtilMain.isEmpty(fromTime)
				|| StringUtilMain.isEmpty(toTime)) {

		} else {
			try {
				String[] strsFromTime = fromTime.split(":");
				String[] strsToTime = toTime.split(":");
				int serverFromHour = Integer.parseInt(strsFromTime[0]);
				int serverFromMinute = Integer.parseInt(strsFromTime[1]);
				int serverToHour = Integer.parseInt(strsToTime[0]);
				int serverToMinute = Integer.parseInt(strsToTime[1]);
				// android.text.format.Time.setToNow uses the device's current time zone, so the
				// window is compared in local time.
				Time time = new Time();
				time.setToNow();
				int curMinute = time.minute;
				int curHour = time.hour;
				DebugSetting.toLog("h : " + curHour + " m : " + curMinute);

				// The window wraps past midnight. Example "22:30" to "06:00": at 23:10 the hour is
				// strictly inside, so false; at 22:15 the start hour matches and 15 < 30, so true;
				// at 06:20, 20 > 0 gives true; at 12:00 the outer test fails and isOld stays true.
				if (serverFromHour > serverToHour) {
					if (curHour >= serverFromHour || curHour <= serverToHour) {
						if (curHour == serverFromHour
								|| curHour == serverToHour) {
							if (curHour == serverFromHour) {
								if (curMinute < serverFromMinute) {
									isOld = true;
								} else {
									isOld = false;
								}
							} else {
								if (curMinute <= serverToMinute) {
									isOld = false;
								} else {
									isOld = true;
								}
							}
						} else {
							// Reaching here, the hour is past the start or before the end across
							// midnight, so this test always holds and the result is false.
							if (curHour > serverFromHour
									|| curHour < serverToHour) {
								isOld = false;
							} else {
								isOld = true;
							}
						}
					}
				} else if (serverFromHour < serverToHour) {
					if (curHour >= serverFromHour && curHour <= serverToHour) {
						if (curHour == serverFromHour
								|| curHour == serverToHour) {
							if (curHour == serverFromHour) {
								if (curMinute < serverFromMinute) {
									isOld = true;
								} else {
									isOld = false;
								}
							} else {
								if (curMinute <= serverToMinute) {
									isOld = false;
								} else {
									isOld = true;
								}
							}
						} else if (curHour > serverFromHour
								&& curHour < serverToHour) {
							isOld = false;
						}
					}
				}
			} catch (Exception e) {

			}
		}
		return isOld;
	}

	/**
	 * Only logs the current orientation; the view is not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		DebugSetting.toLog("onConfigurationChanged");
		if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			DebugSetting.toLog(" Configuration.ORIENTATION_LANDSCAPE");
		} else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			DebugSetting.toLog(" Configuration.ORIENTATION_PORTRAIT");
		}

	}

	@Override
	public void onBackButtonClick() {
		this.onBackPressed();
	}

	/**
	 * Closes the screen without calling super and reports a cancel to GameSDK. Both the hardware
	 * back key and the view's back button end up here.
	 */
	@Override
	public void onBackPressed() {
		this.finish();
		sdk.notifyPaymentCancelled();
	}

	/**
	 * Dispatches on the payway string, and any unknown string matches no branch and does nothing.
	 * The Alipay and Tenpay client checks run first and can return early, before any order is
	 * built.
	 */
	@Override
	public void onChoosePaywayAmount(String payway, int amount) {
		// 记录充值方式
		this.payway = payway;
		// 检查是否支持支付宝支付
		if ("alipay".equals(payway)) {
			// 检查是否支持支付宝
			MobileSecurePayHelper mspHelper = new MobileSecurePayHelper(
					PaymentActivity.this);
			// If the Alipay secure-pay component is not detected, the choice ends here and no
			// request is sent.
			boolean isMobile_spExist = mspHelper.detectMobile_sp();
			if (!isMobile_spExist)
				return;
		}

		if ("tenpay".equals(payway)) {
			// 检查是否支持财付通支付,未安装插件不能使用财付通支付
			TenpayServiceHelper tenpayHelper = new TenpayServiceHelper(
					PaymentActivity.this);
			tenpayHelper.setLogEnabled(false);
			// If the Tenpay service check with argument 9 fails, the helper's install flow starts
			// and the choice ends; cancelling that flow shows a toast.
			if (!tenpayHelper.isTenpayServiceInstalled(9)) {
				tenpayHelper
						.installTenpayService(new DialogInterface.OnCancelListener() {

							@Override
							public void onCancel(DialogInterface dialog) {

								sdk.makeToast("使用财付通支付需要安装财付通插件.");
							}
						}, "/sdcard/test");

				return;

			}
		}

		if ("alipay".equals(payway)) {

			// The server signs the order, and AlipayOrderInfoListener turns the reply into the pay
			// string.
			String api = "https://www.pay-api.example/payment/alipay_sign";
			// 设置访问服务器的等待界面
			HttpRequest<AlipayOrderInfo> request = new HttpRequest<AlipayOrderInfo>(
					this, new PaymentProgressView(this),
					new AlipayOrderInfoParser(),
					new AlipayOrderInfoListener());
			try {
				JSONObject payRequest = new JSONObject();
				payRequest.put("device_id", deviceId);
				payRequest.put("packet_id", packetId);
				payRequest.put("payway", payway);
				payRequest.put("game_id", gameId);
				payRequest.put("game_server_id", serverId);
				payRequest.put("cp_order_id", cpOrderId);
				payRequest.put("user_id", userInfo.getLoginAccount());

				// total_fee is the amount exactly as chosen in the view, with no unit conversion
				// here.
				payRequest.put("total_fee", amount);
				payRequest.put("ratio", ratio);
				payRequest.put("coin_name", coinName);
				request.execute(api, payRequest.toString());

			} catch (Exception e) {
				sdk.makeToast("支付信息提交错误！");
			}

		}

		else if ("alipay_wap".equals(payway)) {
			// The web route and the QR route below pass the same order fields as Intent extras and
			// close this screen without notifying GameSDK; the started activity takes over the
			// flow.
			Intent intent = new Intent(this, PaymentWebActivity.class);
			intent.putExtra("device_id", deviceId);
			intent.putExtra("packet_id", packetId);
			intent.putExtra("payway", payway);
			intent.putExtra("game_id", gameId);
			intent.putExtra("game_server_id", serverId);
			intent.putExtra("cp_order_id", cpOrderId);
			intent.putExtra("user_id", userInfo.getLoginAccount());

			intent.putExtra("total_fee", amount);
			intent.putExtra("ratio", ratio);
			intent.putExtra("coin_name", coinName);
			startActivity(intent);
			this.finish();

		}

		else if ("qrpay".equals(payway)) {
			Intent intent = new Intent(this, PaymentQRPayActivity.class);
			intent.putExtra("device_id", deviceId);
			intent.putExtra("packet_id", packetId);
			intent.putExtra("payway", payway);
			intent.putExtra("game_id", gameId);
			intent.putExtra("game_server_id", serverId);
			intent.putExtra("cp_order_id", cpOrderId);
			intent.putExtra("user_id", userInfo.getLoginAccount());

			intent.putExtra("total_fee", amount);
			intent.putExtra("ratio", ratio);
			intent.putExtra("coin_name", coinName);
			startActivity(intent);
			this.finish();

		} else if ("pp_mobile".equals(payway) || "pp_quick".equals(payway)) {

			try {
				// payway_pp carries one of two fixed ids chosen by the payway, and the original
				// payway string is sent as well.
				String id = "";
				if ("pp_mobile".equals(payway)) {
					id = "100001";
					DebugSetting.toLog("payway == " + payway + " | "
							+ " id == " + id);
				} else {
					id = "100002";
					DebugSetting.toLog("payway == " + payway + " | "
							+ " id == " + id);
				}

				String ppUrl = "https://www.pay-api.example/payment/alrovan";
				HttpRequest<PPBankPayResult> request = new HttpRequest<PPBankPayResult>(
						this, new PaymentProgressView(this),
						new PPBankResultParser(), new PPBankPayResultListener());

				JSONObject payRequest = new JSONObject();

				payRequest.put("payway_pp", id);
				payRequest.put("device_id", deviceId);
				payRequest.put("packet_id", packetId);
				payRequest.put("payway", payway);
				payRequest.put("game_id", gameId);
				payRequest.put("game_server_id", serverId);
				payRequest.put("cp_order_id", cpOrderId);
				payRequest.put("user_id", userInfo.getLoginAccount());
				payRequest.put("total_fee", amount);
				payRequest.put("ratio", ratio);
				payRequest.put("coin_name", coinName);
				// Any exception while building or sending this request is caught without a toast,
				// unlike the other branches.
				request.execute(ppUrl, payRequest.toString());

			} catch (Exception e) {
			}

		} else if ("creditcard".equals(payway) || "unionpay".equals(payway)) {
			// The window is checked again at choice time, so the route can differ from the one
			// checked in onCreate. Old mode with no plugin class loaded only shows a toast.
			if (isOldUnionPay(old_unionTime, new_unionTime)) {
				if (unionPayClass == null) {
					sdk.makeToast("银联支付不可用！");
				} else {
					try {
						String api = "https://www.pay-api.example/payment/union_pay/sign";
						HttpRequest<UnionPayResult> request = new HttpRequest<UnionPayResult>(
								this, new PaymentProgressView(this),
								new UnionPayResultParser(),
								new UnionPayResultListener(CODE_OLD_UNIONPAY));
						JSONObject payRequest = new JSONObject();

						payRequest.put("device_id", deviceId);
						payRequest.put("packet_id", packetId);
						payRequest.put("payway", payway);
						payRequest.put("game_id", gameId);
						payRequest.put("game_server_id", serverId);
						payRequest.put("cp_order_id", cpOrderId);
						payRequest.put("user_id", userInfo.getLoginAccount());
						payRequest.put("total_fee", amount);
						payRequest.put("ratio", ratio);
						payRequest.put("coin_name", coinName);
						request.execute(api, payRequest.toString());

					} catch (Exception e) {
						sdk.makeToast("支付信息提交错误！");
					}
				}
			} else {
				try {
					String api = "https://www.pay-api.example/payment/upmp/";
					HttpRequest<UnionPayResult> request = new HttpRequest<UnionPayResult>(
							this, new PaymentProgressView(this),
							new UnionPayResultParser(),
							new UnionPayResultListener(
									CODE_NEW_UNIONPAY_UPMP));
					JSONObject payRequest = new JSONObject();

					payRequest.put("device_id", deviceId);
					payRequest.put("packet_id", packetId);
					// The newer route always sends payway "upmp", whichever of creditcard or
					// unionpay was chosen.
					payRequest.put("payway", "upmp");
					payRequest.put("game_id", gameId);
					payRequest.put("game_server_id", serverId);
					payRequest.put("cp_order_id", cpOrderId);
					payRequest.put("user_id", userInfo.getLoginAccount());
					payRequest.put("total_fee", amount);
					payRequest.put("ratio", ratio);
					payRequest.put("coin_name", coinName);
					request.execute(api, payRequest.toString());

				} catch (Exception e) {
					sdk.makeToast("支付信息提交错误！");
				}
			}
		} else if ("tenpay".equals(payway)) {
			try {
				// The reply goes to TenpayResultListener, which starts the Tenpay client with the
				// returned token and merchant id.
				String api = "https://www.pay-api.example/payment/tenpay/";
				// 设置访问服务器的等待界面

				HttpRequest<TenpayResult> request = new HttpRequest<TenpayResult>(
						this, new PaymentProgressView(this),
						new TenpayResultParser(), new TenpayResultListener());

				JSONObject payRequest = new JSONObject();
				payRequest.put("device_id", deviceId);
				payRequest.put("packet_id", packetId);
				payRequest.put("payway", payway);
				payRequest.put("game_id", gameId);
				payRequest.put("game_server_id", serverId);
				payRequest.put("cp_order_id", cpOrderId);
				payRequest.put("user_id", userInfo.getLoginAccount());

				payRequest.put("total_fee", amount);
				payRequest.put("ratio", ratio);
				payRequest.put("coin_name", coinName);
				request.execute(api, payRequest.toString());

			} catch (Exception e) {
				sdk.makeToast("支付信息提交错误！");
			}
		}
		}
	

	/**
	 * 充值卡支付
	 * 
	 * @param payway
	 *            for the paymentPayway
	 * @param amount
	 *            for the paymentAmount
	 * @param cardNumber
	 *            for the number of card which will be used to payment
	 * @param cardPassword
	 *            for the password of card
	 */
	@Override
	public void onCardInfoInputComplete(String payway, int amount, String cardNumber, String cardPassword) {

			// The card number and password go in the same JSON body as the order fields;
			// YeepayCardResultListener handles the reply.
			String api = "https://www.pay-api.example/payment/yeepay/card";
			// 设置访问服务器的等待界面
			HttpRequest<YeepayCardResult> request = new HttpRequest<YeepayCardResult>(
					this, new PaymentProgressView(this),
					new YeepayCardResultParser(),
					new YeepayCardResultListener());
			try {
				JSONObject payRequest = new JSONObject();
				payRequest.put("device_id", deviceId);
				payRequest.put("packet_id", packetId);
				payRequest.put("payway", payway);
				payRequest.put("game_id", gameId);
				payRequest.put("game_server_id", serverId);
				payRequest.put("cp_order_id", cpOrderId);
				payRequest.put("user_id", userInfo.getLoginAccount());
				payRequest.put("total_fee", amount);
				payRequest.put("card_no", cardNumber);
				payRequest.put("card_pass", cardPassword);
				payRequest.put("ratio", ratio);
				payRequest.put("coin_name", coinName);
				request.execute(api, payRequest.toString());

			} catch (Exception e) {
				sdk.makeToast("支付信息提交错误！");
			}

		}
	
	/**
	 * super.finish runs first. The cached progress view is closed and the field nulled only when
	 * it is showing, and then isFinish is set for NormalCallbackListener.
	 */
	@Override
	public void finish() {
		super.finish();
		if (paymentProgressView.getShowStatus()) {
			DebugSetting
					.toLog("onfinish : close the progress view which is showing at this time");
			paymentProgressView.close();
			paymentProgressView = null;
		}
		isFinish = true;
	}

	/**
	 * Turns the signed order into the pay string for MobileSecurePayer. The payment result comes
	 * back later on alipayHandler with what = ALIPAY_RESULT.
	 */
	private class AlipayOrderInfoListener implements HttpCallback<AlipayOrderInfo> {

		@Override
		public void onSuccess(AlipayOrderInfo object) {

			// Example: orderInfo a=1, sign s and sign_type T give a=1&sign="s"&sign_type="T". Only
			// the sign is URL-encoded, using the one-argument URLEncoder.encode.
			String info = object.getOrderInfo() + "&sign=" + "\""
					+ URLEncoder.encode(object.getSign()) + "\""
					+ "&sign_type=\"" + object.getSignType() + "\"";

			try {
				MobileSecurePayer msp = new MobileSecurePayer();
				msp.pay(info, alipayHandler, ALIPAY_RESULT, PaymentActivity.this);
			} catch (Exception e) {
				Toast.makeText(PaymentActivity.this, "支付失败！",
						Toast.LENGTH_SHORT).show();
			}

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			Toast.makeText(PaymentActivity.this, errorMessage,
					Toast.LENGTH_SHORT).show();

		}

	}

	/**
	 * Generic reply handler for a NormalResult. The type given at construction, one of the
	 * *_RESULT codes, picks which payment to start when the status is 0.
	 */
	private class NormalCallbackListener implements HttpCallback<NormalResult> {
		private int type;

		public NormalCallbackListener(int code) {
			type = code;
		}

		@Override
		public void onSuccess(NormalResult object) {
			DebugSetting.toLog("isFinish : "+isFinish);
			// Replies that arrive after finish are ignored, so no toast or payment launch runs on
			// a closed screen.
			if(!isFinish){
				if (object.getStatus() == 0) {					
					try {
						if (CARD_PAY_RESULT == type) {
							GameSDK.getInstance().makeToast("正在验证卡密信息！如果卡密有效充值金额稍后到账。");
							PaymentActivity.this.finish();
						} else if (ALIPAY_RESULT == type) {
							MobileSecurePayer msp = new MobileSecurePayer();
							msp.pay(object.getContent(), alipayHandler, ALIPAY_RESULT, PaymentActivity.this);

						} else if (UNION_PAY_RESULT == type) {
							String serverMode = "00";
							// A startPay result of -1 or PLUGIN_NEED_UPGRADE starts the plugin
							// installer; in every case the screen then closes.
							int ret = UPPayAssistEx.startPay(PaymentActivity.this,
									null, null, object.getTn(), serverMode);
							// 未安装或需要升级银联插件时安装插件
							if (ret == -1
									|| ret == PLUGIN_NEED_UPGRADE) {
								UPPayAssistEx.installUPPayPlugin(PaymentActivity.this);
							}
							PaymentActivity.this.finish();
						} else if (TENPAY_RESULT == type) {
							// 启动财付通支付
							TenpayServiceHelper tenpayHelper = new TenpayServiceHelper(
									PaymentActivity.this);
							HashMap<String, String> payInfo = new HashMap<String, String>();
							DebugSetting.toLog("object.getTokenId() = "
									+ object.getTokenId());
							DebugSetting.toLog("object.getMerchantId() = "
									+ object.getMerchantId());
							payInfo.put("token_id", object.getTokenId());
							payInfo.put("bargainor_id", object.getMerchantId());
							// Request code 100 must match the case in tenpayHandler for the result
							// dialog to appear.
							tenpayHelper.pay(payInfo, tenpayHandler, 100);
						}
					} catch (Exception e) {
						Toast.makeText(PaymentActivity.this, "支付失败！",
								Toast.LENGTH_SHORT).show();
					}

				} else { // pay fail
					// On a non-zero status, card payment shows its own toast. The other three
					// types reuse onFailure with code -1, which toasts the message or a
					// network-failure text when the message is blank.
					if (CARD_PAY_RESULT == type) {
						Toast.makeText(PaymentActivity.this, "支付失败！请检查卡密是否有效",
								Toast.LENGTH_SHORT).show();
					} else if (ALIPAY_RESULT == type) {
						onFailure(-1, object.getMessage());

					} else if (UNION_PAY_RESULT == type) {
						onFailure(-1, object.getMessage());
					} else if (TENPAY_RESULT == type) {

						onFailure(-1, object.getMessage());

					}
				}
			}
			
			
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			DebugSetting.toLog("isFinish : "+isFinish);
			if(!isFinish){
				sdk.makeToast((errorMessage == null || errorMessage.trim().equals(""))?"请求失败,网络不给力":errorMessage);
			}
		}

	}

	private class YeepayCardResultListener implements
			HttpCallback<YeepayCardResult> {

		@Override
		public void onSuccess(YeepayCardResult object) {
			// Code 1 means the card was accepted for checking: GameSDK is notified as finished
			// right away and the screen closes. Any other code keeps the screen open for another
			// try.
			if (object.getCode() == 1) {
				Toast.makeText(getApplicationContext(), "卡号密码正在验证中,请耐心等待1分钟.",
						Toast.LENGTH_LONG).show();

				sdk.notifyPaymentFinish();
				PaymentActivity.this.finish();

			} else {

				Toast.makeText(getApplicationContext(),
						"支付失败！" + object.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			Toast.makeText(PaymentActivity.this, errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	}

	private class UnionPayResultListener implements
			HttpCallback<UnionPayResult> {

		private int code;

		public UnionPayResultListener(int payCode) {
			this.code = payCode;
		}

		@Override
		public void onSuccess(UnionPayResult object) {
			// Either code or result equal to 1 counts as success.
			if (object.getCode() == 1 || object.getResult() == 1) {
				try {
					if (code == CODE_OLD_UNIONPAY) {
						Intent intent = new Intent(PaymentActivity.this,
								unionPayClass);

						Bundle xmlData = new Bundle();
						xmlData.putString("xml", object.getXml());
						// isCreditCard is "0" when the last payway was unionpay and "1" for any
						// other payway that reaches here.
						xmlData.putString("isCreditCard", "unionpay"
								.equals(payway) ? "0" : "1");
						xmlData.putString("ActivityName",
								PaymentUnionPayActivity.class.getName());
						intent.putExtras(xmlData);
						PaymentActivity.this.startActivity(intent);
					} else if (code == CODE_NEW_UNIONPAY_UPMP) {
						String serverMode = "00";
						int ret = UPPayAssistEx.startPay(PaymentActivity.this,
								null, null, object.getTn(), serverMode);
						// 未安装或需要升级银联插件时安装插件
						if (ret == -1
								|| ret == PLUGIN_NEED_UPGRADE) {
							UPPayAssistEx.installUPPayPlugin(PaymentActivity.this);
						}
					}

					// After either launch the screen closes without notifying GameSDK. An
					// exception during launch shows a toast and keeps the screen open.
					PaymentActivity.this.finish();
				} catch (Exception e) {
					sdk.makeToast("银联支付失败！");
				}
			} else {
				sdk.makeToast("银联支付失败！！");
			}

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			Toast.makeText(PaymentActivity.this, errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Builds an order in a second field layout from the *_new PaymentInfo values. money is amount
	 * times 100, so 6 becomes 600. Any exception returns null instead of a partly filled object.
	 */
	private JSONObject getRequestJSONObject(String payway, int amount) {
		JSONObject object = null;

		try {
			object = new JSONObject();
			object.put("version", paymentInfo.getSdkVersion_new());
			object.put("cpId", paymentInfo.getCpId_new());
			object.put("gameId", paymentInfo.getGameId());
			object.put("packageId", paymentInfo.getPackageId());
			object.put("versionCode", paymentInfo.getGameVersion_new());
			object.put("uid", userInfo.getUserId() + "");
			object.put("loginAccount", userInfo.getLoginAccount());
			object.put("channel", paymentInfo.getChannel_new());
			object.put("subChannel", paymentInfo.getSubChannel_new());
			object.put("platform", paymentInfo.getPlatform_new());
			object.put("coOrderId", cpOrderId);
			object.put("cpExt", paymentInfo.getCpExt_new());
			object.put("money", amount * 100);
			object.put("itemSubject", paymentInfo.getGoodsDescription_new());
			object.put("itemBody", paymentInfo.getGoodsDescription_new());
			object.put("payType", payway);
			object.put("serverId", paymentInfo.getServerId_new());
			// getDeviceInfoJSON may return null, and org.json's put with a null value removes the
			// key, so extend is then left out.
			object.put("extend", getDeviceInfoJSON(deviceDetails));
		} catch (Exception e) {
			object = null;
		}
		return object;
	}

	/**
	 * Copies eight device fields from the deviceDetails JSON and adds the session id; each missing
	 * key becomes an empty string. Null or invalid JSON input makes the constructor throw, and the
	 * method returns null.
	 */
	private JSONObject getDeviceInfoJSON(String deviceInfo) {
		JSONObject object = null;

		try {

			JSONObject extendObj = new JSONObject(deviceInfo);

			object = new JSONObject();

			object.put("sessionId", userInfo.getSessionId());
			object.put("mac",
					extendObj.has("mac") ? extendObj.getString("mac") : "");
			object.put("imei",
					extendObj.has("imei") ? extendObj.getString("imei") : "");
			object.put("imsi",
					extendObj.has("imsi") ? extendObj.getString("imsi") : "");
			object.put("model",
					extendObj.has("model") ? extendObj.getString("model") : "");
			object.put("osVersion",
					extendObj.has("osVersion") ? extendObj
							.getString("osVersion") : "");
			object.put(
					"screenWidth",
					extendObj.has("screenWidth") ? extendObj
							.getString("screenWidth") : "");
			object.put(
					"screenHeight",
					extendObj.has("screenHeight") ? extendObj
							.getString("screenHeight") : "");
			object.put(
					"networkType",
					extendObj.has("networkType") ? extendObj
							.getString("networkType") : "");
		} catch (Exception e) {
			object = null;
		}

		return object;
	}

	/**
	 * Opens the service center with a new PaymentInfo that holds only the ids, coin name and user.
	 * This screen stays open underneath.
	 */
	@Override
	public void onServiceCenterButtonClick() {
		// 启动服务中心的activity
		Intent intent = new Intent(this, ServiceActivity.class);
		PaymentInfo info = new PaymentInfo();
		info.setDeviceId(deviceId);
		info.setPackageId(packetId);
		info.setGameId(gameId);
		info.setServerId(serverId);
		info.setCoinName(coinName);
		info.setUserInfo(userInfo);
		intent.putExtra("payment_info", info);

		startActivity(intent);
	}

	private class TenpayResultListener implements HttpCallback<TenpayResult> {

		@Override
		public void onSuccess(TenpayResult object) {

			// Only result 1 starts Tenpay. Otherwise onFailure shows a fixed retry message, with
			// the result value passed as the error code.
			if (1 == object.getResult()) {
				// 启动财付通支付
				TenpayServiceHelper tenpayHelper = new TenpayServiceHelper(
						PaymentActivity.this);
				HashMap<String, String> payInfo = new HashMap<String, String>();
				DebugSetting.toLog("object.getTokenId() = "
						+ object.getToken_id());
				DebugSetting.toLog("object.getMerchantId() = "
						+ object.getMechant_id());
				payInfo.put("token_id", object.getToken_id());
				payInfo.put("bargainor_id", object.getMechant_id());
				tenpayHelper.pay(payInfo, tenpayHandler, 100);

			} else { // pay fail
				onFailure(object.getResult(), "充值失败,请重试");
			}

		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			Toast.makeText(PaymentActivity.this, errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	}

	

	/**
	 * Receives the Tenpay outcome as a JSON string when what = 100, the code given to pay(); any
	 * other code is ignored.
	 */
	protected Handler tenpayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				String strRet = (String) msg.obj;
				String statusCode = null;
				String info = null;
				String result = null;
				try {
					// If parsing fails or a key is missing, the fields not yet read stay null, so
					// the result counts as unpaid and the dialog may show a null message.
					JSONObject jo = new JSONObject(strRet);
					if (jo != null) {
						statusCode = jo.getString("statusCode");
						info = jo.getString("info");
						result = jo.getString("result");

					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				}

				String s = "statusCode = " + statusCode + ", info = " + info
						+ ", result = " + result;
				String ret;
				final boolean paid = "0".equals(statusCode);
				if (paid) {
					ret = "支付成功";
				} else {
					ret = info;
				}
				// Only status "0" tells the game the payment finished and closes the screen, once the
				// dialog is confirmed. On any other status the user can choose another way.
				new AlertDialog.Builder(PaymentActivity.this).setTitle("支付结果")
						.setMessage(ret)
						.setPositiveButton("确定", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								if (paid) {
									sdk.notifyPaymentFinish();
									PaymentActivity.this.finish();
								}
							}
						}).setCancelable(false).create().show();

				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * Starts the PP payment UI with the order returned by the server and closes this screen at
	 * once. The payment outcome reaches GameSDK later through the callback.
	 */
	private class PPBankPayResultListener implements
			HttpCallback<PPBankPayResult> {

		@Override
		public void onSuccess(PPBankPayResult object) {
			Log.v("------------------", "order == " +object.getOrder());
			PPInterface.startPPPayment(PaymentActivity.this,
					object.getOrder(), "", "YOUR_ALROVAN_MERCHANT_ID",
					"", "", new ResponseDataToMerchant() {

						@Override
						public void responseData(int arg0, String arg1) {
							// -4 reports a cancel and 1 reports a finish; any other code sends no
							// notification.
							switch (arg0) {
							case -4: // 支付取消
								sdk.notifyPaymentCancelled();
								break;
							case 1: // 支付成功
								sdk.notifyPaymentFinish();
								break;
							default:
								break;
							}

						}
					});

			PaymentActivity.this.finish();
		}

		@Override
		public void onFailure(int errorCode, String errorMessage) {
			Toast.makeText(PaymentActivity.this.getApplicationContext(), errorMessage,
					Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Handles MobileSecurePayer's result string. A null obj or a what other than ALIPAY_RESULT
	 * does nothing.
	 */
	private Handler alipayHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				if (strRet != null) {
					switch (msg.what) {
					case ALIPAY_RESULT: {
						try {

							// Extracts the status between "resultStatus={" and "};memo=". Example:
							// resultStatus={9000};memo={} gives start 0 + 14 and end at the
							// closing brace, so strMemo is 9000. If "};memo=" is absent, substring
							// throws and the inner catch shows the failure dialog.
							String strMemo = "resultStatus={";
							int imemoStart = strRet.indexOf("resultStatus=");
							imemoStart += strMemo.length();
							int imemoEnd = strRet.indexOf("};memo=");

							strMemo = strRet.substring(imemoStart, imemoEnd);
							// 进行签名验证，1 表示校验失败
							ResultChecker resultChecker = new ResultChecker(strRet);
							// A failed check shows an alert with no listener, so the screen stays
							// open.
							if (resultChecker.checkSign() == 1) {
								BaseHelper.showDialog(
										PaymentActivity.this,
										"提示",
										"校验失败",
										android.R.drawable.ic_dialog_alert,null);
							} else {
								// 验证签名成功.交易状态码请以异步通知为准。
								if (strMemo.equals("9000")) {
									// Only status 9000 notifies GameSDK and closes the screen, and
									// only once the dialog button is pressed; any other status
									// leaves the screen open for another try.
									BaseHelper.showDialog(PaymentActivity.this,
											"提示", "支付成功",
											android.R.drawable.ic_dialog_info,
											new DialogInterface.OnClickListener() {
												@Override
												public void onClick(
														DialogInterface dialog,
														int i) {
													sdk.notifyPaymentFinish();
													PaymentActivity.this.finish();
												}
											});
								} else {
									BaseHelper.showDialog(PaymentActivity.this,
											"提示", "支付失败",
											android.R.drawable.ic_dialog_info,null);

								}
							}
							break;
						} catch (Exception e) {
							DebugSetting.toLog(e.getMessage());
							BaseHelper.showDialog(PaymentActivity.this, "提示", "支付失败！",
									android.R.drawable.ic_dialog_info,null);
						}
						break;
					}
					}

				}
			} catch (Exception e) {
				// The outer catch covers, for example, an obj that is not a String; it only logs.
				DebugSetting.toLog(e.getMessage());
			}
		};
	};

}
