/*
 * Stand-in for the game platform's accounts (a sign-in service, not rebuilt): the accounts it holds
 * in memory, their sessions, the codes it sends by e-mail and SMS, the SMS quick registrations and
 * the messages waiting for each account. It answers login, register, mobile_register,
 * mobile_register_check, reset_password_{email,mobile}_{send,verify},
 * bind_phone_number_{send,verify} and notify_message; PlatformServer hands those paths here. Every
 * answer is computed from the request. The SMS network is played by the caller: smsArrived() is the
 * SMS a phone sent reaching the platform's number.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class Accounts {

	/** The key the game's channel (com.veldavia.gcld.channel.sdk.Zendanix) checks VERIFY with. */
	public static final String LOGIN_KEY = "YOUR_ZENDANIX_LOGIN_KEY";
	/** The number the SMS quick register asks the phone to text. */
	public static final String SMS_ADDR = "106900001234";

	public static final class Account {
		public final int id;
		public final String name;
		public volatile String password;
		public volatile String email;
		public volatile String phone;
		public volatile String session;
		public final List<String[]> messages = new ArrayList<>();

		Account(int id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password;
		}
	}

	/** A quick registration: the text the phone must send, then the account or -1 (phone taken). */
	private static final class Pending {
		int state;
		Account account;
	}

	private static final Map<String, Account> accounts = new LinkedHashMap<>();
	private static final Map<String, String> codes = new LinkedHashMap<>();
	private static final Map<String, String> lastCode = new LinkedHashMap<>();
	private static final Map<String, Pending> pending = new LinkedHashMap<>();
	/** Every e-mail and SMS the platform sent: {to, text}. */
	public static final List<String[]> outbox = new ArrayList<>();
	private static final SecureRandom random = new SecureRandom();
	private static int nextId = 10001;

	private Accounts() {
	}

	public static synchronized Account add(String name, String password) {
		Account a = new Account(nextId++, name, password);
		accounts.put(name, a);
		return a;
	}

	/** The account with this user id or login account, or null. */
	public static synchronized Account find(String userIdOrAccount) {
		if (userIdOrAccount == null) {
			return null;
		}
		Account a = accounts.get(userIdOrAccount);
		if (a == null) {
			for (Account b : accounts.values()) {
				if (String.valueOf(b.id).equals(userIdOrAccount)) {
					return b;
				}
			}
		}
		return a;
	}

	/** The account when the session is its current one, else null. */
	public static synchronized Account signedIn(String account, String session) {
		Account a = find(account);
		return a != null && a.session != null && a.session.equals(session) ? a : null;
	}

	/** The last code sent to an e-mail address or phone number. */
	public static synchronized String codeSentTo(String address) {
		return lastCode.get(address);
	}

	public static synchronized void addMessage(String account, String title, String text) {
		find(account).messages.add(new String[] { title, text });
	}

	/** The SMS network hands the platform an SMS: a quick registration's text from the phone. */
	public static synchronized boolean smsArrived(String from, String to, String text) {
		Pending p = pending.get(text);
		if (!SMS_ADDR.equals(to) || p == null || p.state != 0) {
			return false;
		}
		for (Account a : accounts.values()) {
			if (from.equals(a.phone)) {
				p.state = -1;
				return true;
			}
		}
		String name = from;
		for (int i = 1; accounts.containsKey(name); i++) {
			name = from + "_" + i;
		}
		p.account = add(name, digits(6));
		p.account.phone = from;
		p.state = 1;
		send(from, "您的帐号：" + name + "，密码：" + p.account.password);
		return true;
	}

	public static StandInNetwork.Response login(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		synchronized (Accounts.class) {
			Account a = find(in.get("login_account"));
			if (a == null || !a.name.equals(in.get("login_account"))) {
				return answer(0, "帐号不存在");
			}
			if (!a.password.equals(in.get("password"))) {
				return answer(0, "密码错误");
			}
			return signIn(a, "登录成功", null);
		}
	}

	public static StandInNetwork.Response register(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		String name = in.getOrDefault("login_account", "");
		String password = in.getOrDefault("password", "");
		synchronized (Accounts.class) {
			if (name.isEmpty() || password.length() < 6) {
				return answer(0, "帐号或密码格式不正确");
			}
			if (accounts.containsKey(name)) {
				return answer(0, "该帐号已被注册");
			}
			return signIn(add(name, password), "注册成功", null);
		}
	}

	public static synchronized StandInNetwork.Response mobileRegister(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		if (in.getOrDefault("device_id", "").isEmpty()) {
			return answer(0, "设备未激活");
		}
		String text = "ZC" + digits(8);
		pending.put(text, new Pending());
		return json(1, text, "sms_addr", SMS_ADDR, "query_time", 15);
	}

	public static synchronized StandInNetwork.Response mobileRegisterCheck(StandInNetwork.Request request) {
		Pending p = pending.get(Json.parse(request.bodyText()).get("code"));
		if (p == null) {
			return answer(0, "注册码无效");
		}
		if (p.state == -1) {
			return answer(-1, "该手机号已注册");
		}
		if (p.state == 0) {
			return answer(0, "等待短信");
		}
		return signIn(p.account, "注册成功", p.account.password);
	}

	/** reset_password_email_send (email true) and reset_password_mobile_send. */
	public static synchronized StandInNetwork.Response resetSend(StandInNetwork.Request request, boolean email) {
		Account a = find(Json.parse(request.bodyText()).get("login_account"));
		if (a == null) {
			return answer(0, "帐号不存在");
		}
		String to = email ? a.email : a.phone;
		if (to == null) {
			return answer(0, email ? "该帐号未绑定邮箱" : "该帐号未绑定手机");
		}
		issue(a.name + (email ? "/reset_email" : "/reset_mobile"), to);
		return json(1, "校验码已发送", email ? "email" : "phone", to);
	}

	public static synchronized StandInNetwork.Response resetVerify(StandInNetwork.Request request, boolean email) {
		Map<String, String> in = Json.parse(request.bodyText());
		Account a = find(in.get("login_account"));
		if (a == null) {
			return answer(0, "帐号不存在");
		}
		String key = a.name + (email ? "/reset_email" : "/reset_mobile");
		if (codes.get(key) == null || !codes.get(key).equals(in.get("verify"))
				|| email && !String.valueOf(a.email).equals(in.get("email"))) {
			return answer(0, "校验码错误");
		}
		if (in.getOrDefault("password", "").length() < 6) {
			return answer(0, "密码长度为6-20位字符");
		}
		codes.remove(key);
		a.password = in.get("password");
		return answer(1, "密码重置成功");
	}

	public static synchronized StandInNetwork.Response bindPhoneSend(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Account a = signedIn(in.get("login_account"), in.get("session_id"));
		String phone = in.getOrDefault("phone_number", "");
		if (a == null) {
			return answer(0, "登录已失效，请重新登录");
		}
		if (!phone.matches("1[0-9]{10}")) {
			return answer(0, "手机号码格式不正确");
		}
		for (Account b : accounts.values()) {
			if (phone.equals(b.phone)) {
				return answer(0, "该手机号已绑定其他帐号");
			}
		}
		issue(a.name + "/bind_phone/" + phone, phone);
		return answer(1, "验证码已发送到" + phone);
	}

	public static synchronized StandInNetwork.Response bindPhoneVerify(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Account a = signedIn(in.get("login_account"), in.get("session_id"));
		if (a == null) {
			return answer(0, "登录已失效，请重新登录");
		}
		String key = a.name + "/bind_phone/" + in.get("phone_number");
		if (codes.get(key) == null || !codes.get(key).equals(in.get("verify"))) {
			return answer(0, "验证码错误");
		}
		codes.remove(key);
		a.phone = in.get("phone_number");
		return json(1, "手机绑定成功", "phone", a.phone);
	}

	/** The messages held for the account, each handed out once. */
	public static synchronized StandInNetwork.Response notifyMessage(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Account a = signedIn(in.get("login_account"), in.get("session_id"));
		if (a == null) {
			return answer(0, "登录已失效，请重新登录");
		}
		StringBuilder list = new StringBuilder("[");
		for (String[] m : a.messages) {
			list.append(list.length() > 1 ? "," : "").append("{\"title\":").append(Json.quote(m[0]))
					.append(",\"message\":").append(Json.quote(m[1])).append('}');
		}
		a.messages.clear();
		return ok("{\"result\":1,\"message\":\"\",\"messages\":" + list + "]}");
	}

	private static StandInNetwork.Response signIn(Account a, String message, String savePassword) {
		byte[] session = new byte[16];
		random.nextBytes(session);
		a.session = hex(session);
		long time = System.currentTimeMillis() / 1000;
		String verify = md5(a.name.toLowerCase(Locale.ROOT) + time + LOGIN_KEY);
		return json(1, message, "ID", a.id, "LOGIN_ACCOUNT", a.name, "SESSION_ID", a.session, "TIME_STAMP", time,
				"VERIFY", verify, "PHONE", a.phone, "save_password", savePassword);
	}

	private static void issue(String key, String to) {
		String code = digits(6);
		codes.put(key, code);
		lastCode.put(to, code);
		send(to, "您的验证码：" + code);
	}

	/**
	 * Only appends to outbox and delivers nothing, so a test reads the codes from outbox or
	 * codeSentTo.
	 */
	private static void send(String to, String text) {
		outbox.add(new String[] { to, text });
	}

	private static String digits(int n) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < n; i++) {
			s.append(random.nextInt(10));
		}
		return s.toString();
	}

	private static StandInNetwork.Response answer(int result, String message) {
		return json(result, message);
	}

	/** {"result":r,"message":m, then the key/value pairs whose value is not null}. */
	private static StandInNetwork.Response json(int result, String message, Object... pairs) {
		StringBuilder s = new StringBuilder("{\"result\":" + result + ",\"message\":" + Json.quote(message));
		for (int i = 0; i < pairs.length; i += 2) {
			Object v = pairs[i + 1];
			if (v != null) {
				s.append(',').append(Json.quote((String) pairs[i])).append(':').append(v instanceof Number ? v.toString() : Json.quote(v.toString()));
			}
		}
		return ok(s.append('}').toString());
	}

	private static StandInNetwork.Response ok(String body) {
		return StandInNetwork.Response.text(200, "application/json; charset=utf-8", body);
	}

	static String md5(String text) {
		try {
			return hex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(byte[] bytes) {
		StringBuilder s = new StringBuilder();
		for (byte b : bytes) {
			s.append(String.format("%02x", b & 0xff));
		}
		return s.toString();
	}
}
