// Stands in for the app's own server (APIUtils: the cws API and the sell API), which cannot be had:
// a small HTTP server on the JDK's com.sun.net.httpserver, on 127.0.0.1. State is kept in memory,
// seeded from the JSON files in stubs/data/backend; answers are computed from it and the request.
// It also serves the config files that appconfig/checkConfig names (config/<name>), images
// (img/...), the app's update package (apk/car.apk) and uploaded icons.
//
// Start: java backend.CarwashServer [port]  (prints its base url; point the app at it with
// -Dcarwash.server=<base url>), or CarwashServer.start(port) from code.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;

public class CarwashServer {
	/** A refused request: answered with err (cws) or code (sell) 0 = false and this message. */
	static class Fail extends RuntimeException {
		final int err;

		Fail(String message) {
			this(1, message);
		}

		Fail(int err, String message) {
			super(message);
			this.err = err;
		}
	}

	private final HttpServer http;
	private final Db db;
	private final Cws cws;
	private final Sell sell;

	private CarwashServer(int port, File data) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		db = new Db(data, "http://127.0.0.1:" + http.getAddress().getPort() + "/");
		cws = new Cws(db);
		sell = new Sell(db);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "carwash-server");
			t.setDaemon(true);
			return t;
		}));
	}

	/** Starts a server on 127.0.0.1 (port 0 = a free one) with the seed data in stubs/data/backend. */
	public static CarwashServer start(int port) throws IOException {
		CarwashServer s = new CarwashServer(port, new File("stubs/data/backend"));
		s.http.start();
		return s;
	}

	/** Its base url, http://127.0.0.1:PORT/, the value for the system property carwash.server. */
	public String base() {
		return db.base;
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 0).base());
	}

	private void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath().replaceAll("/{2,}", "/").substring(1);
			Req r = new Req(ex);
			synchronized (db) {
				if (path.startsWith("cws/index.php/")) {
					cws(ex, r, path.substring(14));
				} else if (path.startsWith("sell/index.php/Api/Index/")) {
					JsonObject answer;
					try {
						answer = sell.call(path.substring(25), r);
					} catch (Fail f) {
						answer = Sell.ok(new JsonObject(), f.getMessage());
						answer.addProperty("code", 0);
					}
					if (answer == null) send(ex, 404, "text/plain", "Not Found");
					else send(ex, 200, "application/json", answer.toString());
				} else if (path.startsWith("_state/")) {
					// what the server keeps under a table, e.g. _state/common/recruitment: for tests to read back
					send(ex, 200, "application/json", db.arr(path.substring(7)).toString());
				} else if (db.files.containsKey(path)) {
					byte[] file = db.files.get(path);
					String type = URLConnection.guessContentTypeFromName(path);
					ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream"
							: type.startsWith("text/") ? type + "; charset=utf-8" : type);
					ex.sendResponseHeaders(200, file.length);
					try (OutputStream os = ex.getResponseBody()) {
						os.write(file);
					}
				} else {
					send(ex, 404, "text/plain", "Not Found");
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		}
	}

	/** The cws API; every caller gets a PHP-style session cookie, which login binds to its user. */
	private void cws(HttpExchange ex, Req r, String action) throws IOException {
		if (r.session == null || !db.sessions.containsKey(r.session)) {
			r.session = Db.token();
			db.sessions.put(r.session, "");
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=" + r.session + "; Path=/");
		}
		if (action.equals("alipay/notify")) {
			send(ex, 200, "text/plain", cws.notify(r));
			return;
		}
		JsonObject answer = new JsonObject();
		try {
			JsonElement data = cws.call(action, r);
			if (data == null) {
				send(ex, 404, "text/plain", "Not Found");
				return;
			}
			answer.addProperty("err", 0);
			answer.add("data", data);
			answer.addProperty("errMsg", "");
		} catch (Fail f) {
			answer.addProperty("err", f.err);
			if (f.err == 0) answer.addProperty("data", "");
			answer.addProperty("errMsg", f.getMessage());
		}
		send(ex, 200, "application/json", answer.toString());
	}

	private static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] out = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		ex.sendResponseHeaders(status, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}
}
