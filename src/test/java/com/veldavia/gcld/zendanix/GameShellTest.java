package com.veldavia.gcld.zendanix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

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
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.components.button.LoginButton;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.LoginActivity;
import mobi.zendanix.sdk.game.activity.PaymentActivity;
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.floatbox.button.FloatButton;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuCenter;
import mobi.zendanix.sdk.game.floatbox.button.FloatMenuPay;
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

import standin.StandInNetwork;

/** G2-G7 and G10: the engine's calls on the channel layer, made on gcld as the start example launches it. */
@RunWith(RobolectricTestRunner.class)
public class GameShellTest {

	private gcld game;
	private int seen;

	@Before
	public void startGame() throws Exception {
		StandInNetwork.start();
		game = Robolectric.buildActivity(gcld.class).setup().get();
		waitFor(() -> GameSDK.getInstance().isInitalized());
		seen = EngineLog.lines().size();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(done.getAsBoolean());
	}

	/** What the engine received since the game started. */
	private List<String> engine() throws Exception {
		List<String> lines = EngineLog.lines();
		return lines.subList(seen, lines.size());
	}

	private static <T extends Activity> T open(Class<T> type, Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static <T> List<T> find(View view, Class<T> type, List<T> found) {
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

	static <T> T first(View root, Class<T> type) {
		List<T> found = find(root, type, new ArrayList<T>());
		assertFalse(type.getSimpleName(), found.isEmpty());
		return found.get(0);
	}

	/** The windows the game's WindowManager holds that show the float button. */
	private List<FloatButton> floatButtons() {
		ShadowWindowManagerImpl windows = Shadow.extract(game.getWindowManager());
		List<FloatButton> found = new ArrayList<>();
		for (View window : windows.getViews()) {
			find(window, FloatButton.class, found);
		}
		return found;
	}

	private LoginActivity loginScreen() {
		ChannelManager.getInstance().login();
		return open(LoginActivity.class, game);
	}

	@Test
	public void backOnTheLoginScreenFinishesTheGame() throws Exception {
		LoginActivity screen = loginScreen();
		screen.onBackPressed();
		assertTrue(screen.isFinishing());
		assertTrue(game.isFinishing());
		assertTrue(engine().isEmpty());
	}

	private void enterGame() {
		ChannelManager.getInstance().updatePlayerInfo("12", "S12", "30", "acc7", "Hero");
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void enterGameSendsTheStatAndShowsTheFloatButton() throws Exception {
		assertTrue(floatButtons().isEmpty());
		enterGame();
		assertEquals(Arrays.asList("12", "S12", "30", "acc7", "Hero"), Arrays.asList(MiniSDKManager.getInstance().getLastLogin()));
		assertEquals(1, floatButtons().size());
		assertTrue(floatButtons().get(0).isShown());
	}

	@Test
	public void destroyRemovesTheFloatButtonAndStopsNotifications() throws Exception {
		enterGame();
		ChannelManager.getInstance().destorySDK();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(floatButtons().isEmpty());
		Intent stopped = shadowOf(game.getApplication()).getNextStoppedService();
		assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
	}
}
