/*
 * Drives MainActivity under Robolectric: its tabs and the login they may ask for, logout, leaving
 * with two back presses, the located and chosen city, the service phone popup, the violations tile
 * and the booking result. Its static helpers are also used by other tests. loggedOut resets static
 * state before and after each test, login calls the login API directly and fills
 * StaticData.selfInfo, open builds the activity and drains the main looper, and tap waits past the
 * tab guard before clicking. Each test stores its activity in main, where started, shown and
 * assertTab read which activity was launched and which fragment is visible.
 */
package com.teltetix.carwashing;

import static com.teltetix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.android.pushservice.PushManager;
import com.teltetix.TestSupport;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.fragment.CarFragment;
import com.teltetix.fragment.IndexFragment;
import com.teltetix.fragment.MoreFragment;
import com.teltetix.fragment.MySelfInfoFragment;
import com.teltetix.fragment.OrderFragment;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.order.OrderScreensTest;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen: tabs, back to leave, location and city, service phone, violations tile, booking
 * result. Seed users 13618000001 (two cars, both default) and 13618000002 (no car) are these tests' own.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityJobsTest {
	/**
	 * It is set by each test from open(); started(), shown() and assertTab read it, so they only
	 * work after open().
	 */
	private MainActivity main;

	@Before
	@After
	public void setUp() throws Exception {
		loggedOut();
	}

	/**
	 * Logged out, and what the app keeps in statics across tests set back: the screen the login page
	 * goes on to, relogin on resume (a logout turns it off once), the double-tap guard of the tabs.
	 */
	public static void loggedOut() throws Exception {
		StaticData.selfInfo = null;
		HttpClientHelper.cookieStore = null;
		StaticData.intentType = 0;
		StaticData.isReLogin = true;
		TestSupport.forgetLastTap();
	}

	@After
	public void noLocation() {
		// Only the location test sets this property, and clearing it after each test keeps that
		// city from reaching later tests.
		System.clearProperty("baidu.location.city");
	}

	/** Logs in as the login page does. */
	public static void login(String account, String password) {
		// platform, client and userType are always "1", and info is the account and password as
		// JSON. The answer is parsed into a new map, so nothing from an earlier login stays in
		// selfInfo.
		String data = StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { account, password }) });
		StaticData.selfInfo = new HashMap<String, String>();
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, data);
	}

	public static MainActivity open() {
		TestSupport.bindMyService();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Work that the activity posted while starting up only runs when the main looper is
		// drained.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Taps a tab or tile past the guard that drops taps less than 500 ms apart. */
	public static void tap(Activity activity, int id) {
		// 600 ms is past the 500 ms guard. The idle afterwards runs whatever the click posted.
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Intent started() {
		return shadowOf(main).getNextStartedActivity();
	}

	private static String name(Intent intent) {
		return intent.getComponent().getClassName();
	}

	private Fragment shown() {
		// It returns the first visible fragment, or null when none is visible, in which case the
		// isInstance check in assertTab fails.
		for (Fragment f : main.getFragmentManager().getFragments()) {
			if (f.isVisible()) {
				return f;
			}
		}
		return null;
	}

	private void assertTab(Class<?> fragment, int tab) {
		assertTrue(fragment.isInstance(shown()));
		// The current tab's view is disabled, and a tab is enabled again once another tab is
		// shown, as the index tab is checked to be.
		assertFalse(main.findViewById(tab).isEnabled());
	}

	@Test
	public void ordersAndMyTabsAskForLoginFirst() throws Exception {
		main = open();
		assertTab(IndexFragment.class, R.id.textView_main_index);
		for (int tab : new int[] { R.id.textView_main_order, R.id.textView_main_my }) {
			// intentType is set to 9 before each tap, and the redirect to login resets it to 0.
			StaticData.intentType = 9;
			tap(main, tab);
			assertEquals(MainLoginPageActivity.class.getName(), name(started()));
			assertEquals(0, StaticData.intentType);
			assertTab(IndexFragment.class, R.id.textView_main_index);
		}
		tap(main, R.id.textView_main_car);
		assertTab(CarFragment.class, R.id.textView_main_car);
		tap(main, R.id.textView_main_more);
		assertTab(MoreFragment.class, R.id.textView_main_more);
		assertTrue(main.findViewById(R.id.textView_main_index).isEnabled());

		tap(main, R.id.textView_main_order);
		// The login page is built from the intent the order tab started, and the test waits for it
		// to finish before using the tabs again.
		ActivityController<MainLoginPageActivity> page = Robolectric.buildActivity(MainLoginPageActivity.class, started()).setup();
		((EditText) page.get().findViewById(R.id.editext_login_username)).setText("13618000001");
		((EditText) page.get().findViewById(R.id.editext_login_password)).setText("181181");
		page.get().findViewById(R.id.button_login_loginbtn).performClick();
		await(() -> page.get().isFinishing(), 5000);
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		// This click does not go through tap, so nothing is idled after it; firstLoadsAnswered
		// then deals with the loads the order tab starts.
		main.findViewById(R.id.textView_main_order).performClick();
		OrderScreensTest.firstLoadsAnswered(main); // the order tab reloads the user that the my tab asks for
		assertTab(OrderFragment.class, R.id.textView_main_order);
		tap(main, R.id.textView_main_my);
		assertTab(MySelfInfoFragment.class, R.id.textView_main_my);
		tap(main, R.id.textView_main_index);
		assertTab(IndexFragment.class, R.id.textView_main_index);
	}

	@Test
	public void logoutOnTheMoreTabLeavesTheAppLoggedOut() throws Exception {
		login("13618000001", "181181");
		main = open();
		tap(main, R.id.textView_main_more);
		View exit = ((MoreFragment) shown()).getView().findViewById(R.id.button_exit_login);
		assertEquals(View.VISIBLE, exit.getVisibility());

		exit.performClick();
		// The exit button only opens a confirmation popup, and logout happens when its ok text is
		// tapped; the exit button then turns invisible.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.textView_ok).performClick();
		await(() -> exit.getVisibility() == View.INVISIBLE, 5000);

		assertNull(StaticData.selfInfo);
		tap(main, R.id.textView_main_my);
		assertEquals(MainLoginPageActivity.class.getName(), name(started()));
		// Because the app is logged out again, the my tab asks for login and the more tab stays
		// shown.
		assertTab(MoreFragment.class, R.id.textView_main_more);
	}

	@Test
	public void backTwiceLeaves() {
		main = open();
		// The host's clock starts near 0, which the first press would read as a press just made.
		shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
		back();
		// The first press only shows a toast, and a second press soon after finishes the activity.
		assertEquals("再按一次退出乐厘车", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		back();
		assertTrue(main.isFinishing());
	}

	private void back() {
		// A press is sent as both a down and an up event.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void locationSetsTheHomeCityAndMovesThePushTags() throws Exception {
		// The property sets the city that location reports. The push tag "beijing" and the stored
		// city 北京市 are seeded first so the test can see both replaced by Hangzhou's values.
		System.setProperty("baidu.location.city", "杭州市");
		PushManager.setTags(RuntimeEnvironment.getApplication(), Arrays.asList("beijing"));
		StaticData.getsharedPreferencesInfo(RuntimeEnvironment.getApplication(), "login", null, new String[] { "cityNames" }, new String[] { "北京市" });
		login("13618000001", "181181");
		main = open();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the device's first fix

		assertEquals("杭州市", ((TextView) main.findViewById(R.id.textView_location)).getText().toString());
		assertEquals("3", MyBaseApplication.myApp.helper.getHome_cityId());
		assertEquals("3", StaticData.idCity);
		assertEquals("杭州市", StaticData.getsharedPreferencesInfo(main, "login", "cityNames", null, null));
		// The tags are read from the static field "tags" of PushManager by reflection, so get is
		// passed null.
		java.lang.reflect.Field kept = PushManager.class.getDeclaredField("tags");
		kept.setAccessible(true);
		Set<String> tags = (Set<String>) kept.get(null);
		assertTrue(tags.contains("hangzhou"));
		assertFalse(tags.contains("beijing"));
	}

	@Test
	public void cityChosenOnTheLocationScreenIsShown() {
		main = open();
		tap(main, R.id.linear_index_location);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		// Request code 10 goes to the location screen. The city tapped there is passed back by
		// hand through receiveResult, with that screen's own result code and intent.
		assertEquals(10, asked.requestCode);
		LocationServiceActivity cities = Robolectric.buildActivity(LocationServiceActivity.class, asked.intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) cities.findViewById(R.id.listView_loaction_run)).performItemClick(null, 2, 2);

		shadowOf(main).receiveResult(asked.intent, shadowOf(cities).getResultCode(), shadowOf(cities).getResultIntent());
		assertEquals("杭州市", ((TextView) main.findViewById(R.id.textView_location)).getText().toString());
		assertEquals("3", MyBaseApplication.myApp.helper.getHome_cityId());
	}

	@Test
	public void servicePhoneIsCalledFromItsPopup() {
		main = open();
		tap(main, R.id.imageView_call_number);
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView number = (TextView) popup.getContentView().findViewById(R.id.textView_call_number);
		// The popup shows "客服热线：" followed by StaticData.serviceTelephone. Tapping the number
		// starts ACTION_CALL with a tel: URI and closes the popup.
		assertEquals("客服热线：" + StaticData.serviceTelephone, number.getText().toString());

		number.performClick();
		Intent call = started();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + StaticData.serviceTelephone, call.getDataString());
		assertFalse(popup.isShowing());
	}

	/** Two default cars: the first is stored and opened once (the loop stops there); then the stored car opens at once. */
	@Test
	public void violationsTileOpensTheFirstDefaultCarThenTheStoredCar() throws Exception {
		login("13618000001", "181181");
		main = open();
		tap(main, R.id.linear_book_weizhang);
		assertEquals(WZDetailActivity.class.getName(), name(await(this::started, 5000)));
		assertNull(started());
		// The first default car, 沪D18101, is stored under wz.s, so the second tap opens it at once
		// without waiting.
		assertEquals("沪D18101", ((CarInfoEntity) FileUtils.getObject(main, "wz.s")).getCar_id());

		tap(main, R.id.linear_book_weizhang);
		assertEquals(WZDetailActivity.class.getName(), name(started()));
	}

	@Test
	public void violationsTileWithoutCarsOpensAddCar() throws Exception {
		login("13618000002", "182182");
		main = open();
		tap(main, R.id.linear_book_weizhang);
		Intent add = await(this::started, 5000);
		assertEquals(CarWeizhangActivity.class.getName(), name(add));
		// With no car, the tile opens CarWeizhangActivity with isHome set to true.
		assertTrue(add.getBooleanExtra("isHome", false));
	}

	@Test
	public void bookingResultSixShowsTheOrdersTab() throws Exception {
		login("13618000001", "181181");
		main = open();
		tap(main, R.id.linear_book_car);
		ShadowActivity.IntentForResult asked = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(SubscribeCarActivity.class.getName(), name(asked.intent));
		// Booking is started with request code 9, and result code 6 from it switches to the orders
		// tab.
		assertEquals(9, asked.requestCode);

		shadowOf(main).receiveResult(asked.intent, 6, new Intent());
		OrderScreensTest.firstLoadsAnswered(main);
		assertTab(OrderFragment.class, R.id.textView_main_order);
	}
}
