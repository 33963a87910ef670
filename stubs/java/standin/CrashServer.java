/*
 * Stand-in for the crash upload server, http://flash.example/root/flash/writeWithFile.action: it
 * parses the multipart body and keeps the named parts it received.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CrashServer implements StandInNetwork.Server {

	public static final class Part {
		public final String name;
		public final String filename;
		public final byte[] data;

		Part(String name, String filename, byte[] data) {
			this.name = name;
			this.filename = filename;
			this.data = data;
		}

		public String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	/** Every part of every upload, in the order received. */
	public final List<Part> parts = new CopyOnWriteArrayList<>();

	@Override
	public StandInNetwork.Response handle(StandInNetwork.Request request) {
		String type = request.header("content-type");
		if (!request.path.equals("/root/flash/writeWithFile.action") || type == null || !type.contains("boundary=")) {
			return StandInNetwork.Response.text(404, "text/plain", "not found");
		}
		byte[] delimiter = ("--" + type.substring(type.indexOf("boundary=") + 9).trim()).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = request.body;
		int at = indexOf(body, delimiter, 0);
		int received = 0;
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int end = next - 2; // CRLF before the next delimiter
			int split = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (split >= 0 && split < end) {
				String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
				String name = attribute(headers, "name");
				if (name != null) {
					parts.add(new Part(name, attribute(headers, "filename"), Arrays.copyOfRange(body, split + 4, Math.max(split + 4, end))));
					received++;
				}
			}
			at = next;
		}
		// Keeps the uploaded parts in memory for tests to read and replies with only a count of
		// the parts kept.
		return StandInNetwork.Response.text(200, "text/plain", "received " + received + " parts");
	}

	public Part part(String name) {
		for (Part part : parts) {
			if (part.name.equals(name)) {
				return part;
			}
		}
		return null;
	}

	private static String attribute(String headers, String key) {
		String marker = " " + key + "=\"";
		int i = headers.indexOf(marker);
		if (i < 0) {
			return null;
		}
		int from = i + marker.length();
		return headers.substring(from, headers.indexOf('"', from));
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
