/*
 * Exercises the SDK's own login flows in Robolectric against StandInNetwork and the Accounts
 * records: account login, registration, SMS quick register, saved accounts, password recovery,
 * phone binding and notifications. Before every test, GameSDK is initialised on a plain Activity,
 * and LoginActivity is opened through GameSDK.sdkLogin, whose listener records successes in logins
 * and cancellations in cancels. Screens are followed by popping started intents from the context
 * that started them. Views are found only while shown, so field and text indices follow whichever
 * screen is visible. Network results arrive asynchronously, so steps wait with await or for a
 * toast.
 */
package mobi.zendanix.sdk.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.gcld.helper.Await;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import mobi.zendanix.sdk.components.button.PullDownImage;
import mobi.zendanix.sdk.game.GameSDK;
import mobi.zendanix.sdk.game.GameSDKInitListener;
import mobi.zendanix.sdk.game.GameSDKLoginListener;
import mobi.zendanix.sdk.game.activity.view.FindPasswordMethods;
import mobi.zendanix.sdk.game.activity.view.FindPasswordView;
import mobi.zendanix.sdk.game.activity.view.LoginView;
import mobi.zendanix.sdk.game.object.UserInfo;
import mobi.zendanix.sdk.service.NotificationService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import standin.Accounts;
import standin.StandInNetwork;

