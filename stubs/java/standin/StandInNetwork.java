/*
 * Stand-in network: the servers the code names by host are played here, on this machine. The JVM's
 * proxy properties point every http and https request at a local proxy; it answers plain requests
 * by their absolute URL and answers CONNECT by taking the TLS itself with the self-signed
 * certificate the build makes (its SAN names the hosts; the JVM trusts it through
 * javax.net.ssl.trustStore). Each request is handed to the stand-in server registered for its host.
 */
package standin;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

public final class StandInNetwork {

	/** One stand-in server: computes the answer to a request. */
	public interface Server {
		Response handle(Request request) throws IOException;
	}

	public static final class Request {
		public String method;
		public String host;
		public String path;
		public final Map<String, String> headers = new LinkedHashMap<>();
		public byte[] body = new byte[0];

		public String header(String name) {
			return headers.get(name.toLowerCase(Locale.ROOT));
		}

		public String bodyText() {
			return new String(body, StandardCharsets.UTF_8);
		}
	}

	public static final class Response {
		public final int status;
		public final String contentType;
		public final byte[] body;

		public Response(int status, String contentType, byte[] body) {
			this.status = status;
			this.contentType = contentType;
			this.body = body;
		}

		public static Response text(int status, String contentType, String body) {
			return new Response(status, contentType, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private static final Map<String, Server> servers = new ConcurrentHashMap<>();
	private static ServerSocket proxy;
	private static SSLContext tls;

	/** The servers the program talks to, by host. */
	public static final CrashServer crash = new CrashServer();
	public static final UnionPayPluginServer unionPayPlugin = new UnionPayPluginServer();
	public static final PlatformServer platform = new PlatformServer();
	public static final PPServer pp = new PPServer();
	public static final UserCentre userCentre = new UserCentre();
	public static final PayApiServer payments = new PayApiServer();

	private StandInNetwork() {
	}

	/** Starts the proxy once and points the JVM's proxy settings at it. */
	public static synchronized void start() throws IOException {
		if (proxy != null) {
			return;
		}
		servers.put("flash.example", crash);
		servers.put("upay-plugin.example", unionPayPlugin);
		servers.put("notify.example", platform);
		for (String host : PlatformServer.HOSTS) {
			servers.put(host, platform);
		}
		servers.put("pp-pay.example", pp);
		servers.put("www.helpdesk.example", userCentre);
		servers.put("www.pay-api.example", payments);
		tls = tlsContext();
		proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
		String port = String.valueOf(proxy.getLocalPort());
		for (String scheme : new String[] { "http", "https" }) {
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", port);
		}
		System.setProperty("http.nonProxyHosts", "");
		Thread accept = new Thread(StandInNetwork::acceptLoop, "stand-in network");
		accept.setDaemon(true);
		accept.start();
	}

	private static SSLContext tlsContext() throws IOException {
		try {
			char[] password = "standin".toCharArray();
			KeyStore store = KeyStore.getInstance("PKCS12");
			try (InputStream in = new FileInputStream(System.getProperty("standin.keystore", "target/standin.jks"))) {
				store.load(in, password);
			}
			KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keys.init(store, password);
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(keys.getKeyManagers(), null, null);
			return context;
		} catch (Exception e) {
			throw new IOException("stand-in certificate: " + e, e);
		}
	}

	private static void acceptLoop() {
		while (true) {
			try {
				final Socket socket = proxy.accept();
				Thread t = new Thread(() -> serve(socket), "stand-in connection");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private static void serve(Socket socket) {
		try (Socket s = socket) {
			InputStream in = s.getInputStream();
			String line = readLine(in);
			if (line == null) {
				return;
			}
			String[] parts = line.split(" ");
			if (parts[0].equals("CONNECT")) {
				String host = parts[1].substring(0, parts[1].lastIndexOf(':'));
				while (!readLine(in).isEmpty()) {
					// drop the proxy headers
				}
				s.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
				SSLSocket secure = (SSLSocket) tls.getSocketFactory().createSocket(s, host, s.getPort(), true);
				secure.setUseClientMode(false);
				secure.startHandshake();
				InputStream sin = secure.getInputStream();
				String request;
				while ((request = readLine(sin)) != null && !request.isEmpty()) {
					if (!exchange(request, host, sin, secure.getOutputStream())) {
						break;
					}
				}
				secure.close();
			} else {
				// A plain proxied request gets one answer and then the socket closes, whatever its
				// Connection header says; only a tunnelled connection answers more than one
				// request.
				exchange(line, null, in, s.getOutputStream());
			}
		} catch (IOException e) {
			// the client went away
		}
	}

	/** Reads one request after its request line, answers it; returns whether the connection stays open. */
	private static boolean exchange(String requestLine, String host, InputStream in, OutputStream out) throws IOException {
		String[] parts = requestLine.split(" ");
		Request request = new Request();
		request.method = parts[0];
		String target = parts[1];
		if (target.startsWith("http://") || target.startsWith("https://")) {
			String rest = target.substring(target.indexOf("//") + 2);
			int slash = rest.indexOf('/');
			host = slash < 0 ? rest : rest.substring(0, slash);
			target = slash < 0 ? "/" : rest.substring(slash);
		}
		String header;
		while ((header = readLine(in)) != null && !header.isEmpty()) {
			int colon = header.indexOf(':');
			request.headers.put(header.substring(0, colon).trim().toLowerCase(Locale.ROOT), header.substring(colon + 1).trim());
		}
		if (host == null) {
			host = request.header("host");
		}
		int colon = host.indexOf(':');
		request.host = colon < 0 ? host : host.substring(0, colon);
		int q = target.indexOf('?');
		request.path = q < 0 ? target : target.substring(0, q);
		request.body = readBody(request, in);

		Server server = servers.get(request.host);
		Response response;
		if (server == null) {
			response = Response.text(404, "text/plain", "no stand-in for " + request.host);
		} else {
			try {
				response = server.handle(request);
			} catch (RuntimeException e) {
				response = Response.text(500, "text/plain", String.valueOf(e));
			}
		}
		String head = "HTTP/1.1 " + response.status + (response.status == 200 ? " OK" : " Stand-in") + "\r\n"
				+ "Content-Type: " + response.contentType + "\r\n"
				+ "Content-Length: " + response.body.length + "\r\n\r\n";
		out.write(head.getBytes(StandardCharsets.ISO_8859_1));
		out.write(response.body);
		out.flush();
		return !"close".equalsIgnoreCase(request.header("connection"));
	}

	private static byte[] readBody(Request request, InputStream in) throws IOException {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		String length = request.header("content-length");
		if (length != null) {
			// Content-Length is checked before Transfer-Encoding, unlike HTTP/1.1, where chunked
			// overrides a Content-Length sent with it.
			byte[] buffer = in.readNBytes(Integer.parseInt(length));
			body.write(buffer);
		} else if ("chunked".equalsIgnoreCase(request.header("transfer-encoding"))) {
			String size;
			while ((size = readLine(in)) != null) {
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					// Only one line is read after the last chunk, so trailer fields, which
					// HTTP/1.1 allows there, are not consumed.
					readLine(in);
					break;
				}
				body.write(in.readNBytes(n));
				readLine(in);
			}
		}
		return body.toByteArray();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1) {
			if (c == '\n') {
				break;
			}
			if (c != '\r') {
				line.write(c);
			}
		}
		if (c == -1 && line.size() == 0) {
			return null;
		}
		return line.toString(StandardCharsets.UTF_8);
	}
}
