/*
 * Drives PaymentActivity under Robolectric. Each test launches gcld, waits for GameSDK to
 * initialise, logs player7 in against StandInNetwork, then calls GameSDK.startPay and builds the
 * activity from the intent it started. Helpers walk the decor view tree to find pay way buttons,
 * amount buttons and the one visible child of PaymentGroupView, and tap them while idling the main
 * looper so posted work runs. Results are read from toasts, alert dialogs, orders recorded in
 * StandInNetwork.payments, started intents, and the words the payment listener appends to told.
 */
package mobi.zendanix.sdk.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.gcld.helper.Await;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import cn.alrovan.pppayment.InitialAct;
import cn.alrovan.pppayment.NewPayDialog;
import cn.alrovan.pppayment.NewUserMessageAct;

import com.alipay.android.app.AlixPayService;
import com.tenpay.android.service.TenpayServiceHelper;
import com.unionpay.UPPayAssistEx;
import com.ralsadex.hyt.unionpay.plugin.activity.LoadingActivity;
import com.veldavia.gcld.zendanix.gcld;
import com.veldavia.gcld.zendanix2.R;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.GameSDKPaymentListener;
import mobi.zendanix.sdk.game.callback.LoginCallback;
import mobi.zendanix.sdk.game.activity.view.payment.AlipayView;
import mobi.zendanix.sdk.game.activity.view.payment.AmountButton;
import mobi.zendanix.sdk.game.activity.view.payment.ChinaMobilePayView;
import mobi.zendanix.sdk.game.activity.view.payment.ManualPayView;
import mobi.zendanix.sdk.game.activity.view.payment.PaymentGroupView;
import mobi.zendanix.sdk.game.activity.view.payment.PaywayButton;
import mobi.zendanix.sdk.game.activity.view.payment.ReturnButton;
import mobi.zendanix.sdk.game.activity.view.payment.StartPayButton;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.thirdparty.alipay.MobileSecurePayHelper;
import mobi.zendanix.sdk.thirdparty.alipay.MobileSecurePayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.PayApiServer;
import standin.StandInNetwork;

/** The payment screen as GameSDK.startPay opens it for a logged-in player, through its own buttons. */
@RunWith(RobolectricTestRunner.class)
public class PaymentScreenTest {

	/**
	 * Filled by the listener of every open() in a test, in call order, so "[cancelled]" means
	 * exactly one cancel; it is cleared only by hand.
	 */
	private final List<String> told = new ArrayList<>();
	private gcld game;
	private PaymentActivity screen;

	@Before
	public void loggedIn() throws Exception {
		// The network is started before the game, because the SDK initialises against it as soon
		// as gcld is set up.
		StandInNetwork.start();
		// Clears the last dialog of an earlier test so dialogSaying cannot match it.
		ShadowAlertDialog.reset();
		startGame();
	}

