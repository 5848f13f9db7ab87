/*
 * Calls HttpClientHelper.getPostJSONMsg against an in-process HttpServer on loopback: /login
 * echoes the posted body and sets a session cookie, and /broken answers with 500. Each /login
 * request records its Cookie header, so the test can see whether the stored session cookie is sent
 * back. The static cookie store is reset before and after each test so that sessions do not leak
 * between tests.
 */
package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpClientHelperTest {
	private HttpServer server;
	private String base;
	/**
	 * One entry per /login request, in arrival order, holding null when no Cookie header was sent.
	 */
	private final List<String> cookiesSeen = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		HttpClientHelper.cookieStore = null;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/login", ex -> {
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			cookiesSeen.add(ex.getRequestHeaders().getFirst("Cookie"));
			ex.getResponseHeaders().add("Set-Cookie", "PHPSESSID=s123; Path=/");
			// Echoing the body lets the test check how the parameters were encoded.
			byte[] out = ("echo:" + body).getBytes(StandardCharsets.UTF_8);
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
		HttpClientHelper.cookieStore = null;
	}

	@Test
	public void postKeepsSessionCookieAndSendsItBack() {
		WebHelperResponse first = HttpClientHelper.getPostJSONMsg(base + "/login",
				new String[] { "username", "password" }, new String[] { "13800000000", "123456" });
		assertTrue(first.IsOk);
		// The parameters are sent form-encoded in array order, despite the JSON in the method
		// name.
		assertEquals("echo:username=13800000000&password=123456", first.ResponseText);
		Cookie kept = HttpClientHelper.getCookieStore().getCookies().get(0);
		assertEquals("PHPSESSID", kept.getName());
		assertEquals("s123", kept.getValue());

		// A second post with no parameters checks the store: the stored cookie must come back as
		// the second recorded Cookie header.
		HttpClientHelper.getPostJSONMsg(base + "/login", new String[] {}, new String[] {});
		assertEquals("PHPSESSID=s123", cookiesSeen.get(1));
	}

	@Test
	public void errorStatusAndMissingPageGiveErrorMessages() {
		WebHelperResponse broken = HttpClientHelper.getPostJSONMsg(base + "/broken", new String[] {}, new String[] {});
		assertTrue(broken.IsError);
		assertFalse(broken.IsOk);
		// A 500 status maps to a generic service-error message.
		assertEquals("服务出错", broken.ErrMsg);

		// HttpServer answers 404 for a path with no context; the helper maps that to a different
		// message telling the user to check the server address.
		WebHelperResponse missing = HttpClientHelper.getPostJSONMsg(base + "/none", new String[] {}, new String[] {});
		assertTrue(missing.IsError);
		assertEquals("不存在此服务,请检查服务器地址配置", missing.ErrMsg);
	}
}
