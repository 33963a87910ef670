/*
 * Feeds fixed reply texts straight into each reply parser's getResponse and asserts on the
 * returned objects, with no network involved. Each test pairs a successful reply with failed,
 * incomplete or non-JSON ones. It checks which replies still give an object carrying result and
 * message, and which give null. The Robolectric runner makes the Android framework classes
 * available to the parsers.
 */
package mobi.zendanix.sdk.game.object.parser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import mobi.zendanix.sdk.game.object.SMSResult;
import mobi.zendanix.sdk.game.object.TransactionRecordResult;
import mobi.zendanix.sdk.game.object.UserInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parsers against the platform's replies: good, failed and malformed. */
@RunWith(RobolectricTestRunner.class)
public class ParsersTest {

	@Test
	public void loginReplyKeepsTheAccountAndDropsAnIncompleteOne() {
		// TIME_STAMP here is beyond the int range, so the timestamp assertion checks that it is
		// kept whole as a long rather than cut down to an int.
		UserInfo user = new UserInfoParser().getResponse("{\"result\":1,\"message\":\"ok\",\"ID\":7,\"LOGIN_ACCOUNT\":\"tom\","
				+ "\"SESSION_ID\":\"s1\",\"TIME_STAMP\":1700000000123,\"VERIFY\":\"v\"}");
		assertEquals(7, user.getUserId());
		assertEquals("tom", user.getLoginAccount());
		assertEquals(1700000000123L, user.getTimeStamp());
		assertNull("no PHONE: the bind-phone screen follows", user.getPhone());

		// A refusal (result 0) still yields a UserInfo, so a caller can read result and show the
		// message text.
		UserInfo refused = new UserInfoParser().getResponse("{\"result\":0,\"message\":\"密码错误\"}");
		assertEquals(0, refused.getResult());
		assertEquals("密码错误", refused.getMessage());

		// A success reply with only ID, missing LOGIN_ACCOUNT, SESSION_ID and the rest, must give
		// null rather than a half-filled object, as must an HTML error page.
		assertNull(new UserInfoParser().getResponse("{\"result\":1,\"message\":\"ok\",\"ID\":7}"));
		assertNull(new UserInfoParser().getResponse("<html>502</html>"));
	}

	@Test
	public void smsRegisterCheckReplyCarriesTheSavedPasswordOnlyWhenDone() {
		// save_password appears only in the reply for a finished SMS registration.
		SMSResult done = new SMSUpwardResultParser().getResponse("{\"result\":1,\"message\":\"m\",\"ID\":3,"
				+ "\"LOGIN_ACCOUNT\":\"p138\",\"SESSION_ID\":\"s\",\"TIME_STAMP\":5,\"VERIFY\":\"v\",\"save_password\":\"pw\"}");
		assertEquals("p138", done.getLoginAccount());
		assertEquals("pw", done.getSave_password());
		// The reply has no query_time field, so 15 is the value the parser is expected to fill in
		// on its own.
		assertEquals(15, done.getQuery_time());

		// A pending check (result 0) still parses but has no password, while an empty body gives
		// no object at all.
		SMSResult pending = new SMSUpwardResultParser().getResponse("{\"result\":0}");
		assertNull(pending.getSave_password());
		assertNull(new SMSUpwardResultParser().getResponse(""));
	}

	@Test
	public void initAndOrderRepliesWithoutTheirKeyAreFailures() {
		// For init, device_id decides: the reply without it gives null even though it carries a
		// message.
		assertEquals("d1", new InitializeResultParser().getResponse("{\"result\":1,\"device_id\":\"d1\"}").getDeviceId());
		assertNull(new InitializeResultParser().getResponse("{\"result\":0,\"message\":\"缺少设备信息\"}"));
		// The order reply has no result field and is accepted on order_info alone; the ampersand
		// inside the value must come back unchanged.
		assertEquals("o&x", new AlipayOrderInfoParser()
				.getResponse("{\"order_info\":\"o&x\",\"sign\":\"s\",\"sign_type\":\"RSA\"}").getOrderInfo());
		assertNull(new AlipayOrderInfoParser().getResponse("{\"result\":0,\"message\":\"下单失败\"}"));
		// A card reply with no code still yields an object, whose code reads 0.
		assertEquals(0, new YeepayCardResultParser().getResponse("{\"message\":\"卡号错误\"}").getCode());
		assertNull(new TenpayResultParser().getResponse("not json"));
	}

	@Test
	public void activateReplyWithNoContentIsNoResult() {
		// A null body must give null rather than throw.
		assertNull(new ActivateResultParser().getResponse(null));
	}

	@Test
	public void paymentRecordsAreSplitBySuccess() {
		// Three records with statuses 1, 0, 1: status 1 goes to the success list and 0 to the fail
		// list, each keeping input order.
		TransactionRecordResult r = new TransactionRecordResultParser().getResponse("{\"result\":1,\"records\":["
				+ "{\"order_id\":\"a\",\"amount\":10,\"status\":1},{\"order_id\":\"b\",\"amount\":20,\"status\":0},"
				+ "{\"order_id\":\"c\",\"amount\":30,\"status\":1}]}");
		assertEquals(3, r.getListData().size());
		assertEquals("a", r.getSuccessListData().get(0).getOrderId());
		// Index 1 of the success list is record c (amount 30), because b went to the fail list.
		assertEquals(30, r.getSuccessListData().get(1).getAmount());
		assertEquals("b", r.getFailListData().get(0).getOrderId());

		// result 0 gives an object with an empty list, whereas a reply with no result field gives
		// null even with a records array.
		assertEquals(0, new TransactionRecordResultParser().getResponse("{\"result\":0}").getListData().size());
		assertNull(new TransactionRecordResultParser().getResponse("{\"records\":[]}"));
	}
}
