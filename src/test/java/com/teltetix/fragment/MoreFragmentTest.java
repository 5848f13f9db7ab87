/*
 * Checks MoreFragment, the "更多" tab, placed in a bare FragmentActivity instead of MainActivity.
 * showMore builds a new host every time it is called, adds the fragment to a FrameLayout with a
 * fixed id, passes a listener whose results are collected in `returned`, and stores the fragment's
 * root view in `view` for the tests to search. The tests cover logout through a confirm popup, the
 * update offer driven by a version.txt config file, the push toggle kept in "login" shared
 * preferences, and the list rows that open info pages. waitFor handles results that arrive on
 * other threads by sleeping and draining the main looper until its condition holds.
 */
package com.teltetix.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.more.AboutActivity;
import com.teltetix.more.GetJobActivity;
import com.teltetix.more.ServiceRangeActivity;
import com.teltetix.more.YourHeartenActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The "更多" tab in a plain FragmentActivity host that hands it a listener as MainActivity does. */
@RunWith(RobolectricTestRunner.class)
public class MoreFragmentTest {
	/**
	 * Id given to the container frame. setId and the add() transaction must use the same value, or
	 * the fragment manager cannot find the container.
	 */
	private static final int CONTAINER = 0x7f0f0001;
	private FragmentActivity host;
	private View view;
	/**
	 * Every value the fragment hands to its listener, in order; the logout test expects exactly
	 * one true.
	 */
	private final List<Boolean> returned = new ArrayList<Boolean>();

	/**
	 * Each call replaces host and view, so the toggle test can call it a second time to get a new
	 * fragment that has to read the stored setting back.
	 */
	private MoreFragment showMore() {
		host = Robolectric.buildActivity(FragmentActivity.class).setup().visible().get();
		FrameLayout frame = new FrameLayout(host);
		frame.setId(CONTAINER);
		host.setContentView(frame);
		MoreFragment more = new MoreFragment();
		// Stands in for the listener MainActivity would register; each result is recorded in
		// `returned` for the assertions.
		more.setReturnTrueOrFalse(result -> returned.add(result));
		host.getSupportFragmentManager().beginTransaction().add(CONTAINER, more).commit();
		// commit() only schedules the transaction, so the looper is drained to run onCreateView
		// before getView() is read; without this, view would be null.
		shadowOf(Looper.getMainLooper()).idle();
		view = more.getView();
		return more;
	}

