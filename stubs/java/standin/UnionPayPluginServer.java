/*
 * Stand-in for the UnionPay plugin's server (a billing service), https://upay-plugin.example/plugin/gateway.
 * It reads the plugin's XML request: type "1" (init) opens a transaction for the merchant id, type "2"
 * (order query) answers the state of the transaction's order. Every order is unpaid unless a test calls
 * setPaid.
 */
package standin;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public final class UnionPayPluginServer implements StandInNetwork.Server {

	/** "type:merchantId" of every request received, in order. */
	public final List<String> requests = new CopyOnWriteArrayList<>();
	private final Map<String, String> transactions = new ConcurrentHashMap<>();
	private final Set<String> paid = ConcurrentHashMap.newKeySet();
	private final AtomicInteger next = new AtomicInteger(100000);

	/** Marks the merchant's order paid (tests only). */
	public void setPaid(String merchantOrderId) {
		paid.add(merchantOrderId);
	}

	/** Answers one request at a time; a test that holds this server's lock holds its answers back. */
	@Override
	public synchronized StandInNetwork.Response handle(StandInNetwork.Request request) {
		if (!request.method.equals("POST") || !request.path.equals("/plugin/gateway")) {
			return StandInNetwork.Response.text(404, "text/plain", "not found");
		}
		Map<String, String> in = new LinkedHashMap<>();
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new ByteArrayInputStream(request.body)).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element) {
					in.put(n.getNodeName(), n.getTextContent());
				}
			}
		} catch (Exception e) {
			return StandInNetwork.Response.text(400, "text/plain", "bad request: " + e);
		}
		String type = String.valueOf(in.get("type"));
		requests.add(type + ":" + in.getOrDefault("merchantId", ""));
		String merchantId = in.getOrDefault("merchantId", "");
		Map<String, String> out = new LinkedHashMap<>();
		out.put("type", type);
		if (type.equals("1")) {
			if (merchantId.isEmpty()) {
				answer(out, "1001", "商户号不能为空");
			} else {
				String transactionId = "T" + next.incrementAndGet();
				transactions.put(transactionId, merchantId);
				out.put("transactionId", transactionId);
				answer(out, "0000", "成功");
			}
		} else if (type.equals("2")) {
			String transactionId = in.getOrDefault("transactionId", "");
			String orderId = in.getOrDefault("merchantOrderId", "");
			out.put("transactionId", transactionId);
			out.put("merchantOrderId", orderId);
			if (!merchantId.equals(transactions.get(transactionId)) || orderId.isEmpty()) {
				answer(out, "1002", "交易不存在");
			} else if (paid.contains(orderId)) {
				answer(out, "0000", "支付成功");
			} else {
				answer(out, "1003", "订单未支付");
			}
		} else {
			answer(out, "1000", "未知请求");
		}
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>");
		for (Map.Entry<String, String> e : out.entrySet()) {
			xml.append('<').append(e.getKey()).append('>').append(escape(e.getValue())).append("</").append(e.getKey()).append('>');
		}
		return StandInNetwork.Response.text(200, "text/xml; charset=UTF-8", xml.append("</response>").toString());
	}

	private static void answer(Map<String, String> out, String code, String desc) {
		out.put("respCode", code);
		out.put("respDesc", desc);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
