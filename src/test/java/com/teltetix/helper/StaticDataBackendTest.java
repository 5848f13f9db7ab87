/*
 * Calls the server through StaticData.callAPI, LoadSelfInfo and loadFile. The tests cover password
 * login, reuse of the session cookie, signing in again with a stored token, and checking and
 * downloading config files. Every test first drops the cookie store and selfInfo, so no session
 * carries over from an earlier test.
 */
package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app's calls to its server (the backend stand-in on loopback) through StaticData. */
@RunWith(RobolectricTestRunner.class)
public class StaticDataBackendTest {
	/**
	 * Key order matches the value arrays passed in the relogin test.
	 */
	private static final String[] RELOGIN_KEYS = { "platform", "platformId", "client", "token", "time", "sign", "userType" };

	@Before
	public void freshApp() {
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
	}

	/**
	 * Sends the same request as the login page, with the account and password packed as JSON in
	 * info; the result is null when the server refuses.
	 */
	private static String login(String account, String password) {
		return StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { account, password }) });
	}

	/**
	 * The callback may run on another thread, so a latch waits up to 10 s and a one-element array
	 * carries the map out of the lambda; the map is null when the server refuses.
	 */
	private static Map<String, String> loadSelfInfo() throws InterruptedException {
		final Object[] loaded = new Object[1];
		final CountDownLatch done = new CountDownLatch(1);
		StaticData.LoadSelfInfo(map -> {
			loaded[0] = map;
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		@SuppressWarnings("unchecked")
		Map<String, String> map = (Map<String, String>) loaded[0];
		return map;
	}

	@Test
	public void loginThenSelfInfoRidesOnTheSessionCookie() throws Exception {
		// Without a session cookie, callAPI returns null rather than an error body.
		assertNull(StaticData.callAPI(APIUtils.SELFINFO, null, null));
		// the server refuses without a session, and the caller hears null
		assertNull(loadSelfInfo());

		String data = login("13800000001", "123456");
		assertEquals("1", new JSONObject(data).getJSONObject("userData").getString("userId"));

		Map<String, String> self = loadSelfInfo();
		assertEquals("1", self.get("userId"));
		// The collection field is itself a JSON string that holds an arr array.
		assertEquals("[101]", new JSONObject(self.get("collection")).getJSONArray("arr").toString());
	}

	@Test
	public void reloginWithTheStoredTokenSignsInAgain() throws Exception {
		String token = new JSONObject(login("13800000001", "123456")).getString("token");
		// Dropping the cookies ends the session, so only the token can sign in again.
		HttpClientHelper.cookieStore = null;

		// Values follow RELOGIN_KEYS order; a token with an extra character is refused with null.
		assertNull(StaticData.callAPI(APIUtils.RELOGIN, RELOGIN_KEYS, new String[] { "1", "13800000001", "1", token + "x", "123", "123", "1" }));
		String data = StaticData.callAPI(APIUtils.RELOGIN, RELOGIN_KEYS, new String[] { "1", "13800000001", "1", token, "123", "123", "1" });
		assertEquals(token, StaticData.getJsonKeyToValue(data, "token", ""));
		// A successful relogin sets a new session cookie, which LoadSelfInfo then rides on.
		assertEquals("1", loadSelfInfo().get("userId"));
	}

	@Test
	public void wrongPasswordGivesNull() {
		// Both a wrong password and an unknown account give null.
		assertNull(login("13800000001", "654321"));
		assertNull(login("13899999999", "123456"));
	}

	@Test
	public void checkConfigNamesStaleFilesAndLoadFileFetchesThem() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// The local copy lives under the path from the myconfig string; it is deleted in finally
		// so that later tests read the bundled copy.
		File city = new File(context.getString(R.string.myconfig) + "city.txt");
		try {
			// An empty md5 cannot match, so the server lists the file as stale along with its
			// download url.
			String cfg = "[{\"cfg\":\"city.txt\",\"md5\":\"\"}]";
			JSONArray stale = new JSONArray(StaticData.callAPI(APIUtils.CHECK_CONFIG, new String[] { "cfg" }, new String[] { cfg }));
			assertEquals(1, stale.length());
			JSONObject entry = stale.getJSONObject(0);
			assertTrue(entry.getString("url").endsWith("/city.txt"));

			// a file the server doesn't have: the caller hears null, and no empty copy is left
			// to stand before the bundled one
			final String[] failed = { "not called" };
			// Swapping /config/ for /nosuch/ points at a missing path, so the callback gets null
			// and no file is written.
			StaticData.loadFile(context, entry.getString("url").replace("/config/", "/nosuch/"), name -> failed[0] = name);
			assertNull(failed[0]);
			assertFalse(city.exists());

			final String[] saved = new String[1];
			StaticData.loadFile(context, entry.getString("url"), name -> saved[0] = name);
			assertEquals("city.txt", saved[0]);
			// The bytes on disk must hash to the md5 the server reported, which shows the download
			// was written whole.
			assertEquals(entry.getString("md5"), md5(Files.readAllBytes(city.toPath())));
			// the bundled copy knows three cities, the server's copy a fourth
			assertEquals("广州市", OpenLocalConfig.openCity(context).get(3).getCityName());

			// Sending the current md5 makes the server report nothing stale.
			cfg = "[{\"cfg\":\"city.txt\",\"md5\":\"" + entry.getString("md5") + "\"}]";
			assertEquals("[]", StaticData.callAPI(APIUtils.CHECK_CONFIG, new String[] { "cfg" }, new String[] { cfg }));
		} finally {
			city.delete();
		}
	}

	/**
	 * Lowercase hex with two digits per byte, the same form the server reports.
	 */
	private static String md5(byte[] data) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(data)) hex.append(String.format("%02x", b));
		return hex.toString();
	}
}
