/*
 * Checks the float button that ChannelManager.enterGame places over gcld, its popup menu, and the
 * SMContainerActivity pages the menu opens. Each test launches gcld and waits for GameSDK to
 * initialise; login() creates and logs in a new account, and floatBox() enters the game and
 * returns GameSDK.box. Menu entries are clicked and the next intent game started is built into a
 * page. Helpers find only shown views, tap by exact text, and wait for toasts. Server effects are
 * read back from Accounts and StandInNetwork.
 */
package mobi.zendanix.sdk.game.floatbox.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.gcld.helper.Await;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.veldavia.gcld.channel.ChannelManager;
import com.veldavia.gcld.zendanix.gcld;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.game.Constants;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.activity.SMContainerActivity;
import mobi.zendanix.sdk.game.callback.LoginCallback;
import mobi.zendanix.sdk.game.object.UserInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInNetwork;

/** The float button as the game's enterGame puts it on gcld, its menu and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class FloatBoxTest {

	/**
	 * Static, so names stay distinct across tests in one run.
	 */
	private static int accounts;
	private gcld game;
	private String name;

	@Before
	public void startGame() throws Exception {
		StandInNetwork.start();
		game = Robolectric.buildActivity(gcld.class).setup().get();
		await(() -> GameSDK.getInstance().isInitalized());
	}

	private void login() {
		// e.g. millis ending in 12345 with counter 0 gives "float123450"; fresh names keep
		// bindings and records apart.
		name = "float" + System.currentTimeMillis() % 100000 + accounts++;
		Accounts.add(name, "secret1");
		GameSDK.getInstance().login(name, "secret1", new LoginCallback() {
			@Override
			public void onLoginSuccess(UserInfo userInfo) {
			}

			// Failures are ignored here; the await below fails instead.
			@Override
			public void onFailure(int errorCode, String errorMessage) {
			}
		});
		await(() -> GameSDK.getInstance().getUserInfo() != null);
	}

	private FloatBox floatBox() {
		// Entering the game creates and shows the box; idling lets the window work posted by that
		// run.
		ChannelManager.getInstance().enterGame("1");
		idle();
		return GameSDK.getInstance().box;
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void await(BooleanSupplier condition) {
		// Fails with a plain assertion on time-out.
		assertTrue(Await.until(condition));
	}

	private static void touch(View v, int action, float x, float y) {
		// downTime 0 and metaState 0; recycling after dispatch hands the event back to the pool.
		MotionEvent e = MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	@Test
	public void floatButtonIsShownDraggedSnappedAndTappedToTheMenu() {
		FloatBox box = floatBox();
		assertTrue(box.floatView.isShown());
		WindowManager.LayoutParams window = (WindowManager.LayoutParams) box.mFloatLayout.getLayoutParams();
		assertEquals(0, window.x);
		// A drag puts the button's centre under the finger, so x becomes 250 minus half the width.
		int half = box.floatView.getMeasuredWidth() / 2;

		touch(box.floatView, MotionEvent.ACTION_DOWN, 10, window.y + 10);
		touch(box.floatView, MotionEvent.ACTION_MOVE, 250, 100);
		idle();
		assertEquals(250 - half, window.x);
		assertEquals(100 - half, window.y);
		touch(box.floatView, MotionEvent.ACTION_MOVE, 260, 110); // jitter under 30px is ignored
		assertEquals(250 - half, window.x);
		touch(box.floatView, MotionEvent.ACTION_UP, 260, 110);
		idle();
		assertEquals(250 - half, window.x); // nearer the top than the right: snapped to the top
		assertEquals(0, window.y);
		assertNull(box.floatPopupMenu); // the drag did not click

		box.floatView.performClick();
		idle();
		assertTrue(box.floatPopupMenu.isShowing());
		assertSame(box.menuView, box.floatPopupMenu.getContentView());
		// the menu opens just below the button, where the drag left it
		int[] button = new int[2];
		box.floatView.getLocationOnScreen(button);
		// The popup's window parameters are reached through the menu's root view.
		WindowManager.LayoutParams popup = (WindowManager.LayoutParams) box.menuView.getRootView().getLayoutParams();
		assertEquals(button[0], popup.x);
		assertEquals(button[1] + box.floatView.getHeight(), popup.y);

		// Removing the box hides it, and enterGame shows it again.
		GameSDK.removeFloatBox();
		idle();
		assertFalse(box.floatView.isShown());
		assertTrue(floatBox().floatView.isShown()); // entering the game again shows it again
	}

	@Test
	public void menuEntriesOpenTheirPagesAndCheckLogin() throws Exception {
		FloatBox box = floatBox();
		box.floatView.performClick();
		idle();
		FloatBoxMenuView menu = box.menuView;
		for (View needsLogin : new View[] { menu.buttonUserCenter, menu.buttonUserMessages, menu.buttonPayment }) {
			// Reset so a toast from the previous entry cannot satisfy the check.
			ShadowToast.reset();
			assertNull(menu(box, needsLogin));
			assertEquals("您还未登录910帐号,请先登录.", ShadowToast.getTextOfLatestToast());
		}
		SMContainerActivity forum = menu(box, menu.buttonBBS);
		assertTrue(showsText(forum, "游戏论坛"));
		assertEquals(Constants.GAMES_BBS_URL, loadedUrl(forum));
		SMContainerActivity area = menu(box, menu.buttonGamesArea);
		assertTrue(showsText(area, "游戏专区"));
		assertEquals(Constants.GAMES_PRIVATE_AREA_URL, loadedUrl(area));

		login();
		SMContainerActivity centre = menu(box, menu.buttonUserCenter);
		assertTrue(showsText(centre, "用户中心") && showsText(centre, name) && showsText(centre, "注销帐号"));
		assertTrue(showsText(menu(box, menu.buttonUserMessages), "消息中心"));
		// the game's pay listener: the amount strip (its tiles pay through the engine)
		menu(box, menu.buttonPayment);
		// amountLayout is static, and a second tap on the pay entry hides the strip again.
		assertEquals(View.VISIBLE, FloatBoxMenuView.amountLayout.getVisibility());
		menu(box, menu.buttonPayment);
		assertEquals(View.GONE, FloatBoxMenuView.amountLayout.getVisibility());
		// with no pay listener the pay entry is the client centre
		GameSDK.getInstance().setGameSDKFloatPaymentListener(null);
		SMContainerActivity clientCentre = menu(box, menu.buttonPayment);
		assertTrue(showsText(clientCentre, "客服中心") && showsText(clientCentre, "常见问题"));
	}

	private static int listed(SMContainerActivity page) {
		List<ListView> lists = shown(page.getWindow().getDecorView(), ListView.class);
		// Returns -1 when no list is shown or it has no adapter yet, else the row count, so an
		// await can wait for loading.
		return lists.isEmpty() || lists.get(0).getAdapter() == null ? -1 : lists.get(0).getAdapter().getCount();
	}

	@Test
	public void userCentreRecordsAboutAndLogout() {
		SMContainerActivity page = userCentre();
		// Records are added after the page opens; the tabs fetch them when tapped.
		StandInNetwork.userCentre.payment(name, "order1", 30, 1);
		StandInNetwork.userCentre.payment(name, "order2", 100, 1);
		StandInNetwork.userCentre.played(name, "游戏1", "一区");

		tap(page, "消费明细");
		await(() -> listed(page) == 2); // the 成功 tab first
		assertTrue(showsText(page, "order1"));
		tap(page, "失败");
		assertEquals("没有该选项的数据", ShadowToast.getTextOfLatestToast());
		tap(page, "游戏记录");
		await(() -> listed(page) == 1);
		assertTrue(showsText(page, "游戏1  一区"));
		// Back returns from the sub page to the user centre list.
		page.onBackPressed();
		tap(page, "关于我们");
		assertEquals(Constants.ABOUT_UP_URL, loadedUrl(page));
		page.onBackPressed();

		tap(page, "注销帐号");
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("确定要注销帐号?", shadowOf(dialog).getMessage().toString());
		// Cancelling the dialog leaves both the page and the game running.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(page.isFinishing() || game.isFinishing());
		// OK ends the game through logout()'s listener
	}

	@Test
	public void accountSecurityChangesPasswordAndBindsPhoneAndEmail() {
		SMContainerActivity page = userCentre();
		tap(page, "账户安全");

		tap(page, "修改登录密码");
		// Fills old, new and confirm in order; a mismatched confirm is refused before any request.
		type(page, "secret1", "secret2", "secret3");
		tap(page, "重置密码");
		assertEquals("确认密码和新密码必须一致", ShadowToast.getTextOfLatestToast());
		type(page, "secret1", "secret2", "secret2");
		tap(page, "重置密码");
		awaitToast("密码修改成功,请牢记您的新密码");
		assertEquals("secret2", Accounts.find(name).password);
		page.onBackPressed();

		tap(page, "绑定手机号码");
		// "139" plus eight digits of nanoTime; substring(1) below leaves ten digits, which the
		// page rejects.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000);
		List<android.widget.Button> buttons = shown(page.getWindow().getDecorView(), android.widget.Button.class);
		// The get-code button is taken as the second-last shown Button in layout order.
		View getCode = buttons.get(buttons.size() - 2);
		type(page, phone.substring(1));
		getCode.performClick();
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		type(page, phone);
		getCode.performClick();
		awaitToast("验证码已发送到" + phone);
		// After sending, the button shows the countdown.
		assertEquals("90s", ((TextView) getCode).getText().toString());
		// the platform's SMS reaches the phone; the page reads the code out of it
		String sms = Accounts.outbox.get(Accounts.outbox.size() - 1)[1];
		Intent received = new Intent("android.provider.Telephony.SMS_RECEIVED");
		received.putExtra("pdus", new Object[] { pdu("10600000000000", sms) });
		// The page's receiver reads the code out of the SMS and fills the second field.
		page.sendBroadcast(received);
		idle();
		assertEquals(Accounts.codeSentTo(phone), shown(page.getWindow().getDecorView(), EditText.class).get(1).getText().toString());
		tap(page, "确认提交");
		awaitToast("手机绑定成功");
		assertEquals(phone, Accounts.find(name).phone);
		page.onBackPressed();

		tap(page, "绑定安全邮箱");
		String email = name + "@example.com";
		buttons = shown(page.getWindow().getDecorView(), android.widget.Button.class);
		getCode = buttons.get(buttons.size() - 2);
		type(page, email);
		assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS,
				shown(page.getWindow().getDecorView(), EditText.class).get(0).getInputType());
		tap(page, "确认提交");
		assertEquals("请输入校验码", ShadowToast.getTextOfLatestToast());
		getCode.performClick();
		awaitToast("验证码已发送到" + email);
		String mail = Accounts.outbox.get(Accounts.outbox.size() - 1)[1];
		// The code is the mail text with every non-digit removed.
		type(page, email, mail.replaceAll("\\D", ""));
		tap(page, "确认提交");
		awaitToast("邮箱绑定成功");
		assertEquals(email, Accounts.find(name).email);
	}

	@Test
	public void theSdksPasswordPageChangesTheLoggedInUsersPassword() {
		login();
		View page = GameSDK.getInstance().displayModifyPasswordView(game);
		idle();
		// The first TextView of the password view names the logged-in user.
		assertTrue(shown(page, TextView.class).get(0).getText().toString().contains(name));
		List<EditText> fields = shown(page, EditText.class);
		fields.get(0).setText("secret1");
		fields.get(1).setText("secret2");
		fields.get(2).setText("secret2");
		shown(page, android.widget.Button.class).get(0).performClick();
		awaitToast("密码修改成功,请牢记您的新密码");
		assertEquals("secret2", Accounts.find(name).password);
	}

	/** An SMS-DELIVER PDU as the phone's modem hands it over: from, UCS-2 text. */
	private static byte[] pdu(String from, String text) {
		// Builds only the fields the test needs, in SMS-DELIVER order.
		java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
		out.write(0); // no service centre address
		out.write(0x04); // SMS-DELIVER
		// The address length is counted in digits, not octets, e.g. 14 for the sender used above.
		out.write(from.length());
		// Type-of-address octet.
		out.write(0x81);
		// An odd digit count gets an F filler so pairs come out even.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// Each pair is written low nibble first, e.g. "10" becomes 0x01.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0); // protocol
		out.write(0x08); // UCS-2
		out.write(new byte[] { 0x52, 0x21, 0x21, 0x21, 0x00, 0x00, 0x00 }, 0, 7); // time stamp
		byte[] body = text.getBytes(java.nio.charset.StandardCharsets.UTF_16BE);
		// The user data length is the byte count of the UTF-16BE text, two per character.
		out.write(body.length);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	@Test
	public void clientCentreAndMessageCentre() {
		SMContainerActivity page = userCentre();
		Accounts.addMessage(name, "活动", "今晚八点开服");
		tap(page, "客户中心");
		assertEquals("http://www.helpdesk.example/service/mobile/", loadedUrl(page));
		tap(page, "提意见");
		// A ten-digit phone is refused before submitting.
		type(page, "充值没有到帐", "1381234567");
		tap(page, "提        交");
		assertEquals("输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(page, "充值没有到帐", "13812345678");
		tap(page, "提        交");
		awaitToast("提交成功，我们会尽快处理");
		String[] problem = StandInNetwork.userCentre.problems.get(StandInNetwork.userCentre.problems.size() - 1);
		// The stored record is compared with its fields joined by "|".
		assertEquals(name + "|充值没有到帐|13812345678;0", String.join("|", problem));
		page.onBackPressed();

		tap(page, "消息中心");
		// Title and body appear in one TextView separated by a newline.
		await(() -> showsText(page, "活动\n今晚八点开服"));
	}

	/** The shown views of a type under root, in layout order. */
	private static <T extends View> List<T> shown(View root, Class<T> type) {
		// isShown holds only when the view and all its ancestors are visible, so hidden branches
		// add nothing.
		List<T> found = new ArrayList<>();
		if (root.isShown() && type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				found.addAll(shown(((ViewGroup) root).getChildAt(i), type));
			}
		}
		return found;
	}

	/** Taps the shown view with this text (or the row holding it). */
	private static void tap(SMContainerActivity page, String text) {
		for (TextView v : shown(page.getWindow().getDecorView(), TextView.class)) {
			if (v.getText().toString().equals(text)) {
				View target = v;
				// Climbs from the text to the first clickable ancestor, such as a list row.
				while (!target.isClickable()) {
					target = (View) target.getParent();
				}
				target.performClick();
				idle();
				return;
			}
		}
		throw new AssertionError("no " + text + " shown");
	}

	private static boolean showsText(SMContainerActivity page, String text) {
		for (TextView v : shown(page.getWindow().getDecorView(), TextView.class)) {
			if (v.getText().toString().contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static String loadedUrl(SMContainerActivity page) {
		List<WebView> webViews = shown(page.getWindow().getDecorView(), WebView.class);
		// The last shown WebView is taken, because pages stack inside the container.
		return shadowOf(webViews.get(webViews.size() - 1)).getLastLoadedUrl();
	}

	private static void type(SMContainerActivity page, String... texts) {
		// Fills the first shown fields in layout order, one text each.
		List<EditText> fields = shown(page.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < texts.length; i++) {
			fields.get(i).setText(texts[i]);
		}
	}

	private static void awaitToast(String text) {
		await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Taps a float menu entry; returns the page it opens, or null when it opens none. */
	private SMContainerActivity menu(FloatBox box, View entry) {
		// The popup is reopened if an earlier entry closed it.
		if (!box.floatPopupMenu.isShowing()) {
			box.floatView.performClick();
			idle();
		}
		entry.performClick();
		idle();
		// Pages are started from game, so its next started intent is the one this entry opened.
		Intent started = shadowOf(game).getNextStartedActivity();
		return started == null ? null : Robolectric.buildActivity(SMContainerActivity.class, started).setup().get();
	}

	private SMContainerActivity userCentre() {
		// Login comes first because the user centre entry needs it.
		login();
		FloatBox box = floatBox();
		box.floatView.performClick();
		idle();
		return menu(box, box.menuView.buttonUserCenter);
	}
}
