/*
 * Checks that ApiResponse.parse reads errno, errmsg and data from the JSON text and hands data to
 * onParsed. The OrderResponse subclass keeps that object so the test can inspect it.
 */
package com.garvidor.didi.openapi.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

	static class OrderResponse extends ApiResponse {
		JSONObject parsed;

		@Override
		protected void onParsed(JSONObject data) {
			parsed = data;
		}
	}

	@Test
	public void parseReadsErrnoErrmsgAndData() {
		OrderResponse good = new OrderResponse();
		good.parse("{\"errno\":0,\"errmsg\":\"ok\",\"data\":{\"order_id\":\"42\"}}");
		assertTrue(good.isSuccess());
		assertEquals("ok", good.getErrmsg());
		assertEquals("42", good.parsed.optString("order_id"));

		OrderResponse noData = new OrderResponse();
		noData.parse("{\"errno\":3,\"errmsg\":\"busy\"}");
		assertFalse(noData.isSuccess());
		assertEquals(3, noData.getErrno());
		// Without a data member, onParsed still runs, with an empty object rather than null.
		assertEquals(0, noData.parsed.length());
	}

	@Test
	public void badJsonKeepsTheDefaultsAndSkipsOnParsed() {
		OrderResponse bad = new OrderResponse();
		// Text that is not JSON keeps the defaults, errno -1 and errmsg data error, and onParsed
		// is never called.
		bad.parse("<html>");
		assertFalse(bad.isSuccess());
		assertEquals(-1, bad.getErrno());
		assertEquals("data error", bad.getErrmsg());
		assertNull(bad.parsed);
	}
}
