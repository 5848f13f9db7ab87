/*
 * Checks HttpClient2's get and post against a local server. Its /echo answers with the User-Agent,
 * raw query and body it received, joined by |, and its /broken answers 500. The expected strings
 * show where each call puts its parameters and what it returns when a request fails.
 */
package com.garvidor.didi.openapi.http;

import static org.junit.Assert.assertEquals;

import com.garvidor.didi.openapi.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClient2Test {
	private HttpServer server;
	private String base;

	@Before
	public void setUp() throws Exception {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// Answers "User-Agent|query|body".
		server.createContext("/echo", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// getRawQuery is null when the url has no query, and string concatenation writes that
			// as null.
			byte[] out = (ex.getRequestHeaders().getFirst("User-Agent") + "|" + ex.getRequestURI().getRawQuery()
					+ "|" + body).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		server.createContext("/broken", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	@Test
	public void getAndPostSendParamsWithTheSdkUserAgent() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put("biz", "5");
		params.put("toname", "西站");
		String ua = "didi.sdk" + Utils.getUserAgentSuffix();

		// get puts the params in the query in insertion order, UTF-8 percent-encoded, so 西站
		// becomes %E8%A5%BF%E7%AB%99.
		assertEquals(ua + "|biz=5&toname=%E8%A5%BF%E7%AB%99|",
				HttpClient2.getInstance().get(base + "/echo", params));
		// null params give a url with no query and a request with no body.
		assertEquals(ua + "|null|", HttpClient2.getInstance().get(base + "/echo", null));
		// post sends the same encoded string as the body and adds no query.
		assertEquals(ua + "|null|biz=5&toname=%E8%A5%BF%E7%AB%99",
				HttpClient2.getInstance().post(base + "/echo", params));
	}

	@Test
	public void errorStatusAndNoServerGiveEmptyString() {
		Map<String, String> params = new LinkedHashMap<String, String>();
		// A 500 answer gives an empty string, not an exception.
		assertEquals("", HttpClient2.getInstance().get(base + "/broken", params));
		assertEquals("", HttpClient2.getInstance().post(base + "/broken", params));
		// After stop nothing listens on the port, so the connection itself fails, and the result
		// is still empty.
		server.stop(0);
		assertEquals("", HttpClient2.getInstance().get(base + "/echo", params));
		assertEquals("", HttpClient2.getInstance().post(base + "/echo", params));
	}
}
