/*
 * Runs the gcld game activity with the SDK initialised and checks two screens. The first is the
 * exit confirm that MessageBox shows: OK writes exitApp to the engine log, and Cancel writes
 * nothing. The second is the CrashHandler screen that a native crash starts: report uploads the
 * stack, a log file and a dump through StandInNetwork.crash, then deletes the dump and finishes,
 * while close finishes without uploading.
 */
package com.veldavia.gcld.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.veldavia.gcld.zendanix.gcld;
import com.veldavia.gcld.zendanix2.R;

import mobi.zendanix.sdk.game.GameSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;

import standin.CrashServer;
import standin.StandInNetwork;

/** The exit confirm and the crash screen, the engine's calls made on gcld as the start example launches it. */
@RunWith(RobolectricTestRunner.class)
public class ExitAndCrashTest {

	private gcld game;

	@Before
	public void startGame() throws Exception {
		StandInNetwork.start();
		game = Robolectric.buildActivity(gcld.class).setup().get();
		// the SDK's init and activate show and close their progress dialogs; let them end first
		assertTrue(Await.until(() -> GameSDK.getInstance().isInitalized()));
	}

	private AlertDialog exitDialog() {
		// The dialog shows its own title and message whatever is passed, and the idle lets the
		// posted show run.
		MessageBox.ShowExitConfirm("title", "message");
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		assertEquals("你确定退出游戏吗？", shadowOf(dialog).getMessage().toString());
		assertEquals("提示", shadowOf(dialog).getTitle().toString());
		return dialog;
	}

	@Test
	public void exitConfirmOkReachesTheEngineAndCancelDoesNot() throws Exception {
		// Counts the engine log lines so far; exitApp must be the first line written after them.
		int before = EngineLog.lines().size();
		exitDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(before, EngineLog.lines().size());

		AlertDialog dialog = exitDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("exitApp", EngineLog.lines().get(before));
		assertFalse(dialog.isShowing());
	}

	private CrashHandler crashScreen(String stack) {
		CrashHandler.onNativeCrashed(stack);
		// onNativeCrashed starts the crash screen from the game activity, and the test builds it
		// from that recorded intent.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(CrashHandler.class.getName(), started.getComponent().getClassName());
		CrashHandler screen = Robolectric.buildActivity(CrashHandler.class, started).setup().get();
		assertEquals(screen.getString(R.string.crash_tip), ((TextView) screen.findViewById(R.id.crashText)).getText().toString());
		return screen;
	}

	@Test
	public void reportUploadsTheDumpAndLogsThenCloses() throws Exception {
		CrashHandler screen = crashScreen("lua stack: main.lua:12");
		File dump = new File(screen.getApplication().getFilesDir(), "game.dmp");
		// The bytes include 0 and 0xff, so the upload must keep binary data unchanged.
		byte[] dumpBytes = { 1, 2, 3, 0, (byte) 0xff };
		Files.write(dump.toPath(), dumpBytes);
		// The log file's text is expected in msg after a line reading msg2.
		Files.write(new File(screen.getApplication().getFilesDir(), "interface2.log").toPath(), "login ok".getBytes(StandardCharsets.UTF_8));
		// Clears parts left by earlier uploads, so only this report is checked.
		StandInNetwork.crash.parts.clear();

		screen.findViewById(R.id.report).performClick();
		// The upload finishes off the main thread, and afterwards the screen finishes and the dump
		// file is gone.
		assertTrue(Await.until(screen::isFinishing));
		assertFalse(dump.exists());
		assertEquals("mobile_gcld_android", StandInNetwork.crash.part("game").text());
		String msg = StandInNetwork.crash.part("msg").text();
		assertTrue(msg.contains("lua stack: main.lua:12"));
		assertTrue(msg.contains("\nmsg2\nlogin ok"));
		CrashServer.Part file = StandInNetwork.crash.part("file");
		assertNotNull(file);
		assertEquals("game.dmp", file.filename);
		assertArrayEquals(dumpBytes, file.data);
	}

	@Test
	public void reportStillUnderWayAfterFourSecondsIsNotCalledFailed() throws Exception {
		CrashHandler screen = crashScreen("stack");
		File dump = new File(screen.getApplication().getFilesDir(), "slow.dmp");
		Files.write(dump.toPath(), new byte[] { 7, 8, 9 });

		screen.findViewById(R.id.report).performClick();
		// 4 s pass on the device while the upload runs, as on a slow mobile link (connect timeout 5 s)
		ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
		// Despite the clock jump, the upload still completes, the screen finishes and the dump is
		// deleted.
		assertTrue(Await.until(screen::isFinishing));
		assertFalse(dump.exists());
	}

	@Test
	public void closeFinishesWithoutUploading() throws Exception {
		StandInNetwork.crash.parts.clear();
		CrashHandler screen = crashScreen("stack");
		// Close finishes at once, and no part reaches the crash server.
		screen.findViewById(R.id.close).performClick();
		assertTrue(screen.isFinishing());
		assertTrue(StandInNetwork.crash.parts.isEmpty());
	}
}
