package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Sign-in against the backend stand-in, through the app's HttpClientHelper and its session cookie. */
@RunWith(RobolectricTestRunner.class)
public class AccountSessionTest {

	@Before
	public void freshApp() {
		HttpClientHelper.cookieStore = null;
	}

	private static JSONObject post(String url, String[] keys, String[] values) throws Exception {
		WebHelperResponse response = HttpClientHelper.getPostJSONMsg(url, keys, values);
		assertTrue(response.ErrMsg, response.IsOk);
		return new JSONObject(response.ResponseText);
	}

	private static JSONObject login(String account, String password) throws Exception {
		String info = new JSONObject().put("accountId", account).put("password", password).toString();
		return post(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", info });
	}

	private static JSONObject selfInfo() throws Exception {
		return new JSONObject(HttpClientHelper.loadTextFromURL(APIUtils.SELFINFO).ResponseText);
	}

	@Test
	public void loginThenSelfInfoRidesOnTheSessionCookie() throws Exception {
		assertNotEquals("0", selfInfo().getString("err"));

		JSONObject login = login("13800000001", "123456");
		assertEquals("0", login.getString("err"));
		assertEquals(1, login.getJSONObject("data").getJSONObject("userData").getInt("userId"));

		JSONObject self = selfInfo();
		assertEquals("0", self.getString("err"));
		assertEquals(1, self.getJSONObject("data").getJSONObject("userData").getInt("userId"));
	}

	@Test
	public void reloginWithTheStoredTokenSignsInAgain() throws Exception {
		String token = login("13800000001", "123456").getJSONObject("data").getString("token");
		HttpClientHelper.cookieStore = null;
		String[] keys = { "platform", "platformId", "client", "token", "time", "sign", "userType" };

		JSONObject stale = post(APIUtils.RELOGIN, keys, new String[] { "1", "13800000001", "1", token + "x", "123", "123", "1" });
		assertNotEquals("0", stale.getString("err"));

		JSONObject relogin = post(APIUtils.RELOGIN, keys, new String[] { "1", "13800000001", "1", token, "123", "123", "1" });
		assertEquals("0", relogin.getString("err"));
		assertEquals(token, relogin.getJSONObject("data").getString("token"));
		assertEquals("0", selfInfo().getString("err"));
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		JSONObject login = login("13800000001", "654321");
		assertNotEquals("0", login.getString("err"));
		assertEquals("账号或密码不正确", login.getString("errMsg"));
	}
}