	/** Launches the game, which initialises the SDK against the platform, and logs the player in there. */
	private void startGame() {
		// setup() runs create, start and resume; the SDK's initialisation finishes later, hence
		// the await.
		game = Robolectric.buildActivity(gcld.class).setup().get();
		await(() -> GameSDK.getInstance().isInitalized());
		// The account has to exist on the server before login can succeed.
		Accounts.add("player7", "secret7");
		GameSDK.getInstance().login("player7", "secret7", new LoginCallback() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
			}

			@Override
			public void onFailure(int errorCode, String errorMessage) {
				// A refused login becomes an AssertionError carrying the server's message.
				throw new AssertionError(errorMessage);
			}
		});
		// Completion is detected by the SDK holding user info, not by the empty success callback.
		await(() -> GameSDK.getInstance().getUserInfo() != null);
	}

	static void await(BooleanSupplier done) {
		// Await.until returns false on time-out; the screens report most errors by toast, so the
		// latest toast goes into the failure message.
		if (!Await.until(done)) {
			throw new AssertionError("timed out; toast " + ShadowToast.getTextOfLatestToast());
		}
	}

	private void open(int amount, boolean selectable) {
		// startPay only starts an intent from game. With 10 passed here, the tests expect 30 yuan
		// to read as 300 of the currency. An amount of 0 leaves the choice open, while 30 with
		// selectable false locks it.
		GameSDK.startPay(game, 2, "cp-2", amount, 10, "金币", selectable, new GameSDKPaymentListener() {
			@Override
			public void onPayFinished() {
				told.add("finished");
			}

			@Override
			public void onPayCancelled() {
				told.add("cancelled");
			}
		});
		// Each call replaces screen with a fresh PaymentActivity built from the intent startPay
		// started.
		screen = Robolectric.buildActivity(PaymentActivity.class, shadowOf(game).getNextStartedActivity()).setup().get();
	}

	/**
	 * Depth-first, root first, and it includes hidden views; an absent type yields an empty list.
	 */
	static <T extends View> List<T> all(View root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(all(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Taps the pay way's button and returns the view it shows. */
	private ViewGroup choose(String payway) {
		View root = screen.getWindow().getDecorView();
		// Every button whose getPayway matches is clicked. There is no idle afterwards, because
		// shown() reads visibility at once.
		for (PaywayButton button : all(root, PaywayButton.class)) {
			if (payway.equals(button.getPayway())) {
				button.performClick();
			}
		}
		return shown();
	}

	private ViewGroup shown() {
		// The group holds one child view per pay way. The assertNull fails if two are visible, and
		// the result is null if none is.
		ViewGroup group = all(screen.getWindow().getDecorView(), PaymentGroupView.class).get(0);
		ViewGroup shown = null;
		for (int i = 0; i < group.getChildCount(); i++) {
			if (group.getChildAt(i).getVisibility() == View.VISIBLE) {
				assertNull("one view at a time", shown);
				shown = (ViewGroup) group.getChildAt(i);
			}
		}
		return shown;
	}

	private static String text(ViewGroup view) {
		StringBuilder text = new StringBuilder();
		// A newline after each text keeps a contains check from matching across two TextViews.
		for (TextView t : all(view, TextView.class)) {
			text.append(t.getText()).append('\n');
		}
		return text.toString();
	}

	private static AmountButton amount(ViewGroup view, int yuan) {
		for (AmountButton button : all(view, AmountButton.class)) {
			// Buttons are matched by label, e.g. yuan 30 matches "30元".
			if (button.getText().toString().equals(yuan + "元")) {
				return button;
			}
		}
		throw new AssertionError("no " + yuan + "元");
	}

	private static void tap(View view) {
		view.performClick();
		// Idling runs the tasks the click posted, so toasts and view changes are visible to the
		// next assertion.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void pay(ViewGroup view) {
		tap(all(view, StartPayButton.class).get(0));
	}

	/** Types the free amount; below the minimum it is refused on the spot. */
	private static void typeAmountBelowMinimum(ViewGroup view) {
		// Setting the text alone triggers the screen's check; the refusal toast appears after
		// idling, without pressing pay.
		all(view, EditText.class).get(0).setText("5");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入不少于10元的金额", ShadowToast.getTextOfLatestToast());
	}

	private PayApiServer.Order awaitOrder(int before) {
		// Orders are read by index: the first order made after the count was taken sits at index
		// before.
		await(() -> StandInNetwork.payments.orders.size() > before);
		return StandInNetwork.payments.orders.get(before);
	}

	private static AlertDialog dialogSaying(String text) {
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static Intent awaitStarted(Activity from) {
		Intent[] next = new Intent[1];
		// getNextStartedActivity consumes the intent, so the array keeps the one the poll found.
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0];
	}

	private static void install(String packageName, int version) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Registers the package with the shadow package manager, so the app's installed-package
		// checks see it.
		info.versionCode = version;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
	}

	@Test
	public void paywaysShowTheirViewsAmountsKeepTheRulesAndBackCancels() {
		open(0, true);
		// Alipay is the view shown when the screen opens.
		assertTrue(shown() instanceof AlipayView);
		assertTrue(choose("china_mobile") instanceof ChinaMobilePayView);
		ViewGroup alipay = choose("alipay");
		assertTrue(alipay instanceof AlipayView);
		int before = StandInNetwork.payments.orders.size();
		// A too-small typed amount with no amount button chosen: pay is refused by toast and no
		// order reaches the server.
		typeAmountBelowMinimum(alipay);
		pay(alipay);
		assertEquals("请选择面额,不少于10元", ShadowToast.getTextOfLatestToast());
		assertEquals(before, StandInNetwork.payments.orders.size());

		open(0, false);
		ViewGroup fixed = choose("alipay");
		typeAmountBelowMinimum(fixed);
		// Even after the IME done action on the typed value, the fixed screen still refuses it.
		all(fixed, EditText.class).get(0).onEditorAction(EditorInfo.IME_ACTION_DONE);
		pay(fixed);
		assertEquals("请选择面额,不少于10元", ShadowToast.getTextOfLatestToast());

		open(30, false);
		ViewGroup locked = choose("alipay");
		// With amount 30 and selectable false, the 30 button is preselected, every amount button
		// and the free field are disabled, and the text shows 30 yuan as 300.
		assertTrue(amount(locked, 30).isSelected());
		assertFalse(amount(locked, 30).isEnabled());
		assertFalse(amount(locked, 50).isEnabled());
		EditText free = all(locked, EditText.class).get(0);
		assertEquals("30", free.getText().toString());
		assertFalse(free.isEnabled());
		assertTrue(text(locked).contains("充值30元，获得300金币"));

		// The return button finishes the screen and reports the cancel through the listener.
		tap(all(screen.getWindow().getDecorView(), ReturnButton.class).get(0));
		assertTrue(screen.isFinishing());
		assertEquals("[cancelled]", told.toString());
	}

	@Test
	public void alipayAsksToInstallTheAppThenGetsTheUnpaidAnswer() {
		open(0, true);
		ViewGroup alipay = choose("alipay");
		tap(amount(alipay, 30));
		int before = StandInNetwork.payments.orders.size();
		pay(alipay);
		// Without the Alipay service package, a dialog asks for installation and no order is made.
		dialogSaying("安装支付宝");
		assertEquals(before, StandInNetwork.payments.orders.size());

		install(MobileSecurePayHelper.SERVICE_PACKAGE, 1);
		Intent bind = new Intent(MobileSecurePayer.SERVICE_ACTION).setPackage(MobileSecurePayHelper.SERVICE_PACKAGE);
		// Binding the service action in that package now reaches an AlixPayService instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName(MobileSecurePayHelper.SERVICE_PACKAGE, AlixPayService.class.getName()),
				Robolectric.setupService(AlixPayService.class).onBind(bind));
		pay(alipay);
		PayApiServer.Order order = awaitOrder(before);
		// Fields are joined with spaces so one assertion checks endpoint, pay way, user and
		// amount.
		assertEquals("alipay_sign alipay player7 30", order.endpoint + " " + order.payway + " " + order.user + " " + order.amount);
		// The service answers unpaid: a failure dialog, the screen stays open, and the listener is
		// not called.
		dialogSaying("支付失败");
		assertFalse(screen.isFinishing());
		assertTrue(told.isEmpty());
	}

	@Test
	public void wapAndQrPayOpenTheirPagesWithTheOrder() {
		// Both pay ways take the same path and differ only in the page activity they start.
		for (String payway : new String[] { "alipay_wap", "qrpay" }) {
			open(0, true);
			ViewGroup view = choose(payway);
			typeAmountBelowMinimum(view);
			pay(view);
			// The refused amount starts nothing.
			assertNull(shadowOf(screen).getNextStartedActivity());
			tap(amount(view, 50));
			pay(view);
			assertTrue(screen.isFinishing());
			Intent page = shadowOf(screen).getNextStartedActivity();
			Class<? extends PaymentWebActivity> type = payway.equals("qrpay") ? PaymentQRPayActivity.class : PaymentWebActivity.class;
			assertEquals(type.getName(), page.getComponent().getClassName());
			assertEquals(50, page.getIntExtra("total_fee", 0));
			assertEquals(payway, page.getStringExtra("payway"));
			assertEquals("player7", page.getStringExtra("user_id"));
			// Building the page confirms it shows its WebView for the order's extras.
			PaymentWebActivity web = Robolectric.buildActivity(type, page).setup().get();
			assertTrue(web.webView.isShown());
		}
	}

	/** Pays with a bank card: the alrovan order, then the PP SDK's card form for it. */
	private NewUserMessageAct ppCardForm(int yuan) {
		// Leaves the order it made in ppOrder for the caller.
		open(0, true);
		ViewGroup pp = choose("pp_mobile");
		typeAmountBelowMinimum(pp);
		int before = StandInNetwork.payments.orders.size();
		tap(amount(pp, yuan));
		pay(pp);
		ppOrder = awaitOrder(before);
		assertEquals("alrovan pp_mobile " + yuan, ppOrder.endpoint + " " + ppOrder.payway + " " + ppOrder.amount);
		Intent init = awaitStarted(screen);
		// The platform order id travels to the PP SDK's InitialAct as the pp_bundle_orders extra.
		assertEquals(ppOrder.id, init.getStringExtra("pp_bundle_orders"));
		assertTrue(screen.isFinishing());
		// InitialAct is built from that intent and starts the card form itself.
		Intent form = awaitStarted(Robolectric.buildActivity(InitialAct.class, init).setup().get());
		NewUserMessageAct cardForm = Robolectric.buildActivity(NewUserMessageAct.class, form).setup().get();
		// The form shows the amount with two decimals, e.g. 30 as "30.00".
		assertTrue(((TextView) cardForm.findViewById(R.id.user_message_pay_desc_txt)).getText().toString().contains(yuan + ".00"));
		return cardForm;
	}

	/**
	 * The order made by the latest ppCardForm call; the test sets pp.bankPays on it.
	 */
	private PayApiServer.Order ppOrder;

	@Test
	public void ppBankCardOrderGoesToThePpSdkWhoseResultReachesTheGame() {
		// Back on the first card form ends that payment as a cancel.
		ppCardForm(30).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("[cancelled]", told.toString());

		// Cleared so the second payment's outcome is compared alone.
		told.clear();
		NewUserMessageAct form = ppCardForm(50);
		String phone = "13900139007";
		((TextView) form.findViewById(R.id.user_message_banknum_et)).setText("6258021234567890");
		((TextView) form.findViewById(R.id.user_message_idcard_et)).setText("11010519491231002X");
		((TextView) form.findViewById(R.id.user_message_name_et)).setText("张三");
		((TextView) form.findViewById(R.id.user_message_phonenumber_et)).setText(phone);
		tap(form.findViewById(R.id.user_message_next_step_btn));
		Activity dialog = Robolectric.buildActivity(NewPayDialog.class, awaitStarted(form)).setup().get();
		((TextView) dialog.findViewById(R.id.pp_dialog_activity_useddate_et)).setText("0828");
		((TextView) dialog.findViewById(R.id.pp_dialog_activity_cvn2_et)).setText("123");
		// The masked phone in the dialog shows a code was sent, so lastCode can be read for it.
		await(() -> ((TextView) dialog.findViewById(R.id.pp_dialog_activity_sended_text)).getText().toString().contains("139****9007"));
		((TextView) dialog.findViewById(R.id.pp_dialog_activity_verifycode_et)).setText(StandInNetwork.pp.lastCode(phone));
		// Set just before confirming, so the server answers this order as paid.
		ppOrder.pp.bankPays = true;
		tap(dialog.findViewById(R.id.pp_dialog_activity_confirm));
		// The result reaches the game's listener asynchronously.
		await(() -> !told.isEmpty());
		assertEquals("[finished]", told.toString());
	}

	@Test
	public void unionPayOldPathHandsTheOrderToThePluginWhoseResultReachesTheGame() {
		open(0, true);
		ViewGroup union = choose("unionpay");
		typeAmountBelowMinimum(union);
		int before = StandInNetwork.payments.orders.size();
		tap(amount(union, 100));
		pay(union);
		PayApiServer.Order order = awaitOrder(before);
		assertEquals("union_pay/sign unionpay 100", order.endpoint + " " + order.payway + " " + order.amount);
		Intent plugin = awaitStarted(screen);
		assertEquals(LoadingActivity.class.getName(), plugin.getComponent().getClassName());
		// The plugin gets the order as XML that carries the platform order id, with isCreditCard
		// "0".
		assertTrue(plugin.getStringExtra("xml").contains("<merchantOrderId>" + order.id + "</merchantOrderId>"));
		assertEquals("0", plugin.getStringExtra("isCreditCard"));
		assertTrue(screen.isFinishing());

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, plugin).setup().get();
		// Backing out of the plugin starts PaymentUnionPayActivity with the result, and building
		// it reports the cancel.
		loading.onBackPressed();
		Intent result = awaitStarted(loading);
		assertEquals(PaymentUnionPayActivity.class.getName(), result.getComponent().getClassName());
		Robolectric.buildActivity(PaymentUnionPayActivity.class, result).setup();
		assertEquals("[cancelled]", told.toString());

		// inside the platform's hours (all day here) the new path: a upmp order for the UPPay plugin, which is not installed
		String[] hours = StandInNetwork.platform.unionpayTimes;
		// The platform's hours array is changed in place and the game restarted so the SDK reads
		// them. The finally clears them whether or not startGame succeeds.
		hours[0] = "00:00";
		hours[1] = "23:59";
		try {
			startGame();
		} finally {
			hours[0] = hours[1] = "";
		}
		open(0, true);
		ViewGroup credit = choose("creditcard");
		tap(amount(credit, 300));
		pay(credit);
		// before + 1, since the first union order already sits at index before.
		order = awaitOrder(before + 1);
		assertEquals("upmp upmp 300", order.endpoint + " " + order.payway + " " + order.amount);
		// With the UPPay plugin absent, the screen opens its market page instead.
		assertEquals("market://details?id=" + UPPayAssistEx.PLUGIN_PACKAGE, awaitStarted(screen).getDataString());
		assertTrue(screen.isFinishing());
	}

	@Test
	public void tenpayAsksToInstallTheServiceThenItsResultReachesTheGame() {
		open(0, true);
		ViewGroup tenpay = choose("tenpay");
		int before = StandInNetwork.payments.orders.size();
		// No amount is tapped; the order below shows the view pays 100 by default.
		pay(tenpay);
		dialogSaying("财付通");
		assertEquals(before, StandInNetwork.payments.orders.size());

		// Installs the service package under version code 9.
		install("com.tenpay.android.service", 9);
		pay(tenpay);
		PayApiServer.Order order = awaitOrder(before);
		assertEquals("tenpay tenpay 100", order.endpoint + " " + order.payway + " " + order.amount);
		dialogSaying("支付未完成");
		assertFalse(screen.isFinishing());
		assertTrue(told.isEmpty());

		// setPaid is static, so the finally resets it for later tests.
		TenpayServiceHelper.setPaid(true);
		try {
			pay(tenpay);
			// Confirming the success dialog finishes the screen and reports finished.
			tap(dialogSaying("支付成功").getButton(AlertDialog.BUTTON_POSITIVE));
		} finally {
			TenpayServiceHelper.setPaid(false);
		}
		assertTrue(screen.isFinishing());
		assertEquals("[finished]", told.toString());
	}

	@Test
	public void cardPayChecksTheCardThenTheServerAcceptsOnlyALoadedCard() {
		open(40, true);
		ViewGroup banned = choose("china_mobile");
		// With 40 passed to startPay, the pay button starts disabled and is enabled once an amount
		// is tapped.
		assertFalse(all(banned, StartPayButton.class).get(0).isEnabled());
		tap(amount(banned, 50));
		assertTrue(all(banned, StartPayButton.class).get(0).isEnabled());

		open(0, true);
		ViewGroup card = choose("china_mobile");
		tap(amount(card, 30));
		int before = StandInNetwork.payments.orders.size();
		pay(card);
		// Pay without a card number is refused by toast.
		assertEquals("请输入卡号", ShadowToast.getTextOfLatestToast());

		List<EditText> fields = all(card, EditText.class);
		fields.get(0).setText("13800000000000001");
		fields.get(1).setText("987654321");
		pay(card);
		// A card the server does not hold fails after a round trip, and the failure leaves no
		// order.
		await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败！"));
		assertEquals(before, StandInNetwork.payments.orders.size());

		// After the card is loaded the server accepts it, records the order and the screen
		// finishes with finished.
		StandInNetwork.payments.loadCard("13800000000000001", "987654321");
		pay(card);
		PayApiServer.Order order = awaitOrder(before);
		assertEquals("yeepay/card china_mobile 30", order.endpoint + " " + order.payway + " " + order.amount);
		await(() -> screen.isFinishing());
		assertEquals("卡号密码正在验证中,请耐心等待1分钟.", ShadowToast.getTextOfLatestToast());
		assertEquals("[finished]", told.toString());
	}

	@Test
	public void manualPayShowsItsInformationAndMmPayTakesAnAmount() {
		open(0, true);
		ViewGroup manual = choose("manualpay");
		assertTrue(manual instanceof ManualPayView);
		// The manual view shows the player's account name.
		assertTrue(text(manual).contains("充值帐号：player7") && text(manual).contains("客服"));

		ViewGroup mm = choose("mmpay");
		tap(amount(mm, 50));
		// Tapping an mm amount selects it and updates the currency text, 50 becoming 500.
		assertTrue(amount(mm, 50).isSelected());
		assertTrue(text(mm).contains("充值50元，获得500金币"));
	}
}
