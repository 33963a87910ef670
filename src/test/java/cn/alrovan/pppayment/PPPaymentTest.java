/*
 * Drives PP payment through Robolectric. Each test places a fresh order on StandInNetwork.pp and
 * starts payment from a plain activity with PPInterface.startPPPayment. It then hands each
 * recorded start intent to the next screen by hand, from InitialAct to the card form
 * NewUserMessageAct or the pay screen NewPayDialog. The merchant callback appends code:msg to
 * results. Tests check that list against the order's paid flag, toasts, dialogs and intent extras,
 * and they wait for background work with await, which idles the main looper between checks.
 */
package cn.alrovan.pppayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.veldavia.gcld.helper.Await;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import cn.alrovan.pppayment.global.PPInterface;
import cn.alrovan.pppayment.global.ResponseData;
import cn.alrovan.pppayment.keyboard.XmlResponseHandler;
import com.veldavia.gcld.zendanix2.R;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import standin.PPServer;
import standin.StandInNetwork;

/** From PPInterface.startPPPayment on a game activity to the screen or the merchant callback. */
@RunWith(RobolectricTestRunner.class)
public class PPPaymentTest {
	/**
	 * These are valid inputs for the card form. Tests type them in, search the log for them, and
	 * expect DEBIT's last four digits, 3445, on the pay screen.
	 */
	static final String PHONE = "13800138000", ID = "11010519491231002X", DEBIT = "6222020200112233445";
	/**
	 * Counts orders across tests, and together with System.nanoTime it keeps each order number
	 * distinct.
	 */
	static int orders;
	/**
	 * Holds each merchant callback as code:msg; for example, -4:-1 after Back.
	 */
	final List<String> results = new ArrayList<>();
	/**
	 * This is the current order, replaced when a test places a second order whose number is the
	 * first one's plus b.
	 */
	PPServer.Order order;

	@Before
	public void setUp() throws Exception {
		StandInNetwork.start();
		// Clears dialogs left by earlier tests, so dialogSaying only sees dialogs shown in this
		// test.
		ShadowAlertDialog.reset();
		order = StandInNetwork.pp.placeOrder("PP" + (++orders) + System.nanoTime(), "6", PHONE);
	}

	/** Starts the payment as the game does and returns the screen InitialAct hands on to. */
	Activity startPayment() {
		return open(startScreen().get());
	}

	/** Starts the payment as the game does, up to PP's start screen. */
	ActivityController<InitialAct> startScreen() {
		Activity game = Robolectric.buildActivity(Activity.class).setup().get();
		PPInterface.startPPPayment(game, order.orderNo, "", "M0001", "", "", (code, msg) -> results.add(code + ":" + msg));
		// Robolectric records the intent instead of starting the screen, so the test takes it here
		// and builds InitialAct from it.
		Intent init = shadowOf(game).getNextStartedActivity();
		return Robolectric.buildActivity(InitialAct.class, init).setup();
	}