	/**
	 * Polls up to 250 times with 20 ms sleeps, about five seconds, draining the main looper each
	 * time so posted callbacks can run. The final assertTrue fails the test if the condition never
	 * became true.
	 */
	private static void waitFor(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/** A logout turns relogin off for the next resume of MainActivity; later tests start with it on. */
	@After
	public void reloginOn() {
		StaticData.isReLogin = true;
	}

	/**
	 * Reads one key from the "login" preferences by passing the key with null arrays; the logout
	 * test calls the same method with a null key and two arrays to store values.
	 */
	private String pref(String key) {
		return StaticData.getsharedPreferencesInfo(host, "login", key, null, null);
	}

	@Test
	public void logoutClearsTheStoredLogin() throws Exception {
		// Clearing the cookie store makes the login below start a new session, and lets the test
		// check later that logout clears it again.
		HttpClientHelper.cookieStore = null;
		// Logs in through the API directly; the "info" parameter is itself a JSON string holding
		// the account id and password.
		String login = StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { "13800000001", "123456" }) });
		StaticData.selfInfo = new HashMap<String, String>();
		// Fills selfInfo from the login reply before the fragment is built, so it sees a logged-in
		// user and shows the exit button.
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, login);
		showMore();
		// Written after showMore because the host activity is the context for the preferences.
		StaticData.getsharedPreferencesInfo(host, "login", null, new String[] { "accountId", "token", "nickName" },
				new String[] { "13800000001", StaticData.selfInfo.get("token"), StaticData.selfInfo.get("nickName") });
		// Saves a value under "wz.s" so the test can check that logout also deletes it.
		FileUtils.saveObject(host, "wz.s", "粤A12345");
		View exit = view.findViewById(R.id.button_exit_login);
		assertEquals(View.VISIBLE, exit.getVisibility());

		exit.performClick();
		// The exit button only opens a confirm popup; logout proceeds once its textView_ok button
		// is clicked.
		shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_ok).performClick();
		// The fragment reports the logout result asynchronously, so the test waits for the
		// listener to fire.
		waitFor(() -> !returned.isEmpty());

		assertEquals("[true]", returned.toString());
		// Concatenating the three reads gives "" only if each one is empty; a null read would add
		// the text "null" to the string.
		assertEquals("", pref("accountId") + pref("token") + pref("nickName"));
		assertNull(StaticData.selfInfo);
		assertNull(HttpClientHelper.cookieStore);
		assertNull(FileUtils.getObject(host, "wz.s"));
		assertEquals(View.INVISIBLE, exit.getVisibility());
	}

	@Test
	public void updateIsOfferedForANewerDottedVersionOnly() throws Exception {
		// version.txt is placed in the same myconfig directory the app reads; mkdirs creates that
		// directory on a fresh test machine.
		File config = new File(RuntimeEnvironment.getApplication().getString(R.string.myconfig) + "version.txt");
		config.getParentFile().mkdirs();
		try {
			// 1.0.1 is above the app's 1.0
			Files.write(config.toPath(), "3 1.0.1 http://127.0.0.1:1/car.apk http://127.0.0.1:1/ [\"新\"]\n".getBytes("UTF-8"));
			// checkUpdate gets the host and a view id; with the newer version in the file, it
			// should show the update popup.
			showMore().checkUpdate(host, R.id.button_exit_login);
			PopupWindow offer = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
			assertTrue(offer.isShowing());
			// Dismissed so that the popup from the first case does not remain on screen during the
			// second case.
			offer.dismiss();

			// no version for this app in the config: nothing newer is known
			Files.write(config.toPath(), "1 2.0 http://127.0.0.1:1/w.apk http://127.0.0.1:1/ [\"新\"]\n".getBytes("UTF-8"));
			showMore().checkUpdate(host, R.id.button_exit_login);
			assertEquals("您当前已为最新版本", ShadowToast.getTextOfLatestToast());
		} finally {
			// Deleted in finally so that no later test sees an update config.
			config.delete();
		}
	}

	@Test
	public void pushToggleIsStoredAndReadBack() {
		// A guest, so the exit button must stay invisible.
		StaticData.selfInfo = null;
		showMore();
		ListView rows = (ListView) view.findViewById(R.id.listView_more);
		// Row 0 of the list holds the push toggle, which is why the page rows are clicked from
		// position 1.
		ToggleButton toggle = (ToggleButton) rows.getChildAt(0).findViewById(R.id.mTogBtn_wash_trim);
		assertTrue(toggle.isChecked());
		assertEquals(View.INVISIBLE, view.findViewById(R.id.button_exit_login).getVisibility());

		toggle.performClick();
		// The toggle state is stored as the string "false" under the "check" key.
		assertEquals("false", pref("check"));

		showMore();
		rows = (ListView) view.findViewById(R.id.listView_more);
		assertFalse(((ToggleButton) rows.getChildAt(0).findViewById(R.id.mTogBtn_wash_trim)).isChecked());
	}

	@Test
	public void rowsOpenTheirPagesAndEachInfoPageCloses() {
		showMore();
		ListView rows = (ListView) view.findViewById(R.id.listView_more);
		// Indexed by row minus one for rows 1 to 4; GetJobActivity has no title entry because that
		// page is never built.
		Class<?>[] pages = { GetJobActivity.class, ServiceRangeActivity.class, YourHeartenActivity.class, AboutActivity.class };
		String[] titles = { null, "服务范围", "给我们鼓励", "关于我们" };
		for (int i = 1; i <= 4; i++) {
			// The view is passed as null, and position and id are both i, so the row's position is
			// what decides the page.
			rows.performItemClick(null, i, i);
			Intent started = shadowOf(host).getNextStartedActivity();
			assertEquals(pages[i - 1].getName(), started.getComponent().getClassName());
			if (i == 1) {
				continue;
			}
			// The page is built with the intent the row started, so it receives the same extras
			// the real launch would carry.
			Activity page = Robolectric.buildActivity(pages[i - 1].asSubclass(Activity.class), started).setup().get();
			assertEquals(titles[i - 1], ((TextView) page.findViewById(R.id.textView_title)).getText().toString());
			String text = ((TextView) page.findViewById(R.id.textView_more_text)).getText().toString();
			assertFalse(text.isEmpty());
			if (i == 2) {
				// The message argument makes a failure print the full text that was actually
				// shown.
				assertTrue(text, text.contains("上海市\n浦东新区：陆家嘴\n徐汇区：徐家汇"));
			}
			page.findViewById(R.id.linear_back).performClick();
			assertTrue(page.isFinishing());
		}
	}
}
