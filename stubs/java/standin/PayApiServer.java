/*
 * Stand-in for the payments server, https://www.pay-api.example/payment/: it takes the order of each
 * pay way from the payment screen's JSON (or the web pages' form) and answers what the pay way needs:
 * the signed Alipay order, the PP order id (placed with the PP stand-in), the UnionPay plugin's order
 * xml, the UPMP tn, the Tenpay token, the web pay pages. Prepaid cards (yeepay/card) are refused
 * unless a test has loaded the card.
 */
package standin;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.Signature;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public final class PayApiServer implements StandInNetwork.Server {

	/** The merchant ids this server pays through (UnionPay plugin, Tenpay). */
	public static final String UNIONPAY_MERCHANT = "STANDIN-UPAY-MERCHANT";
	public static final String TENPAY_BARGAINOR = "STANDIN-TENPAY";

	public static final class Order {
		public final String id;
		public final String endpoint;
		public final String payway;
		public final String user;
		public final int amount;
		public final String time;
		/** The PP stand-in's order for an alrovan order. */
		public volatile PPServer.Order pp;

		Order(String id, String endpoint, String payway, String user, int amount, String time) {
			this.id = id;
			this.endpoint = endpoint;
			this.payway = payway;
			this.user = user;
			this.amount = amount;
			this.time = time;
		}
	}

	/** Every order taken, in order. */
	public final List<Order> orders = new CopyOnWriteArrayList<>();
	private final Map<String, String> cards = new ConcurrentHashMap<>();
	private final AtomicInteger next = new AtomicInteger();
	private PrivateKey alipayKey;

	/** A prepaid card the user has bought (tests only): its number and password then pay. */
	public void loadCard(String number, String password) {
		cards.put(number, password);
	}

	@Override
	public StandInNetwork.Response handle(StandInNetwork.Request request) throws java.io.IOException {
		String path = request.path.endsWith("/") ? request.path.substring(0, request.path.length() - 1) : request.path;
		if (!"POST".equals(request.method) || !path.startsWith("/payment/")) {
			return StandInNetwork.Response.text(404, "text/plain", "not found");
		}
		String endpoint = path.substring("/payment/".length());
		String body = request.bodyText();
		if (endpoint.equals("alipay_wap") || endpoint.equals("qrpay")) {
			return page(endpoint, form(body));
		}
		String payway = Json.field(body, "payway");
		String user = Json.field(body, "user_id");
		int amount = number(Json.field(body, "total_fee"));
		List<String> ways = Arrays.asList(endpoint.equals("alipay_sign") ? new String[] { "alipay" }
				: endpoint.equals("alrovan") ? new String[] { "pp_mobile", "pp_quick" }
				: endpoint.equals("union_pay/sign") ? new String[] { "creditcard", "unionpay" }
				: endpoint.equals("upmp") ? new String[] { "upmp" }
				: endpoint.equals("tenpay") ? new String[] { "tenpay" }
				: endpoint.equals("yeepay/card") ? new String[] { "china_mobile", "china_unicom", "china_telecom", "jcard" }
				: new String[0]);
		if (ways.isEmpty()) {
			return StandInNetwork.Response.text(404, "text/plain", "no such endpoint: " + endpoint);
		}
		if (!ways.contains(payway)) {
			return refuse("支付方式" + payway + "不能用于" + endpoint);
		}
		if (user == null || user.isEmpty() || amount <= 0) {
			return refuse("订单信息不完整");
		}
		if (endpoint.equals("alrovan") && !("pp_mobile".equals(payway) ? "100001" : "100002").equals(Json.field(body, "payway_pp"))) {
			return refuse("payway_pp不符");
		}
		if (endpoint.equals("yeepay/card")) {
			String number = Json.field(body, "card_no");
			String password = Json.field(body, "card_pass");
			if (number == null || password == null || !password.equals(cards.get(number))) {
				return PlatformServer.json("{\"code\":0,\"message\":\"卡号或密码无效\"}");
			}
			cards.remove(number);
		}
		Order order = take(endpoint, payway, user, amount);
		String ok = "{\"code\":1,\"result\":1,\"message\":\"下单成功\",";
		switch (endpoint) {
		case "alipay_sign":
			String info = "partner=\"STANDIN-ALIPAY\"&seller=\"pay@pay-api.example\"&out_trade_no=\"" + order.id
					+ "\"&subject=\"" + Json.field(body, "coin_name") + "\"&body=\"" + order.user
					+ "\"&total_fee=\"" + amount + "\"&notify_url=\"https://www.pay-api.example/payment/alipay_notify\"";
			return PlatformServer.json("{\"order_info\":" + Json.quote(info) + ",\"sign\":"
					+ Json.quote(sign(info)) + ",\"sign_type\":\"RSA\"}");
		case "alrovan":
			order.pp = StandInNetwork.pp.placeOrder(order.id, String.valueOf(amount), "");
			return PlatformServer.json(ok + "\"order_id\":" + Json.quote(order.id) + "}");
		case "union_pay/sign":
			String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantId>" + UNIONPAY_MERCHANT
					+ "</merchantId><merchantOrderId>" + order.id + "</merchantOrderId><merchantOrderTime>" + order.time
					+ "</merchantOrderTime><sign>" + PlatformServer.sha1(UNIONPAY_MERCHANT + order.id + order.time)
					+ "</sign></upomp>";
			return PlatformServer.json(ok + "\"xml\":" + Json.quote(xml) + "}");
		case "upmp":
			return PlatformServer.json(ok + "\"tn\":\"" + order.time + order.id.substring(order.id.length() - 4) + "\"}");
		case "tenpay":
			return PlatformServer.json(ok + "\"token_id\":\"" + PlatformServer.sha1(order.id).substring(0, 32)
					+ "\",\"mechant_id\":\"" + TENPAY_BARGAINOR + "\"}");
		default:
			return PlatformServer.json("{\"code\":1,\"message\":\"充值卡已提交，订单" + order.id + "\"}");
		}
	}

	/** The web pay page (alipay_wap) and the large-amount page (qrpay) for the order in the form. */
	private StandInNetwork.Response page(String endpoint, Map<String, String> form) {
		int amount = number(form.get("total_fee"));
		String user = form.get("user_id");
		if (user == null || user.isEmpty() || amount <= 0) {
			return StandInNetwork.Response.text(200, "text/html; charset=utf-8", "<html><body><p>订单信息不完整</p></body></html>");
		}
		Order order = take(endpoint, form.get("payway"), user, amount);
		String title = endpoint.equals("qrpay") ? "大额支付：请用手机银行扫码" : "支付宝银行卡支付";
		return StandInNetwork.Response.text(200, "text/html; charset=utf-8", "<html><head><title>" + title
				+ "</title></head><body><h3>" + title + "</h3><p>订单号：" + order.id + "</p><p>帐号：" + user
				+ "</p><p>金额：" + amount + "元</p><p>状态：未支付</p></body></html>");
	}

	private Order take(String endpoint, String payway, String user, int amount) {
		Date now = new Date();
		String time = new SimpleDateFormat("yyyyMMddHHmmss").format(now);
		Order order = new Order(time + String.format("%04d", next.incrementAndGet() % 10000), endpoint, payway, user, amount, time);
		orders.add(order);
		return order;
	}

	private synchronized String sign(String text) {
		try {
			if (alipayKey == null) {
				KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
				generator.initialize(1024);
				alipayKey = generator.generateKeyPair().getPrivate();
			}
			Signature signer = Signature.getInstance("SHA1withRSA");
			signer.initSign(alipayKey);
			signer.update(text.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(signer.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static StandInNetwork.Response refuse(String message) {
		return PlatformServer.json("{\"code\":0,\"result\":0,\"message\":" + Json.quote(message) + "}");
	}

	private static int number(String text) {
		try {
			return Integer.parseInt(text.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static Map<String, String> form(String body) {
		Map<String, String> values = new ConcurrentHashMap<>();
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				values.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return values;
	}
}
