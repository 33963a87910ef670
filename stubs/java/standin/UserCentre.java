/*
 * Stand-in for the game platform's user centre (part of the platform stand-in; PlatformServer hands
 * these paths here): change_password, bind_email_send/verify, payment_record, play_record and
 * submit_problem (the client centre's feedback, kept for the helpdesk in problems), each
 * answered from the request and the account's session that Accounts holds, and the plain web pages
 * the float menu and the user centre open (forum, game area and about on the platform's hosts, the
 * helpdesk on www.helpdesk.example). The records are kept per account.
 */
package standin;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public final class UserCentre implements StandInNetwork.Server {

	private final Map<String, String> emailCodes = new ConcurrentHashMap<>();
	private final Map<String, List<String>> payments = new ConcurrentHashMap<>();
	private final Map<String, List<String>> plays = new ConcurrentHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private static final String SIGNED_OUT = "登录已失效，请重新登录";

	/** The problems the client centre submitted: {account, problem, contact}. */
	public final List<String[]> problems = new CopyOnWriteArrayList<>();

	/** Keeps a payment of the account (status 1 paid, else not), as payment_record lists it. */
	public void payment(String account, String orderId, int amount, int status) {
		payments.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add("{\"order_id\":" + Json.quote(orderId)
				+ ",\"amount\":" + amount + ",\"time\":" + Json.quote(now()) + ",\"status\":" + status + "}");
	}

	/** Keeps a visit of the account to a game server, as play_record lists it. */
	public void played(String account, String gameName, String serverName) {
		plays.computeIfAbsent(account, a -> new CopyOnWriteArrayList<>()).add("{\"game_name\":" + Json.quote(gameName)
				+ ",\"server_name\":" + Json.quote(serverName) + ",\"time\":" + Json.quote(now()) + "}");
	}

	/** Body: login_account, old_password, password, session_id. */
	public StandInNetwork.Response changePassword(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Accounts.Account a = signedIn(in);
		String password = in.getOrDefault("password", "");
		if (a == null) {
			return answer(0, SIGNED_OUT, "");
		}
		if (!a.password.equals(in.get("old_password"))) {
			return answer(0, "原密码错误", "");
		}
		if (password.length() < 6 || password.length() > 20) {
			return answer(0, "密码长度为6-20位字符", "");
		}
		a.password = password;
		return answer(1, "密码修改成功", "");
	}

	/** Body: login_account, email, session_id; mails a code to the address. */
	public StandInNetwork.Response bindEmailSend(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Accounts.Account a = signedIn(in);
		String email = in.getOrDefault("email", "");
		if (a == null) {
			return answer(0, SIGNED_OUT, "");
		}
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,4}")) {
			return answer(0, "邮箱地址格式不正确", "");
		}
		StringBuilder code = new StringBuilder();
		for (int i = 0; i < 6; i++) {
			code.append(random.nextInt(10));
		}
		emailCodes.put(a.name + "\n" + email, code.toString());
		synchronized (Accounts.class) {
			Accounts.outbox.add(new String[] { email, "您的邮箱绑定验证码是" + code });
		}
		return answer(1, "验证码已发送到" + email, "");
	}

	/** Body: the send's fields and verify, the code; binds the address to the account. */
	public StandInNetwork.Response bindEmailVerify(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Accounts.Account a = signedIn(in);
		if (a == null) {
			return answer(0, SIGNED_OUT, "");
		}
		String key = a.name + "\n" + in.get("email");
		String code = emailCodes.get(key);
		if (code == null || !code.equals(in.get("verify"))) {
			return answer(0, "验证码错误", "");
		}
		emailCodes.remove(key);
		a.email = in.get("email");
		return answer(1, "邮箱绑定成功", ",\"email\":" + Json.quote(a.email));
	}

	/** Body: login_account, session_id; answers the account's payments. */
	public StandInNetwork.Response paymentRecord(StandInNetwork.Request request) {
		return records(request, payments);
	}

	/** Body: login_account, session_id; answers the account's visits to game servers. */
	public StandInNetwork.Response playRecord(StandInNetwork.Request request) {
		return records(request, plays);
	}

	/** Body: login_account, session_id, problem, contact ("contact;method index"). */
	public StandInNetwork.Response submitProblem(StandInNetwork.Request request) {
		Map<String, String> in = Json.parse(request.bodyText());
		Accounts.Account a = signedIn(in);
		String problem = in.getOrDefault("problem", "").trim();
		String contact = in.getOrDefault("contact", "");
		if (a == null) {
			return answer(0, SIGNED_OUT, "");
		}
		if (problem.isEmpty() || !contact.matches("[^;]+;[0-2]")) {
			return answer(0, "请输入你需要提交的问题和联系方式", "");
		}
		problems.add(new String[] { a.name, problem, contact });
		return answer(1, "提交成功，我们会尽快处理", "");
	}

	private static StandInNetwork.Response records(StandInNetwork.Request request, Map<String, List<String>> held) {
		Map<String, String> in = Json.parse(request.bodyText());
		Accounts.Account a = signedIn(in);
		if (a == null) {
			return answer(0, SIGNED_OUT, "");
		}
		List<String> records = held.getOrDefault(a.name, List.of());
		return answer(1, "", ",\"records\":[" + String.join(",", records) + "]");
	}

	/** The plain pages: /bbs/, /area/ and /about/ on the platform's hosts, and the helpdesk. */
	@Override
	public StandInNetwork.Response handle(StandInNetwork.Request request) {
		String title = request.host.equals("www.helpdesk.example") && request.path.equals("/service/mobile/") ? "常见问题"
				: request.path.equals("/bbs/") ? "游戏论坛"
				: request.path.equals("/area/") ? "游戏专区"
				: request.path.equals("/about/") ? "关于我们" : null;
		if (title == null || !"GET".equals(request.method)) {
			return StandInNetwork.Response.text(404, "text/plain", "not found");
		}
		return StandInNetwork.Response.text(200, "text/html; charset=utf-8", "<html><head><meta charset=\"utf-8\"><title>"
				+ title + "</title></head><body><h1>" + title + "</h1></body></html>");
	}

	/** The account of the body's login_account when session_id is its current session, else null. */
	private static Accounts.Account signedIn(Map<String, String> in) {
		return Accounts.signedIn(in.get("login_account"), in.get("session_id"));
	}

	private static StandInNetwork.Response answer(int result, String message, String more) {
		return StandInNetwork.Response.text(200, "application/json; charset=utf-8",
				"{\"result\":" + result + ",\"message\":" + Json.quote(message) + more + "}");
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}
}
