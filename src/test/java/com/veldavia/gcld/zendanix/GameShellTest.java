/*
 * Drives the gcld activity in Robolectric and checks what the channel layer does for it:
 * ChannelManager calls for login, pay, player info, logout and destroy, and the SDK screens and
 * float menu they lead to. Before every test, StandInNetwork is started, gcld is built, and the
 * test waits for GameSDK to report itself initialised. Tests then compare the JSON lines EngineLog
 * received afterwards with what the engine should get. Screens are reached by popping the next
 * started intent and building that activity from it, so intents must be consumed in the order the
 * code starts them.
 */
package com.veldavia.gcld.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.gcld.helper.Await;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.flgame.minisdk.MiniSDKManager;
import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.helper.EngineLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mobi.zendanix.sdk.components.button.LoginButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.LoginActivity;
import mobi.zendanix.sdk.game.activity.PaymentActivity;
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.floatbox.button.FloatButton;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuCenter;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuPay;
import mobi.zendanix.sdk.game.floatbox.button.TopPayButton;
import mobi.zendanix.sdk.game.object.PaymentInfo;
import mobi.zendanix.sdk.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import standin.Accounts;
import standin.StandInNetwork;

/** The engine's calls on the channel layer, made on gcld as the start example launches it. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	/**
	 * The activity built in startGame; its shadow queues the intents the SDK starts, and its
	 * window manager holds the float button's window.
	 */
	private gcld game;
	/**
	 * Size of EngineLog once initialisation finished; engine() returns only lines from this index
	 * on, and a test can raise it to skip the lines of earlier steps.
	 */
	private int seen;

	@Before
	public void startGame() throws Exception {
		// The network has to be running before gcld is set up, because the next line waits for the
		// SDK it starts to report itself initialised.
		StandInNetwork.start();
		game = Robolectric.buildActivity(gcld.class).setup().get();
		assertTrue(Await.until(() -> GameSDK.getInstance().isInitalized()));
		// Taken after initialisation, so lines sent while the SDK started are never compared.
		seen = EngineLog.lines().size();
	}

	/** What the engine received since the game started. */
	private List<String> engine() throws Exception {
		List<String> lines = EngineLog.lines();
		// A view of the log from index seen onward; it is empty when nothing new arrived, as
		// backOnTheLoginScreenFinishesTheGame expects.
		return lines.subList(seen, lines.size());
	}

	private static <T extends Activity> T open(Class<T> type, Activity from) {
		// Pops the next intent started from the activity, so repeated calls see later starts in
		// order; its component has to name the expected class before the activity is built and run
		// through setup with that intent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * Depth-first with a parent before its children, so found keeps the tree order; every match in
	 * every subtree is collected, hidden ones too, and the same list is returned.
	 */
	private static <T> List<T> find(View view, Class<T> type, List<T> found) {
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	private static <T> T first(View root, Class<T> type) {
		List<T> found = find(root, type, new ArrayList<T>());
		// Fails with the type's simple name as its message when nothing matches, instead of an
		// index error on the next line.
		assertFalse(type.getSimpleName(), found.isEmpty());
		return found.get(0);
	}

	/**
	 * Matches the whole displayed text exactly; the first TextView in tree order wins, and buttons
	 * count because Button extends TextView.
	 */
	private static View withText(View root, String text) {
		for (TextView view : find(root, TextView.class, new ArrayList<TextView>())) {
			if (text.equals(view.getText().toString())) {
				return view;
			}
		}
		throw new AssertionError("no view shows " + text);
	}

	/** The windows the game's WindowManager holds that show the float button. */
	private List<FloatButton> floatButtons() {
		// Robolectric's shadow of the game's WindowManager lists every view added to it, which is
		// where the float button's window is found.
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		List<FloatButton> found = new ArrayList<>();
		for (View window : windows.getViews()) {
			find(window, FloatButton.class, found);
		}
		return found;
	}

	private LoginActivity loginScreen() {
		// Asks the channel layer to log in; the LoginActivity intent it starts is then popped from
		// game's queue.
		ChannelManager.getInstance().login();
		return open(LoginActivity.class, game);
	}

	/** A player's login through LoginActivity, as ChannelManager.login() opens it. */
	private void logIn(String account, String password) throws Exception {
		// A new account gets a phone number because, as LoginScreensTest shows, an account without
		// one is led on to a phone-binding screen after login.
		if (Accounts.find(account) == null) {
			Accounts.add(account, password).phone = "13800138000";
		}
		LoginActivity screen = loginScreen();
		View root = screen.getWindow().getDecorView();
		List<EditText> fields = find(root, EditText.class, new ArrayList<EditText>());
		// The first EditText in tree order takes the account and the second the password.
		fields.get(0).setText(account);
		fields.get(1).setText(password);
		first(root, LoginButton.class).performClick();
		// The login reply arrives asynchronously, and the screen finishing marks its end.
		assertTrue(Await.until(screen::isFinishing));
	}

	@Test
	public void loginHandsTheEngineTheUserAndSession() throws Exception {
		logIn("Player01", "secret1");
		// The expected session is whatever Accounts holds for the player after login; it must not
		// be empty for the JSON comparison to mean anything.
		String session = Accounts.find("Player01").session;
		assertFalse(session.isEmpty());
		assertEquals(Arrays.asList("{\"state\":1,\"channelId\":\"and_zendanix\",\"action\":\"login\",\"user_id\":\"Player01\",\"session_id\":\""
				+ session + "\"}"), engine());
	}

	@Test
	public void backOnTheLoginScreenFinishesTheGame() throws Exception {
		LoginActivity screen = loginScreen();
		// Back on the login screen has to finish both the screen and the game without sending the
		// engine anything.
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertTrue(game.isFinishing());
		assertTrue(engine().isEmpty());
	}

	@Test
	public void payOpensThePaymentScreenForTheOrder() throws Exception {
		logIn("Player01", "secret1");
		// The fifth argument is the server id and the last is account data in JSON form; idling
		// the main looper afterwards runs the work the call posted.
		ChannelManager.getInstance().pay("9001", "p7", "元宝", "12", "{\"money\":3000,\"gold\":300,\"itemId\":\"i5\",\"orderId\":\"ord9\"}");
		shadowOf(Looper.getMainLooper()).idle();
		PaymentActivity screen = open(PaymentActivity.class, game);
		PaymentInfo info = (PaymentInfo) screen.getIntent().getSerializableExtra("payment_info");
		// Traced from the call: money 3000 arrives as request amount 30, the "12" argument as
		// server id 12, and orderId, the second argument and itemId are joined with '#' into
		// ord9#p7#i5.
		assertEquals(30, info.getRequestAmount());
		assertEquals(12, info.getServerId());
		assertEquals("ord9#p7#i5", info.getCpOrderId());
	}

	@Test
	public void payWithAccountDataNotWholeOpensNoPaymentScreen() throws Exception {
		logIn("Player01", "secret1");
		// Account data that is not JSON starts no screen.
		ChannelManager.getInstance().pay("9001", "p7", "元宝", "12", "money=3000");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
		ChannelManager.getInstance().pay("9001", "p7", "元宝", "12", "{\"money\":3000,\"gold\":300,\"itemId\":\"i5\",\"orderId\":\"ord9\"}");
		shadowOf(Looper.getMainLooper()).idle();
		// Consumes the payment intent of the whole request, so the final assertNull concerns only
		// the third call.
		open(PaymentActivity.class, game);
		// JSON that has no orderId starts no screen either.
		ChannelManager.getInstance().pay("9002", "p8", "元宝", "12", "{\"money\":600,\"gold\":60,\"itemId\":\"i6\"}");
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(game).getNextStartedActivity());
	}

	private void enterGame() {
		// Server id, server name, level, account and role name, in the order the mini SDK is
		// expected to keep them.
		ChannelManager.getInstance().updatePlayerInfo("12", "S12", "30", "acc7", "Hero");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enterGameSendsTheStatAndShowsTheFloatButton() throws Exception {
		assertTrue(floatButtons().isEmpty());
		enterGame();
		// The mini SDK's last login holds the five values exactly as they were passed.
		assertEquals(Arrays.asList("12", "S12", "30", "acc7", "Hero"), Arrays.asList(MiniSDKManager.getInstance().getLastLogin()));
		assertEquals(1, floatButtons().size());
		assertTrue(floatButtons().get(0).isShown());
	}

	/** The float button tapped, then the menu's tile of the given type. */
	private void tapFloatMenu(Class<? extends View> tile) {
		// The tap opens the menu held in GameSDK.box.menuView; idling before the second tap lets
		// it be built.
		floatButtons().get(0).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		first(GameSDK.getInstance().box.menuView, tile).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private SMContainerActivity userCentre() {
		tapFloatMenu(FloatMenuCenter.class);
		return open(SMContainerActivity.class, game);
	}

	@Test
	public void userCentreLogoutFinishesTheGameOnceLogoutIsCalled() throws Exception {
		logIn("Player01", "secret1");
		enterGame();
		ChannelManager.getInstance().logout();
		// logout() alone leaves the game running; the game finishes only after the user confirms
		// logout in the user centre.
		assertFalse(game.isFinishing());
		SMContainerActivity centre = userCentre();
		withText(centre.getWindow().getDecorView(), "注销帐号").performClick();
		// The confirmation the logout entry raised is the latest dialog Robolectric recorded.
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(centre.isFinishing());
		assertTrue(game.isFinishing());
	}

	@Test
	public void destroyRemovesTheFloatButtonAndStopsNotifications() throws Exception {
		enterGame();
		// destorySDK is the channel layer's method name as it stands.
		ChannelManager.getInstance().destorySDK();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(floatButtons().isEmpty());
		// The application's shadow records stopped services; the next one has to be
		// NotificationService.
		Intent stopped = shadowOf(game.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
	}

	@Test
	public void floatPayHandsTheEngineTheItemOfTheAmount() throws Exception {
		logIn("Player01", "secret1");
		enterGame();
		// Moved past the login and enter-game lines, so only the pay line is compared.
		seen = EngineLog.lines().size();
		tapFloatMenu(FloatMenuPay.class);
		// The text sits inside the tile; its parent is the view that takes the tap.
		View amount = (View) withText(GameSDK.getInstance().box.menuView, "100元").getParent();
		assertTrue(amount.isShown());
		amount.performClick();
		// The 100元 tile hands the engine item 3.
		assertEquals(Arrays.asList("{\"state\":1,\"channelId\":\"and_zendanix\",\"action\":\"zendanix_pay\",\"item\":3}"), engine());

		// The user centre's own pay button names no amount (0, not in the list): the first item.
		SMContainerActivity centre = userCentre();
		seen = EngineLog.lines().size();
		first(centre.getWindow().getDecorView(), TopPayButton.class).performClick();
		assertTrue(centre.isFinishing());
		assertEquals(Arrays.asList("{\"state\":1,\"channelId\":\"and_zendanix\",\"action\":\"zendanix_pay\",\"item\":1}"), engine());
	}
}
