// Part of the backend stand-in for the app's server (see CarwashServer): one HTTP request with
// its query and form parameters, its PHPSESSID cookie and the file of a multipart upload.
package backend;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Req {
	private static final Pattern NAME = Pattern.compile("name=\"([^\"]*)\"(; filename=\"([^\"]*)\")?");
	final Map<String, String> p = new HashMap<String, String>();
	String session;
	byte[] file;
	String fileName;

	Req(HttpExchange ex) throws IOException {
		form(ex.getRequestURI().getRawQuery());
		byte[] body = ex.getRequestBody().readAllBytes();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/")) {
			multipart(new String(body, StandardCharsets.ISO_8859_1), type);
		} else {
			form(new String(body, StandardCharsets.UTF_8));
		}
		String cookie = ex.getRequestHeaders().getFirst("Cookie");
		if (cookie != null) {
			for (String c : cookie.split(";\\s*")) {
				if (c.startsWith("PHPSESSID=")) session = c.substring(10);
			}
		}
	}

	private void form(String text) {
		if (text == null || text.isEmpty()) return;
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) p.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
		}
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private void multipart(String body, String type) {
		String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		for (String part : body.split(Pattern.quote(boundary))) {
			int head = part.indexOf("\r\n\r\n");
			if (head < 0 || !part.endsWith("\r\n")) continue;
			Matcher m = NAME.matcher(part.substring(0, head));
			if (!m.find()) continue;
			byte[] value = part.substring(head + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
			if (m.group(3) != null) {
				file = value;
				fileName = m.group(3);
			} else {
				p.put(m.group(1), new String(value, StandardCharsets.UTF_8));
			}
		}
	}

	String get(String key) {
		String v = p.get(key);
		return v == null ? "" : v.trim();
	}

	int num(String key, int def) {
		try {
			return Integer.parseInt(get(key));
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
