/*
 * Runs a local HTTP server with three endpoints and sends GET requests to it through OkHttpUtils
 * with a JsonCallback typed to CarDetailBean. The carDetails endpoint records each query string
 * and answers with JSON, broken answers status 500 with no body, and html answers with a body that
 * is not JSON. fetch records which callback fired and on which Looper, then alternates sleeping
 * and draining the main looper until a callback has run. The tests check how parameters are
 * encoded into the query, which fields are parsed, that delivery happens on the main thread, and
 * that failures reach onError.
 */
package com.teltetix.callback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.teltetix.entity.CarDetailBean;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonCallbackTest {
	private HttpServer server;
	private String base;
	/**
	 * Filled by the server thread with one entry per request to carDetails, in arrival order; only
	 * the first test reads it, at index 0.
	 */
	private final List<String> queries = new ArrayList<String>();

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, so base can only be built from getAddress after
		// the server has started.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/carDetails", ex -> {
			queries.add(ex.getRequestURI().getQuery());
			byte[] out = ("{\"code\":1,\"info\":\"\",\"data\":{\"mobile\":\"13800000000\",\"survey\":[\"a.jpg\"],"
					+ "\"recommend\":[{\"id\":\"7\",\"price\":\"5.5\"}]}}").getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		// A length of -1 sends the headers with no body at all.
		server.createContext("/broken", ex -> { ex.sendResponseHeaders(500, -1); ex.close(); });
		server.createContext("/html", ex -> {
			byte[] out = "<html>".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, out.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(out); }
		});
		server.start();
		base = "http://127.0.0.1:" + server.getAddress().getPort();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/** What one request delivered, and on which thread. */
	static class Outcome {
		CarDetailBean bean;
		Exception error;
		Looper looper;
	}

	private Outcome fetch(String path) throws InterruptedException {
		final Outcome outcome = new Outcome();
		// The null user_id and the int p check the encoding: the first test expects
		// "id=7&user_id=&p=2", so null becomes an empty value, 2 becomes text and the order of
		// params is kept.
		OkHttpUtils.get(base + path).tag(this).params("id", "7").params("user_id", (String) null).params("p", 2)
				.execute(new JsonCallback<CarDetailBean>(CarDetailBean.class) {
					@Override
					public void onSuccess(CarDetailBean bean, Call call, Response response) {
						outcome.bean = bean;
						outcome.looper = Looper.myLooper();
					}

					@Override
					public void onError(Call call, Response response, Exception e) {
						super.onError(call, response, e);
						outcome.error = e;
						outcome.looper = Looper.myLooper();
					}
				});
		// Each callback sets looper last, so a non-null looper means a result has arrived; 100
		// rounds of 50 ms give up after about 5 s, and the fields then stay null so the assertions
		// fail.
		for (int i = 0; i < 100 && outcome.looper == null; i++) {
			Thread.sleep(50);
			// Robolectric does not run the main looper on its own, so callbacks posted to it only
			// run when it is idled here.
			shadowOf(Looper.getMainLooper()).idle();
		}
		return outcome;
	}

	@Test
	public void getParsesTheBodyIntoTheBeanOnTheMainThread() throws Exception {
		Outcome outcome = fetch("/carDetails");
		assertNull(outcome.error);
		assertSame(Looper.getMainLooper(), outcome.looper);
		assertEquals("id=7&user_id=&p=2", queries.get(0));
		assertEquals(1, outcome.bean.getCode());
		assertEquals("13800000000", outcome.bean.getData().getMobile());
		assertEquals("a.jpg", outcome.bean.getData().getSurvey().get(0));
		assertEquals("5.5", outcome.bean.getData().getRecommend().get(0).getPrice());
	}

	@Test
	public void errorStatusAndUnparsableBodyGoToOnError() throws Exception {
		Outcome broken = fetch("/broken");
		assertNull(broken.bean);
		// The failure on status 500 carries the code in its message; the html case only needs some
		// message, since its body cannot be parsed.
		assertTrue(broken.error.getMessage().contains("500"));
		assertSame(Looper.getMainLooper(), broken.looper);

		Outcome html = fetch("/html");
		assertNull(html.bean);
		assertNotNull(html.error.getMessage());
	}
}