/** The login screens from LoginActivity as GameSDK.sdkLogin opens it, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

	/**
	 * A plain Activity, not gcld, hosts the SDK here; the intents the SDK starts from it are
	 * queued on its shadow.
	 */
	private Activity game;
	/**
	 * One entry per onLoginSucess, in order, so tests can count logins and read each user.
	 */
	private final List<UserInfo> logins = new ArrayList<>();
	/**
	 * Counts onLoginCancelled calls across the test.
	 */
	private int cancels;

	@Before
	public void initSdk() throws Exception {
		StandInNetwork.start();
		// the phone has an sd-card, where the SDK keeps the saved accounts
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		game = Robolectric.buildActivity(Activity.class).setup().get();
		// A one-element array lets the anonymous listener set a flag the test reads after initSDK
		// returns.
		final boolean[] done = { false };
		GameSDK.initSDK(game, "0", new String[] { "10" }, new GameSDKInitListener() {
			public void onInitSuccess() {
				done[0] = true;
			}

			public void onInitFailure(String message) {
			}
		});
		// onInitFailure leaves done false, so a failed start ends in a "timed out" failure.
		await(() -> done[0]);
	}

	/**
	 * The tests set SIM_STATE_ABSENT before the register screen path and SIM_STATE_READY before
	 * the SMS quick register path.
	 */
	private void sim(int state) {
		shadowOf((TelephonyManager) game.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(state);
	}

	private LoginActivity openLogin() {
		return openLoginScreen().get();
	}

	/**
	 * Returns the controller rather than the activity, so a test can drive the screen's lifecycle,
	 * such as destroying it.
	 */
	private ActivityController<LoginActivity> openLoginScreen() {
		GameSDK.sdkLogin(game, new GameSDKLoginListener() {
			public void onLoginSucess(UserInfo user) {
				logins.add(user);
			}

			public void onLoginCancelled() {
				cancels++;
			}
		});
		return started(LoginActivity.class, game);
	}

	/**
	 * Fills the first two shown fields, then waits until the screen finishes; the returned
	 * activity's queue holds any screen started after login.
	 */
	private LoginActivity login(String name, String password) throws Exception {
		LoginActivity login = openLogin();
		field(login, 0).setText(name);
		field(login, 1).setText(password);
		click(login, "登录");
		await(login::isFinishing);
		return login;
	}

	private static <A extends Activity> A next(Class<A> type, ContextWrapper from) {
		return started(type, from).get();
	}

	/**
	 * Takes a ContextWrapper so a Service's starts can be followed too, as opensLatest does with
	 * NotificationService.
	 */
	private static <A extends Activity> ActivityController<A> started(Class<A> type, ContextWrapper from) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup();
	}

	/**
	 * Appends the base-36 form of nanoTime modulo 10^9; for 123456789 the result is "Ann21i3v9".
	 * Two calls made at different moments give different names, as the register test needs for a
	 * name other than taken.
	 */
	private static String name(String prefix) {
		return prefix + Long.toString(System.nanoTime() % 1000000000L, 36);
	}

	/**
	 * Always 13 plus nine zero-padded digits; a remainder of 42 gives "13000000042".
	 */
	private static String phone() {
		return "13" + String.format("%09d", System.nanoTime() % 1000000000L);
	}

	private static void await(BooleanSupplier done) throws InterruptedException {
		assertTrue("timed out", Await.until(done));
	}

	private static <V extends View> List<V> shown(View view, Class<V> type, List<V> out) {
		// isShown also requires every ancestor to be visible, so views of a screen swapped out
		// inside the same activity are skipped.
		if (type.isInstance(view) && view.isShown()) {
			out.add(type.cast(view));
		}
		// The instanceof check stops the loop at once for views that are not groups.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			shown(((ViewGroup) view).getChildAt(i), type, out);
		}
		return out;
	}

	private static <V extends View> List<V> shown(Activity a, Class<V> type) {
		return shown(a.getWindow().getDecorView(), type, new ArrayList<V>());
	}

	private static EditText field(Activity a, int index) {
		// Indices count only shown EditTexts in tree order, so index 0 is whatever field the
		// visible screen puts first.
		return shown(a, EditText.class).get(index);
	}

	private static TextView text(Activity a, String text) {
		for (TextView v : shown(a, TextView.class)) {
			if (v.getText().toString().equals(text)) {
				return v;
			}
		}
		throw new AssertionError("no " + text);
	}

	/**
	 * Like text(), but it returns false instead of throwing, so it can be polled inside await.
	 */
	private static boolean has(Activity a, String text) {
		for (TextView v : shown(a, TextView.class)) {
			if (v.getText().toString().equals(text)) {
				return true;
			}
		}
		return false;
	}

	private static void click(Activity a, String text) {
		text(a, text).performClick();
		// Runs the work the click posted before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses the view and waits for the toast it must end in. */
	private static void press(View view, String toast) throws InterruptedException {
		// The reset keeps an earlier toast with the same text from satisfying the wait.
		ShadowToast.reset();
		view.performClick();
		await(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The button beside a field (the get-code buttons have a picture and no text). */
	private static Button besides(EditText field) {
		// Relies on the layout: the field's grandparent holds the field's row first and the button
		// second.
		return (Button) ((ViewGroup) field.getParent().getParent()).getChildAt(1);
	}

	/**
	 * Read from the SDK's saved users in storage order, which
	 * savedAccountsAreListedPickedAndDeleted shows to be oldest first.
	 */
	private static List<Object> savedNames() {
		List<Object> names = new ArrayList<>();
		for (Map<String, Object> user : GameSDK.getInstance().getUser()) {
			names.add(user.get("name"));
		}
		return names;
	}

	private static String wrong(String code) {
		// Always a six-digit code different from the one given: "111111" yields "222222", any
		// other code yields "111111".
		return code.equals("111111") ? "222222" : "111111";
	}

	@Test
	public void accountLoginRefusesEmptyAndWrongPasswordAndSavesTheAccount() throws Exception {
		String name = name("Ann");
		Accounts.add(name, "secret1").phone = phone();
		LoginActivity login = openLogin();
		field(login, 0).setText("");
		// The empty account is refused before the password is looked at.
		press(text(login, "登录"), "请输入帐号");
		field(login, 0).setText(name);
		field(login, 1).setText("secret2");
		press(text(login, "登录"), "密码错误");
		assertTrue(logins.isEmpty());

		field(login, 1).setText("secret1");
		click(login, "登录");
		await(login::isFinishing);
		UserInfo user = logins.get(0);
		assertEquals(name, user.getLoginAccount());
		assertEquals(name, GameSDK.getInstance().getSavedLoginAccount());
		assertEquals("secret1", GameSDK.getInstance().getSavedPassword());
		assertEquals(Arrays.asList(name), savedNames());
		// No further screen starts because the account has a phone; bindPhoneAfterLogin shows an
		// account without one led on to SMContainerActivity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void registerChecksTheFieldsRefusesATakenNameAndLogsIn() throws Exception {
		String taken = name("bob");
		Accounts.add(taken, "secret1");
		sim(TelephonyManager.SIM_STATE_ABSENT);
		LoginActivity login = openLogin();
		click(login, "注册");
		// The login screen finishes as soon as it hands over to the register screen.
		assertTrue(login.isFinishing());
		RegisterActivity register = next(RegisterActivity.class, login);
		// The checks come in order: characters in the name, then password length, then whether the
		// name is taken; each step changes only what the previous message was about.
		field(register, 0).setText("张三abc");
		field(register, 1).setText("secret2");
		press(text(register, "确 定"), "用户名或密码不能包含中文或非法字符");
		field(register, 0).setText(taken);
		field(register, 1).setText("abc");
		press(text(register, "确 定"), "密码长度为6-20位字符");
		field(register, 1).setText("secret2");
		press(text(register, "确 定"), "该帐号已被注册");

		String name = name("bob");
		field(register, 0).setText(name);
		click(register, "确 定");
		await(register::isFinishing);
		assertEquals(name, logins.get(0).getLoginAccount());
		assertEquals("secret2", Accounts.find(name).password);
		assertEquals(name, GameSDK.getInstance().getSavedLoginAccount());
	}

	private static ShadowSmsManager.TextSmsParams smsSent() throws Exception {
		// Waits for the app's SMS, then clears it, so the next call waits for a fresh message.
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		await(() -> sms.getLastSentTextMessageParams() != null);
		ShadowSmsManager.TextSmsParams sent = sms.getLastSentTextMessageParams();
		sms.clearLastSentTextMessageParams();
		return sent;
	}

	/** The test plays the SMS network, handing the platform the SMS the app sent. */
	@Test
	public void smsQuickRegisterMakesAnAccountAndSendsATakenPhoneToTheRegisterScreen() throws Exception {
		sim(TelephonyManager.SIM_STATE_READY);
		String phone = phone();
		LoginActivity login = openLogin();
		click(login, "注册");
		ShadowSmsManager.TextSmsParams sms = smsSent();
		// Hands Accounts the message as if it came from phone, which lets the platform link that
		// number to an account.
		assertTrue(Accounts.smsArrived(phone, sms.getDestinationAddress(), sms.getText()));
		await(login::isFinishing);
		assertEquals(phone, logins.get(0).getLoginAccount());
		assertEquals("手机号注册成功，帐号与密码请查收短信", ShadowToast.getTextOfLatestToast());
		assertEquals(Accounts.find(phone).password, GameSDK.getInstance().getSavedPassword());

		login = openLogin();
		click(login, "注册");
		sms = smsSent();
		assertTrue(Accounts.smsArrived(phone, sms.getDestinationAddress(), sms.getText()));
		await(login::isFinishing);
		// Sent for the same phone a second time, the quick register opens the register screen with
		// START_TYPE_PHONE_HAS_REGISTED and reports no second login.
		Intent register = shadowOf(login).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), register.getComponent().getClassName());
		assertEquals(LoginActivity.START_TYPE_PHONE_HAS_REGISTED, register.getIntExtra("startType", 0));
		assertEquals(1, logins.size());
	}

	private static int checks() {
		// Counts how many registration checks the platform has received so far.
		return Collections.frequency(StandInNetwork.platform.calls, "/api/v1/mobile_register_check");
	}

	/** Android destroys the screen while the quick register polls: the polling ends with it. */
	@Test
	public void smsQuickRegisterPollsNoMoreOnceItsScreenIsDestroyed() throws Exception {
		sim(TelephonyManager.SIM_STATE_READY);
		ActivityController<LoginActivity> screen = openLoginScreen();
		click(screen.get(), "注册");
		smsSent();
		// Polling has to have begun, or the final comparison would prove nothing.
		await(() -> checks() > 0);
		screen.pause().stop().destroy();
		// Gives a check already under way time to land before the count is taken.
		Thread.sleep(500);
		int polls = checks();
		// 25 rounds of 100 ms, about 2.5 s of idling the main looper, in which no further check
		// may arrive.
		for (int t = 0; t < 25; t++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(polls, checks());
	}

	private static List<Object> listed(ListView list) {
		List<Object> names = new ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Each adapter item is a map whose "name" entry holds the account.
			names.add(((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}

	private static void delete(ListView list, String name) {
		ListAdapter adapter = list.getAdapter();
		// The name must be listed; the row's view is built afresh from the adapter, and its second
		// child is the delete control.
		int row = listed(list).indexOf(name);
		((ViewGroup) adapter.getView(row, null, list)).getChildAt(1).performClick();
	}

	@Test
	public void savedAccountsAreListedPickedAndDeleted() throws Exception {
		for (String name : new String[] { "amy", "ben", "cat", "dan" }) {
			GameSDK.getInstance().saveUser(name, name + "-pw");
		}
		LoginActivity login = openLogin();
		// The account saved last is prefilled.
		assertEquals("dan", field(login, 0).getText().toString());
		View pullDown = shown(login, PullDownImage.class).get(0);
		pullDown.performClick();
		ListView list = shown(login, ListView.class).get(0);
		assertEquals(Arrays.asList("dan", "cat", "ben", "amy"), listed(list));
		// The list shows newest first, so position 2 is ben: dan 0, cat 1, ben 2.
		list.performItemClick(null, 2, 2);
		assertFalse(list.isShown());
		assertEquals("ben", field(login, 0).getText().toString());
		assertEquals("ben-pw", field(login, 1).getText().toString());

		pullDown.performClick();
		delete(list, "dan");
		delete(list, "ben");
		assertEquals(Arrays.asList("cat", "amy"), listed(list));
		// The list stays newest first while storage stays oldest first.
		assertEquals(Arrays.asList("amy", "cat"), savedNames());

		pullDown.performClick();
		((ViewGroup) pullDown.getParent()).getChildAt(3).performClick();
		assertEquals("", field(login, 1).getText().toString());
		press(text(login, "登录"), "请输入帐号");
	}

	@Test
	public void findPasswordByEmailAndByPhoneResetsItAndLogsIn() throws Exception {
		// A saved account from before, so the end can check that the reset login adds the user
		// beside it.
		GameSDK.getInstance().saveUser("kept", "kept-pw");
		String name = name("eve");
		Accounts.Account account = Accounts.add(name, "forgot1");
		account.email = name + "@mail.example";
		account.phone = phone();
		LoginActivity login = openLogin();
		click(login, "找回密码");
		press(text(login, "邮箱验证"), "账号不能为空");
		field(login, 0).setText(name);
		click(login, "邮箱验证");
		// The code-sent notice shows that the screen has moved on, after which field 0 is the code
		// and field 1 the new password.
		await(() -> has(login, "已发送校验码到" + account.email));

		EditText code = field(login, 0);
		EditText password = field(login, 1);
		code.setText(wrong(Accounts.codeSentTo(account.email)));
		password.setText("newpass1");
		press(text(login, "重置密码进入游戏"), "校验码错误");
		String first = Accounts.codeSentTo(account.email);
		// The outbox size before the resend, so the wait below sees the new message arrive.
		int sent = Accounts.outbox.size();
		Button resend = besides(code);
		resend.performClick();
		// The resend button is disabled at once after it is pressed.
		assertFalse(resend.isEnabled());
		await(() -> Accounts.outbox.size() > sent);
		code.setText(Accounts.codeSentTo(account.email));
		// A five-character password is refused even with the right code.
		password.setText("new12");
		press(text(login, "重置密码进入游戏"), "请输入大于6位字符的新密码");
		password.setText("newpass1");
		click(login, "重置密码进入游戏");
		await(login::isFinishing);
		assertEquals(name, logins.get(0).getLoginAccount());
		assertEquals("newpass1", account.password);
		assertEquals(2, savedNames().size());
		assertTrue(savedNames().containsAll(Arrays.asList("kept", name)));

		LoginActivity again = openLogin();
		click(again, "找回密码");
		field(again, 0).setText(name);
		click(again, "手机验证");
		// Waits for both the code and the two fields of the reset screen, since either can come
		// first.
		await(() -> Accounts.codeSentTo(account.phone) != null && shown(again, EditText.class).size() == 2);
		field(again, 0).setText(Accounts.codeSentTo(account.phone));
		field(again, 1).setText("phonepw1");
		click(again, "重置密码进入游戏");
		await(again::isFinishing);
		assertEquals("phonepw1", account.password);
		assertEquals(2, logins.size());
	}

	@Test
	public void otherWaysAndBackStepThroughTheFindPasswordScreens() throws Exception {
		String name = name("fay");
		Accounts.add(name, "secret1").email = name + "@mail.example";
		LoginActivity login = openLogin();
		click(login, "找回密码");
		click(login, "其他方式");
		// The other-ways button swaps the visible view within the same activity; back swaps it
		// back.
		assertEquals(1, shown(login, FindPasswordMethods.class).size());
		click(login, "返回");
		assertEquals(1, shown(login, FindPasswordView.class).size());
		field(login, 0).setText(name);
		// The account has an email but no phone, so phone verification is refused and the screen
		// stays.
		press(text(login, "手机验证"), "该帐号未绑定手机");
		assertEquals(1, shown(login, FindPasswordView.class).size());
		login.onBackPressed();
		assertEquals(1, shown(login, LoginView.class).size());

		click(login, "找回密码");
		field(login, 0).setText(name);
		click(login, "邮箱验证");
		// Once the email code is sent, the find-password view is no longer shown.
		await(() -> shown(login, FindPasswordView.class).isEmpty());
		click(login, "返回");
		assertEquals(1, shown(login, LoginView.class).size());
		assertEquals(0, cancels);
		login.onBackPressed();
		// Only back on the login view itself cancels, and it does so once.
		assertEquals(1, cancels);
		assertTrue(login.isFinishing());
	}

	@Test
	public void bindPhoneAfterLoginChecksTheNumberAndCodeThenLogsIn() throws Exception {
		String name = name("gus");
		Accounts.Account account = Accounts.add(name, "secret1");
		// An account without a phone is led on to the binding screen after login, and no login is
		// reported until binding ends.
		SMContainerActivity bind = next(SMContainerActivity.class, login(name, "secret1"));
		assertTrue(logins.isEmpty());
		EditText number = field(bind, 0);
		// A seven-digit number is refused before any code is sent.
		number.setText("1380000");
		press(besides(number), "请输入正确的手机号码");
		String phone = phone();
		number.setText(phone);
		press(besides(number), "验证码已发送到" + phone);
		field(bind, 1).setText(wrong(Accounts.codeSentTo(phone)));
		press(text(bind, "确认提交"), "验证码错误");
		field(bind, 1).setText(Accounts.codeSentTo(phone));
		press(text(bind, "确认提交"), "手机绑定成功");
		assertTrue(bind.isFinishing());
		// Binding completes the login that was held back.
		assertEquals(name, logins.get(0).getLoginAccount());
		assertEquals(phone, account.phone);
	}

	/** "don't remind" is remembered for the user. */
	@Test
	public void dontRemindSkipsTheBindScreenNextTime() throws Exception {
		String name = name("hal");
		Accounts.add(name, "secret1");
		SMContainerActivity bind = next(SMContainerActivity.class, login(name, "secret1"));
		text(bind, "不再提示").performClick();
		bind.onBackPressed();
		assertTrue(bind.isFinishing());
		assertEquals(1, logins.size());
		// The second login goes straight through: no screen is started and the login counts at
		// once.
		assertNull(shadowOf(login(name, "secret1")).getNextStartedActivity());
		assertEquals(2, logins.size());
	}

	/** A later message replaces the notification, and a tap opens it, also after the SDK is destroyed and the user logs in again. */
	@Test
	public void notificationsArePolledPostedAndOpened() throws Exception {
		String name = name("ivy");
		Accounts.Account account = Accounts.add(name, "secret1");
		account.phone = phone();
		// Login starts NotificationService; the test builds the service from that intent itself,
		// with flags 0 and start id 1.
		Intent start = shadowOf(login(name, "secret1")).getNextStartedService();
		assertEquals(NotificationService.class.getName(), start.getComponent().getClassName());
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		Context app = RuntimeEnvironment.getApplication();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// The polling alarm repeats every 5 × 60 × 1000 = 300000 ms.
		assertEquals(5 * 60 * 1000, alarm.getIntervalMs());
		// The intent the alarm would deliver is reused to trigger a poll on demand.
		Intent poll = shadowOf(alarm.operation).getSavedIntent();
		NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		opensLatest(service, poll, manager, name, "停服公告", "礼包");

		GameSDK.sdkOnDestroy(game); // what the channel layer's destorySDK() runs
		service.destroy();
		// Logging in again starts the service again, and it serves the same poll intent.
		start = shadowOf(login(name, "secret1")).getNextStartedService();
		service = Robolectric.buildService(NotificationService.class, start).create().startCommand(0, 1);
		opensLatest(service, poll, manager, name, "开服", "抽奖");

		// With the session ended, a poll delivers nothing: the shown notification keeps its
		// earlier title and the message stays with the account.
		account.session = "ended";
		Accounts.addMessage(name, "活动", "不应送达");
		int polls = Collections.frequency(StandInNetwork.platform.calls, "/api/v1/notify_message");
		service.withIntent(poll).startCommand(0, 4);
		await(() -> Collections.frequency(StandInNetwork.platform.calls, "/api/v1/notify_message") > polls);
		// Gives the reply to the poll time to be handled before asserting that nothing changed.
		Thread.sleep(300);
		assertEquals("抽奖", tapped(manager).getStringExtra("tittle"));
		assertEquals(1, account.messages.size());
	}

	/** Two messages arrive in one poll: one notification is left, and its tap opens the later message. */
	private static void opensLatest(ServiceController<NotificationService> service, Intent poll, NotificationManager manager, String name, String first, String later) throws InterruptedException {
		Accounts.addMessage(name, first, first + "内容");
		Accounts.addMessage(name, later, later + "内容");
		// Start ids 2 and 3 keep the poll and the tap apart from the service's first start.
		service.withIntent(poll).startCommand(0, 2);
		// The notification's tap intent carries the title under the key "tittle", spelled as the
		// app uses it.
		await(() -> shadowOf(manager).getAllNotifications().size() == 1 && later.equals(tapped(manager).getStringExtra("tittle")));
		service.withIntent(tapped(manager)).startCommand(0, 3);
		NotificationActivity screen = next(NotificationActivity.class, service.get());
		// text() throws unless both the title and its content are shown.
		text(screen, later);
		text(screen, later + "内容");
	}

	/** What a tap on the one notification shown sends. */
	private static Intent tapped(NotificationManager manager) {
		// The saved intent inside the first notification's contentIntent.
		return shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();
	}
}
