/*
 * Tests the saved-cars and saved-addresses screens and the address picker under Robolectric,
 * signing in before each test with the login API call. A test seeds the user's stored lists
 * through StaticData.updateModlInfo, then opens a screen. It drives the screen by taps, popup
 * buttons and nested pick() calls, which start child screens for a result and route their answers
 * back. Stored values are then read back by polling SELFINFO on the server. Lists are read from
 * rendered rows, so each read first idles the main looper.
 */
package com.teltetix.selfInfo;

import static android.os.Looper.getMainLooper;
import static com.teltetix.choose.car.CarPickersTest.answer;
import static com.teltetix.choose.car.CarPickersTest.open;
import static com.teltetix.choose.car.CarPickersTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.AddCarActivity;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;

import java.util.HashMap;
import java.util.function.Consumer;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The user's cars and addresses (CommonCarActivity, CommonAddressActivity) against the backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class CommonCarsAndAddressesTest {

	/** signs in as the login page does */
	@Before
	public void login() {
		// Clearing cookies and giving selfInfo an empty map first means the session and user
		// fields come only from this login's answer.
		TestSupport.noDialogShowing();
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = new HashMap<String, String>();
		// Logs in with platform, client and userType all "1" and the credentials packed as JSON
		// under info. parseLoginInfoJSON fills selfInfo from the reply.
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, StaticData.callAPI(APIUtils.STARTLOGIN,
				new String[] { "platform", "client", "userType", "info" }, new String[] { "1", "1", "1",
						StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { "13700000003", "abc123" }) }));
	}

	/** the user's field as the server holds it, once it passes the check (waits up to 5 s) */
	private static String server(String key, Predicate<String> until) throws Exception {
		String value = null;
		// Polls every 50 ms for up to 5 s. The sleep sits in the loop's update step, so the first
		// fetch happens at once.
		for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			// Idling the main looper before each fetch lets work the screens have posted run
			// first.
			shadowOf(getMainLooper()).idle();
			value = new JSONObject(StaticData.callAPI(APIUtils.SELFINFO, null, null)).getJSONObject("userData").getString(key);
			if (until.test(value)) {
				break;
			}
		}
		// If the check never passes, the last fetched value is returned, so the caller's assertion
		// shows what the server actually held.
		return value;
	}

	private static void assertServerHolds(String key, String expected) throws Exception {
		// Waits for the exact expected value and, after 5 s, fails with the last value seen.
		assertEquals(expected, server(key, expected::equals));
	}

	/** clicks the caller's view, lets the screen it started answer, and hands the answer back */
	private static void pick(Activity caller, int viewId, Consumer<Activity> choose) {
		caller.findViewById(viewId).performClick();
		// This is the intent the caller started for a result. The child screen is built from it,
		// so it sees the same extras.
		ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
		// screen() turns the intent's component into the class to build, and visible() lets clicks
		// and popups work on it.
		Activity picker = Robolectric.buildActivity(screen(started.intent), started.intent).setup().visible().get();
		choose.accept(picker);
		// The child's result code and intent go back to the caller as the system would pass them.
		// Because pick() can nest, a child can pick from its own children before it answers.
		shadowOf(caller).receiveResult(started.intent, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
	}

	private static Class<? extends Activity> screen(Intent intent) {
		try {
			return Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			// A component naming no loadable class fails the test instead of yielding a null
			// class.
			throw new AssertionError(e);
		}
	}

	private static View popup(Activity screen, int id) {
		// Reads a view from the application's most recent popup window, which is the one the last
		// tap opened.
		return shadowOf(screen.getApplication()).getLatestPopupWindow().getContentView().findViewById(id);
	}

	private static String row(ListView list, int position, int id) {
		// Idling first lets the list lay out its children after any change. position is a child
		// index, which matches the adapter position while the list shows from its first row. A
		// hidden view reads as empty text.
		shadowOf(getMainLooper()).idle();
		View view = list.getChildAt(position).findViewById(id);
		return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : "";
	}

	@Test
	public void carFromThePickersIsCheckedThenListedAndSent() throws Exception {
		// Seeds one car with default index 0 before the screen opens, so the list starts with one
		// row.
		StaticData.updateModlInfo(new String[] { "carNumber", "favCarNumber" }, new String[] { "[\"沪C24680\"]", "0" });
		CommonCarActivity cars = open(CommonCarActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.listView_common_car);
		assertEquals(1, list.getCount());

		pick(cars, R.id.button_add_newcar, screen -> {
			AddCarActivity add = (AddCarActivity) screen;
			pick(add, R.id.choose_Province, p -> tap((GridView) p.findViewById(R.id.listView_car_province), 1)); // 京
			pick(add, R.id.choose_CarBrand, p -> {
				tap((ListView) p.findViewById(R.id.country_lvcountry), 1); // 宝马
				tap((ListView) p.findViewById(R.id.listView_detail_car), 0); // 3系
			});
			pick(add, R.id.choose_CarColor, p -> tap((GridView) p.findViewById(R.id.gridView_car_color), 0)); // 白色
			EditText plate = (EditText) add.findViewById(R.id.edit_Platenumber);
			plate.setText("a1234"); // five characters after the province: refused
			// The refusal comes as a dialog, and its OK button is pressed before trying again.
			add.findViewById(R.id.button_car_sava).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals("请输入正确的车牌号", ((TextView) dialog.findViewById(R.id.textView_show_msg)).getText().toString());
			dialog.findViewById(R.id.button_show_ok).performClick();
			assertFalse(add.isFinishing());

			// Six characters are accepted. The saved line is the province plus the upper-cased
			// plate, then brand and series, then colour, separated by two spaces: 京 with A12345,
			// 宝马 3系, 白色.
			plate.setText("a12345");
			add.findViewById(R.id.button_car_sava).performClick();
			assertEquals("京A12345  宝马 3系  白色", answer(add, 5).getStringExtra("savaValues"));
		});
		// The new car is appended after the seeded one, and the whole list reaches the server as a
		// JSON array.
		assertEquals(2, list.getCount());
		assertEquals("京A12345  宝马 3系  白色", row(list, 1, R.id.textView_common_car));
		assertServerHolds("carNumber", "[\"沪C24680\",\"京A12345  宝马 3系  白色\"]");
	}

	@Test
	public void carMarkedDefaultThenDeletedIsSentEachTime() throws Exception {
		StaticData.updateModlInfo(new String[] { "carNumber", "favCarNumber" }, new String[] { "[\"沪C24680\",\"京A12345\"]", "0" });
		CommonCarActivity cars = open(CommonCarActivity.class);
		ListView list = (ListView) cars.findViewById(R.id.listView_common_car);
		assertEquals("默认", row(list, 0, R.id.textView_common_default));

		// Tapping a row opens a popup. btn_content makes that row the default, moving the mark
		// from row 0 to row 1 and storing favCarNumber "1".
		tap(list, 1);
		popup(cars, R.id.btn_content).performClick();
		assertEquals("", row(list, 0, R.id.textView_common_default));
		assertEquals("默认", row(list, 1, R.id.textView_common_default));
		assertServerHolds("favCarNumber", "1");

		tap(list, 0);
		popup(cars, R.id.btn_delete).performClick();
		// After deleting row 0, only 京A12345 remains, both on screen and on the server.
		assertEquals("京A12345", row(list, 0, R.id.textView_common_car));
		assertServerHolds("carNumber", "[\"京A12345\"]");
		assertServerHolds("favCarNumber", "0"); // the default car moved up with its row
		// Deleting the last car empties the list, shows the empty view and stores an empty array.
		tap(list, 0);
		popup(cars, R.id.btn_delete).performClick();
		assertEquals(View.VISIBLE, cars.findViewById(R.id.linear_empty_show).getVisibility());
		assertServerHolds("carNumber", "[]");
	}

	@Test
	public void carsWithNoDefaultChosenAreListedWithNoneMarked() throws Exception {
		// An empty favCarNumber marks no row as default, so both default views read empty and
		// their joined text is empty.
		StaticData.updateModlInfo(new String[] { "carNumber", "favCarNumber" }, new String[] { "[\"沪C24680\",\"京A12345\"]", "" });
		ListView list = (ListView) open(CommonCarActivity.class).findViewById(R.id.listView_common_car);
		assertEquals(2, list.getCount());
		assertEquals("", row(list, 0, R.id.textView_common_default) + row(list, 1, R.id.textView_common_default));
	}

	@Test
	public void addressesWithNoDefaultChosenAreListedWithNoneMarked() throws Exception {
		// Address entries are stored as text, a semicolon and a suffix. Here too, an empty
		// favAddress leaves both rows unmarked.
		StaticData.updateModlInfo(new String[] { "address", "favAddress" }, new String[] { "[\"甲路1号;2\",\"乙路2号;2\"]", "" });
		ListView list = (ListView) open(CommonAddressActivity.class).findViewById(R.id.listView_common_car);
		assertEquals(2, list.getCount());
		assertEquals("", row(list, 0, R.id.textView_common_default) + row(list, 1, R.id.textView_common_default));
	}

	@Test
	public void addressDeletedAboveTheDefaultTakesTheStoredDefaultWithIt() throws Exception {
		// The default is the second address. Deleting the first must lower the stored index to 0
		// so that it still points at 乙路2号.
		StaticData.updateModlInfo(new String[] { "address", "favAddress" }, new String[] { "[\"甲路1号;2\",\"乙路2号;2\"]", "1" });
		CommonAddressActivity screen = open(CommonAddressActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView_common_car);
		assertEquals("默认", row(list, 1, R.id.textView_common_default));
		tap(list, 0);
		popup(screen, R.id.btn_delete).performClick();
		assertServerHolds("favAddress", "0");
	}

	@Test
	public void addressesFromKeywordSearchAndTypedTextAreListedAndSent() throws Exception {
		// Empty address storage shows the empty view.
		StaticData.updateModlInfo(new String[] { "address", "favAddress" }, new String[] { "", "0" });
		CommonAddressActivity screen = open(CommonAddressActivity.class);
		ListView list = (ListView) screen.findViewById(R.id.listView_common_car);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.linear_empty_show).getVisibility());

		// In the picker, typing a keyword and idling runs the search. Tapping the first hit
		// returns code 5 with its coordinates.
		pick(screen, R.id.button_add_newcar, picker -> {
			((EditText) picker.findViewById(R.id.editText_search_location)).setText("人民");
			shadowOf(getMainLooper()).idle();
			tap((ListView) picker.findViewById(R.id.listView_find), 0);
			Intent found = answer(picker, 5);
			assertEquals(31.236305, found.getDoubleExtra("lat", 0), 1e-6);
		});
		// The first address saved to an empty list is marked default at index 0 and is stored with
		// the ";2" suffix.
		assertEquals("上海市黄浦区人民大道120号人民广场", row(list, 0, R.id.textView_common_car));
		assertEquals("默认", row(list, 0, R.id.textView_common_default));
		assertServerHolds("address", "[\"上海市黄浦区人民大道120号人民广场;2\"]");

		// Typed text confirmed with the sure button, without choosing a search hit, is accepted as
		// well.
		pick(screen, R.id.button_add_newcar, picker -> {
			((EditText) picker.findViewById(R.id.editText_search_location)).setText("漕河泾开发区");
			picker.findViewById(R.id.iv_chooseAdress_sure).performClick();
		});
		assertEquals("漕河泾开发区", row(list, 1, R.id.textView_common_car));
		// Waits until the second address reaches the server. Only its text before the semicolon is
		// checked, and the suffix is left open.
		JSONArray stored = new JSONArray(server("address", v -> v.contains("漕河泾")));
		assertEquals(2, stored.length());
		assertTrue(stored.getString(1).startsWith("漕河泾开发区;"));
	}

	@Test
	public void searchFoundElsewhereOrNowhereAndEmptyTypedAddressOnlyToast() {
		// The picker is opened on its own, and its search outcomes are read from toasts.
		ChooseAddressActivity picker = open(ChooseAddressActivity.class);
		EditText text = (EditText) picker.findViewById(R.id.editText_search_location);
		// A place found in another city toasts that city's name; a query with no match toasts that
		// nothing was found.
		text.setText("天安门");
		shadowOf(getMainLooper()).idle();
		assertEquals("在北京市,找到结果", ShadowToast.getTextOfLatestToast());
		text.setText("没有这个地方");
		shadowOf(getMainLooper()).idle();
		assertEquals("未找到结果", ShadowToast.getTextOfLatestToast());
		// Confirming empty text only shows a toast, and the picker stays open.
		text.setText("");
		picker.findViewById(R.id.iv_chooseAdress_sure).performClick();
		assertEquals("您输入的地址为空", ShadowToast.getTextOfLatestToast());
		assertFalse(picker.isFinishing());
	}
}
