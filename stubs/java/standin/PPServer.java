/*
 * Stand-in for the PP bank payment server (https://pp-pay.example/pppay/gateway, the address in
 * pp_payment_res.bin). It takes "transdata=<json>" posts (the payment library stand-in ciphers
 * nothing) and answers each opcode from the request and the orders it holds: key exchange 850004,
 * order 26A004, bank query 21A004, debit verify 28A104, credit pay 28A204, SMS code 645004, debit
 * pay 34A104 and credit pay 34A204. Codes are "sent" by SMS into sms. A pay answers unpaid
 * (TR0001) unless a test sets its order's bankPays. A test may also give the next answer to an
 * opcode itself.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PPServer implements StandInNetwork.Server {

	/** Sender codes of the SMS this server sends, as the order answer gives them. */
	public static final String SMS_SENDERS = "95516,1069*5516";

	/** Card number prefix, bank id, bank name, card type ("0" debit, "1" credit). */
	private static final String[][] BANKS = { { "622202", "01020000", "工商银行", "0" },
			{ "621700", "01050000", "建设银行", "0" }, { "625802", "03080000", "招商银行", "1" } };

	public static final class Card {
		public final String bindId, phone, cardNum, idNo, name, bank[];

		Card(String bindId, String phone, String cardNum, String idNo, String name, String[] bank) {
			this.bindId = bindId;
			this.phone = phone;
			this.cardNum = cardNum;
			this.idNo = idNo;
			this.name = name;
			this.bank = bank;
		}
	}

	public static final class Order {
		public final String orderNo, payAmt, phone;
		public final List<Card> cards = new CopyOnWriteArrayList<>();
		/** Set by a test only: the bank then takes the money and the order is paid. */
		public volatile boolean bankPays;
		public volatile boolean paid;

		Order(String orderNo, String payAmt, String phone) {
			this.orderNo = orderNo;
			this.payAmt = payAmt;
			this.phone = phone;
		}

		/** Binds a card to the payer, as an earlier payment would have. */
		public Card bindCard(String cardNum, String idNo, String name) {
			Card card = new Card("B" + BIND_IDS.incrementAndGet(), phone, cardNum, idNo, name, bankOf(cardNum));
			cards.add(card);
			return card;
		}
	}

	private static final class Payment {
		final Order order;
		final Card card;
		String code;

		Payment(Order order, Card card) {
			this.order = order;
			this.card = card;
		}
	}

	private static final AtomicInteger BIND_IDS = new AtomicInteger();
	private final AtomicInteger serial = new AtomicInteger(100000);
	private final Map<String, Order> orders = new ConcurrentHashMap<>();
	private final Map<String, Payment> payments = new ConcurrentHashMap<>();
	/** Every SMS sent: {phone, text}. */
	public final List<String[]> sms = new CopyOnWriteArrayList<>();
	/** Set by a test only: the next answer to an opcode, given once in place of the server's own. */
	public final Map<String, String> nextAnswers = new ConcurrentHashMap<>();

	public Order placeOrder(String orderNo, String payAmt, String phone) {
		Order order = new Order(orderNo, payAmt, phone);
		orders.put(orderNo, order);
		return order;
	}

	/** The code of the last SMS sent to phone, null if none. */
	public String lastCode(String phone) {
		for (int i = sms.size() - 1; i >= 0; i--) {
			if (sms.get(i)[0].equals(phone)) {
				Matcher m = Pattern.compile("\\d{6}").matcher(sms.get(i)[1]);
				return m.find() ? m.group() : null;
			}
		}
		return null;
	}

	@Override
	public StandInNetwork.Response handle(StandInNetwork.Request request) {
		String body = request.bodyText();
		if (!"POST".equals(request.method) || !request.path.equals("/pppay/gateway") || !body.startsWith("transdata=")) {
			return StandInNetwork.Response.text(404, "text/plain", "not found");
		}
		Map<String, String> in = Json.parse(body.substring("transdata=".length()));
		String op = in.getOrDefault("opcode", "");
		String given = nextAnswers.remove(op);
		if (given != null) {
			return answer(given);
		}
		if (op.equals("850004")) {
			return ok("alg", in.get("alg"), "hash", in.get("hash"), "zip", in.get("zip"));
		}
		if (op.equals("21A004")) {
			String[] bank = bankOf(in.get("cardnum"));
			return bank == null ? fail("2P5014", "暂不支持该银行卡") : ok("bankid", bank[1], "bankname", bank[2], "cardtype", bank[3]);
		}
		if (op.equals("645004") || op.equals("34A104") || op.equals("34A204")) {
			Payment pay = payments.get(in.getOrDefault("paytoken", ""));
			if (pay == null) {
				return fail("TP0001", "支付流水不存在");
			}
			if (op.equals("645004")) {
				sendCode(pay);
				return ok("phonemask", mask(pay.card.phone));
			}
			if (pay.code == null || !pay.code.equals(in.get("authcode"))) {
				return fail("TP0003", "短信验证码错误");
			}
			if (op.equals("34A104") && !pin(in.get("cardpwd"))) {
				return fail("TP0004", "银行卡密码错误");
			}
			if (!pay.order.bankPays) {
				return fail("TR0001", "银行未扣款，本次支付未完成");
			}
			pay.order.paid = true;
			payments.remove(in.get("paytoken"));
			if (!pay.order.cards.contains(pay.card)) {
				pay.order.cards.add(pay.card);
			}
			return ok("bindid", pay.card.bindId);
		}
		Order order = orders.get(in.getOrDefault("orderno", ""));
		if (order == null) {
			return fail("2P4005", "订单不存在");
		}
		if (op.equals("26A004")) {
			StringBuilder list = new StringBuilder("[");
			for (Card c : order.cards) {
				list.append(list.length() > 1 ? "," : "").append(Json.object("bindid", c.bindId, "userid", c.phone, "cardindex", "0",
						"bankid", c.bank[1], "cardtype", c.bank[3], "cardnum", c.cardNum, "cardidno", c.idNo, "cardname",
						c.name, "cardstat", "1", "bankname", c.bank[2], "lastpaydate", ""));
			}
			String head = Json.object("tranresult", "000000", "resultinfo", "成功", "merid", "M0001", "mername", "Stand-in merchant",
					"meruserid", order.phone, "orderdesc", "订单" + order.orderNo, "payamt", order.payAmt, "smsauthcodenum",
					SMS_SENDERS);
			return answer(head.substring(0, head.length() - 1) + ",\"bankcardlist\":" + list + "]}");
		}
		if (!op.equals("28A104") && !op.equals("28A204")) {
			return fail("2S9999", "不支持的交易");
		}
		String type = op.equals("28A104") ? "0" : "1";
		Card card = null;
		for (Card c : order.cards) {
			if (c.bindId.equals(in.get("bindid"))) {
				card = c;
			}
		}
		if (card == null && !in.getOrDefault("bindid", "").isEmpty()) {
			return fail("2P5018", "绑定的银行卡不存在");
		}
		if (card == null) {
			card = new Card("B" + BIND_IDS.incrementAndGet(), in.get("userid"), in.get("cardnum"), in.get("idno"),
					in.get("accname"), bankOf(in.get("cardnum")));
			if (card.bank == null || blank(card.phone) || blank(card.idNo) || blank(card.name)) {
				return fail("2P5046", "银行卡信息不完整");
			}
			if (type.equals("1") && (!in.getOrDefault("expirationdate", "").matches("(0[1-9]|1[0-2])\\d\\d")
					|| !in.getOrDefault("cvn2", "").matches("\\d{3}"))) {
				return fail("2P5051", "有效期或CVN2错误");
			}
		}
		if (!card.bank[3].equals(type)) {
			return fail("2P5052", "卡类型不符");
		}
		Payment pay = new Payment(order, card);
		String token = "T" + serial.incrementAndGet();
		payments.put(token, pay);
		sendCode(pay);
		String mask = mask(card.phone);
		return type.equals("0") ? ok("paymethod", "3", "paytoken", token, "verifycodeflag", "1", "phonemask", mask)
				: ok("paytoken", token, "verifycodeflag", "1", "phonemask", mask);
	}

	private void sendCode(Payment pay) {
		pay.code = String.valueOf(serial.incrementAndGet()).substring(0, 6);
		sms.add(new String[] { pay.card.phone, "【PP支付】您的支付验证码为" + pay.code + "，金额" + pay.order.payAmt + "元。" });
	}

	static String[] bankOf(String cardNum) {
		for (String[] bank : BANKS) {
			if (cardNum != null && cardNum.matches("\\d{14,19}") && cardNum.startsWith(bank[0])) {
				return bank;
			}
		}
		return null;
	}

	/** A PIN arrives as the Base64 of its six digits. */
	private static boolean pin(String cardpwd) {
		try {
			return new String(Base64.getDecoder().decode(cardpwd == null ? "" : cardpwd), StandardCharsets.UTF_8).matches("\\d{6}");
		} catch (IllegalArgumentException e) {
			return false;
		}
	}

	private static boolean blank(String s) {
		return s == null || s.trim().isEmpty();
	}

	private static String mask(String phone) {
		return phone != null && phone.length() == 11 ? phone.substring(0, 3) + "****" + phone.substring(7) : "";
	}

	private static StandInNetwork.Response ok(String... pairs) {
		String[] all = new String[pairs.length + 4];
		all[0] = "tranresult";
		all[1] = "000000";
		all[2] = "resultinfo";
		all[3] = "成功";
		System.arraycopy(pairs, 0, all, 4, pairs.length);
		return answer(Json.object(all));
	}

	private static StandInNetwork.Response fail(String code, String info) {
		return answer(Json.object("tranresult", code, "resultinfo", info));
	}

	private static StandInNetwork.Response answer(String json) {
		return StandInNetwork.Response.text(200, "text/plain; charset=utf-8", json);
	}
}