	/** Waits for the activity to start another one and starts it. */
	static Activity open(Activity from) {
		// A one-element array lets the lambda keep the intent it finds.
		Intent[] next = new Intent[1];
		await(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		try {
			// The next screen's class comes from the intent's component name, and an unknown class
			// fails the test.
			Class<?> type = Class.forName(next[0].getComponent().getClassName());
			return Robolectric.buildActivity(type.asSubclass(Activity.class), next[0]).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static void await(BooleanSupplier done) {
		// Await.until returns false after about 20 s, which fails the test with the message timed
		// out.
		assertTrue("timed out", Await.until(done));
	}

	static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static AlertDialog dialogSaying(String text) {
		// Waits for the latest alert dialog whose message contains text; a dialog with another
		// message does not satisfy it.
		await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()).contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	NewUserMessageAct cardForm(String card) {
		// The cast throws ClassCastException when the order has a bound card, because payment then
		// goes to NewPayDialog.
		NewUserMessageAct form = (NewUserMessageAct) startPayment();
		type(form, R.id.user_message_banknum_et, card);
		type(form, R.id.user_message_idcard_et, ID);
		type(form, R.id.user_message_name_et, "张三");
		type(form, R.id.user_message_phonenumber_et, PHONE);
		return form;
	}

	@Test
	public void boundCardGoesToSecondPayNoneToTheCardForm() {
		Activity form = startPayment();
		assertTrue(form instanceof NewUserMessageAct);
		// With no bound card, the form shows the amount 6 as 6.00.
		assertTrue(((TextView) form.findViewById(R.id.user_message_pay_desc_txt)).getText().toString().contains("6.00"));

		// A second order has a bound debit card, so InitialAct skips the form and opens the pay
		// screen as a second payment.
		order = StandInNetwork.pp.placeOrder(order.orderNo + "b", "6", PHONE);
		order.bindCard(DEBIT, ID, "张三");
		Activity pay = startPayment();
		assertTrue(pay instanceof NewPayDialog);
		assertEquals("yes", pay.getIntent().getStringExtra("second_pay"));
		assertEquals("3", pay.getIntent().getStringExtra("pay_method"));
		assertEquals("尾号3445", ((TextView) pay.findViewById(R.id.pp_dialog_activity_bankcard_lastfournum)).getText().toString());
	}

	@Test
	public void formRefusesBadDataAndGoesOnWithGoodData() {
		NewUserMessageAct form = cardForm(DEBIT);
		// The same ID with a different last character fails the check, so a toast appears and no
		// screen starts.
		type(form, R.id.user_message_idcard_et, "110105194912310021");
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		assertEquals("身份证号错误，请重新输入", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(form).getNextStartedActivity());

		type(form, R.id.user_message_name_et, "");
		// An empty name keeps the next button disabled, so no click is needed to refuse it.
		assertFalse(form.findViewById(R.id.user_message_next_step_btn).isEnabled());

		type(form, R.id.user_message_idcard_et, ID);
		type(form, R.id.user_message_name_et, "张三");
		assertTrue(form.findViewById(R.id.user_message_next_step_btn).isEnabled());
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		Activity pay = open(form);
		assertTrue(pay instanceof NewPayDialog);
		// These are the extras expected for DEBIT: card_type 0, the card number itself and
		// verifycode_flag 1.
		assertEquals("0", pay.getIntent().getStringExtra("card_type"));
		assertEquals(DEBIT, pay.getIntent().getStringExtra("card_num"));
		assertEquals("1", pay.getIntent().getStringExtra("verifycode_flag"));
	}

	@Test
	public void newCreditCardUnpaidByDefaultBoundCardPaidWhenTheBankPays() {
		NewUserMessageAct form = cardForm("6258021234567890");
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		NewPayDialog pay = (NewPayDialog) open(form);
		// A new credit card needs a validity date and a CVN2 on the pay screen before the
		// verification code.
		type(pay, R.id.pp_dialog_activity_useddate_et, "0828");
		type(pay, R.id.pp_dialog_activity_cvn2_et, "123");
		// Waits until the server has issued a code and the screen names the phone, masked as
		// 138****8000.
		await(() -> StandInNetwork.pp.lastCode(PHONE) != null
				&& ((TextView) pay.findViewById(R.id.pp_dialog_activity_sended_text)).getText().toString().contains("138****8000"));
		type(pay, R.id.pp_dialog_activity_verifycode_et, StandInNetwork.pp.lastCode(PHONE));
		pay.findViewById(R.id.pp_dialog_activity_confirm).performClick();
		// The bank did not pay, so confirming the dialog reports -4:6 and leaves the order unpaid.
		dialogSaying("银行未扣款").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work that confirming posted to the main looper before results is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(List.of("-4:6"), results);
		assertFalse(order.paid);

		results.clear();
		order = StandInNetwork.pp.placeOrder(order.orderNo + "b", "6", PHONE);
		order.bindCard("6258021234567890", ID, "张三");
		// With a bound credit card and a bank that pays, the second payment needs only the code;
		// it reports 1:6 and closes.
		order.bankPays = true;
		NewPayDialog second = (NewPayDialog) startPayment();
		assertEquals("1", second.getIntent().getStringExtra("card_type"));
		type(second, R.id.pp_dialog_activity_verifycode_et, StandInNetwork.pp.lastCode(PHONE));
		second.findViewById(R.id.pp_dialog_activity_confirm).performClick();
		await(() -> !results.isEmpty());
		assertEquals(List.of("1:6"), results);
		assertTrue(order.paid);
		assertTrue(second.isFinishing());
	}

	@Test
	public void backOrCloseTellsTheMerchantNotPaid() {
		Activity form = startPayment();
		// Back on the form and cancel on the pay screen each report -4:-1 and finish the screen.
		form.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals(List.of("-4:-1"), results);
		assertTrue(form.isFinishing());

		results.clear();
		order = StandInNetwork.pp.placeOrder(order.orderNo + "b", "6", PHONE);
		order.bindCard(DEBIT, ID, "张三");
		Activity pay = startPayment();
		pay.findViewById(R.id.pp_payment_cancel_dialog).performClick();
		assertEquals(List.of("-4:-1"), results);
		assertTrue(pay.isFinishing());
	}

	@Test
	public void cardFormRulesRefuseEachBadField() {
		NewUserMessageAct form = cardForm("6222020200112");
		// Each case holds a field name, a bad value and the expected toast. The loop first resets
		// the fields to valid values so only that field is wrong, and getIdentifier turns the name
		// into its view id.
		String[][] cases = { { "user_message_banknum_et", "6222020200112", "卡号不正确" },
				{ "user_message_idcard_et", "110105194902301234", "身份证号错误，请重新输入" },
				{ "user_message_idcard_et", "11010519491231002", "身份证号错误，请重新输入" },
				{ "user_message_phonenumber_et", "1380013800", "手机号格式不正确" } };
		for (String[] c : cases) {
			type(form, R.id.user_message_banknum_et, DEBIT);
			type(form, R.id.user_message_idcard_et, ID);
			type(form, R.id.user_message_phonenumber_et, PHONE);
			type(form, form.getResources().getIdentifier(c[0], "id", form.getPackageName()), c[1]);
			form.findViewById(R.id.user_message_next_step_btn).performClick();
			// c[1] names the refused value in the assertion message.
			assertEquals(c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		// None of the refusals started a screen.
		assertNull(shadowOf(form).getNextStartedActivity());
	}

	@Test
	public void startScreenRecreatedWithSavedStateLoadsAgain() {
		// Recreating InitialAct goes through its saved state, and it still finishes and opens the
		// card form.
		InitialAct recreated = startScreen().recreate().get();
		await(recreated::isFinishing);
		assertTrue(open(recreated) instanceof NewUserMessageAct);
	}

	@Test
	public void answerCodesReachTheOtherScreensWhole() throws Exception {
		startPayment();
		// The start screen shares the answer-code list it loaded through
		// PaymentState.sessionParams.
		assertEquals("交易成功", ((ResponseData) ((List<?>) PaymentState.sessionParams.get("answerCodeList")).get(0)).message);

		XmlResponseHandler handler = new XmlResponseHandler();
		XMLReader reader = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
		reader.setFeature("http://xml.org/sax/features/namespaces", true);
		reader.setContentHandler(handler);
		// SAX may deliver the &amp; entity as separate character chunks, and the message must
		// still come out joined as one string.
		reader.parse(new InputSource(new StringReader("<answers><item code=\"TR0002\"><title>交易未完成</title>"
				+ "<message>余额不足 &amp; 未扣款</message><handler>2</handler></item></answers>")));
		assertEquals("余额不足 & 未扣款", ((ResponseData) handler.getItems().get(0)).message);
	}

	@Test
	public void cardVerificationWritesNoCardDataToTheLog() {
		NewUserMessageAct form = cardForm(DEBIT);
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		assertTrue(open(form) instanceof NewPayDialog);
		for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
			// (?s) lets . match line breaks, so a card number, ID or name anywhere in a multi-line
			// message fails the test.
			assertFalse(item.msg, String.valueOf(item.msg).matches("(?s).*(" + DEBIT + "|" + ID + "|张三).*"));
		}
	}

	@Test
	public void unreadableOrCodelessAnswerShowsItsFailureAndKeepsTheForm() {
		NewUserMessageAct form = cardForm(DEBIT);
		// This replaces the server's answer to request 21A004, and the client then shows 数据解析失败.
		StandInNetwork.pp.nextAnswers.put("21A004", "{\"tranresult\":\"000000\",\"resultinfo\":\"成功\",\"bankid\":\"01020000\"}");
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		dialogSaying("数据解析失败").getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// With an empty tranresult, the dialog shows resultinfo. After both dialogs the form stays
		// open and no callback has come.
		StandInNetwork.pp.nextAnswers.put("21A004", "{\"tranresult\":\"\",\"resultinfo\":\"系统维护中\"}");
		form.findViewById(R.id.user_message_next_step_btn).performClick();
		dialogSaying("系统维护中").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(form.isFinishing());
		assertEquals(List.of(), results);
	}
}
