/*
 * Drives the add/edit car screen, the violation detail screen, the car list and the region picker
 * against the live backend, logged in as one seed user. Each screen is built with open; the result
 * of a sub-screen is fed back with receiveResult, using the intent the caller started. Server work
 * runs off the main thread, so await idles the main looper until a screen shows the answer or
 * finishes. Server state is then read back through car(), and addCar seeds cars without going
 * through any screen.
 */
package com.teltetix.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Add a car, pick its region, list, default, edit, delete and see its violations, against the backend. */
@RunWith(RobolectricTestRunner.class)
public class TrafficViolationScreensTest {
	/** seed user 13700000003, who starts with no cars; every test adds plates of its own */
	private static final String USER = "3";

	/**
	 * Runs before every test: a new map replaces selfInfo, so none of an earlier test's parsed
	 * login stays in it, and STARTLOGIN's answer is parsed into it. The "info" parameter is itself
	 * JSON, built by valuesToJson from the account fields.
	 */
	@Before
	public void login() {
		StaticData.selfInfo = new HashMap<String, String>();
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, StaticData.callAPI(APIUtils.STARTLOGIN,
				new String[] { "platform", "client", "userType", "info" }, new String[] { "1", "1", "1",
						StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { "13700000003", "abc123" }) }));
	}

	@Test
	public void addCarRefusesMissingVinThenSavesAndShowsItsViolations() throws Exception {
		// The add screen opened from home hides button_moren; the edit screen in
		// deletingACarFromTheEditListDropsIt shows it.
		CarWeizhangActivity add = open(CarWeizhangActivity.class, new Intent().putExtra("isHome", true));
		assertEquals(View.GONE, add.findViewById(R.id.button_moren).getVisibility());
		click(add, R.id.tv_carFirst);
		// Stands in for the province picker: its request intent is answered with code 5 and a
		// "province" extra.
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 5, new Intent().putExtra("province", "京"));
		click(add, R.id.lay_carType);
		shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, 5, new Intent().putExtra("carName", "宝马 3系"));
		// Typed in lower case; the plate is later found as 京N13579, so the screen prefixes the
		// picked province and upper-cases the rest before saving.
		type(add, R.id.ed_carNum, "n13579");
		type(add, R.id.ed_carMachineNum, "B13579");
		// The first submit has no VIN, so the screen only toasts and stays open; nothing is saved
		// yet.
		click(add, R.id.btn_getMoney);
		assertEquals("车架号不能为空！", ShadowToast.getTextOfLatestToast());
		assertFalse(add.isFinishing());

		type(add, R.id.ed_carCheJiaNum, "LBV3A5109GM013579");
		submit(add);
		assertEquals("宝马 3系", car("京N13579").getString("car_type"));
		// After a successful save, the add screen starts the violation detail screen, which is
		// then built from that same intent.
		Intent next = shadowOf(add).getNextStartedActivity();
		assertEquals(WZDetailActivity.class.getName(), next.getComponent().getClassName());

		WZDetailActivity wz = open(WZDetailActivity.class, next);
		// The refresh time is filled only once the violation query has answered, so the counts
		// below are read after it.
		await(() -> text(wz, R.id.tv_refreshTime).length() > 0);
		assertEquals("京N13579", text(wz, R.id.tv_title));
		// For this new plate the backend reports 1 violation, 100 in fines and 2 points.
		assertEquals("1", text(wz, R.id.tv_count));
		assertEquals("100", text(wz, R.id.tv_money));
		assertEquals("2", text(wz, R.id.tv_point));
	}

	@Test
	public void editedRegionIsKeptByLaterEdits() throws Exception {
		// No province is picked here, and the car is later found as 沪C24680, so the screen falls
		// back to the 沪 prefix.
		CarWeizhangActivity add = open(CarWeizhangActivity.class, new Intent());
		type(add, R.id.ed_carNum, "C24680");
		type(add, R.id.ed_carCheJiaNum, "LSGPC52U6GF024680");
		type(add, R.id.ed_carMachineNum, "C24680");
		submit(add);
		// Built with an empty intent, unlike the detail screen in the first test.
		WZDetailActivity wz = open(WZDetailActivity.class, new Intent());

		Intent editCity = editFromDetail(wz);
		CarWeizhangActivity edit = open(CarWeizhangActivity.class, editCity);
		click(edit, R.id.lay_city);
		shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, 5,
				new Intent().putExtra("carCity", "北京").putExtra("cityCarorg", "beijing"));
		submit(edit);
		// The edit screen's result code goes back under the detail screen's own request intent,
		// which makes it refresh the city label.
		shadowOf(wz).receiveResult(editCity, shadowOf(edit).getResultCode(), null);
		assertEquals("查询城市：北京", text(wz, R.id.tv_city));

		// This second edit leaves the city alone; the asserts below show the screen loads the
		// stored city instead of resetting it when only the note changes.
		CarWeizhangActivity again = open(CarWeizhangActivity.class, editFromDetail(wz));
		type(again, R.id.ed_mark, "公司");
		submit(again);
		JSONObject car = car("沪C24680");
		assertEquals("beijing", car.getString("city"));
		assertEquals("公司", car.getString("note"));
	}

	@Test
	public void pickingACarFromTheListMakesItTheDefault() throws Exception {
		// Cars are seeded straight through the API. The second one starts as not default ("is_on"
		// "0").
		addCar("沪D13579");
		addCar("沪E24680");
		assertEquals("0", car("沪E24680").getString("is_on"));
		CarListActivity list = open(CarListActivity.class, new Intent());
		ListView cars = (ListView) list.findViewById(R.id.car_list);
		// The list fills after its request answers, so the wait is for the row, not just for an
		// adapter.
		await(() -> row(cars, "沪E24680") >= 0);
		clickRow(cars, row(cars, "沪E24680"));
		// In plain (non-edit) mode a row click ends the list screen.
		await(list::isFinishing);

		assertEquals("1", car("沪E24680").getString("is_on"));
		assertEquals("0", car("沪D13579").getString("is_on"));
		// Besides the server flag, the chosen car is saved locally under "wz.s" as a CarInfoEntity
		// whose id matches the server's.
		assertEquals(car("沪E24680").getString("id"), ((CarInfoEntity) FileUtils.getObject(list, "wz.s")).getId());
	}

	@Test
	public void deletingACarFromTheEditListDropsIt() throws Exception {
		addCar("沪F97531");
		// With "isEdit" a row click starts the edit screen for a result instead of finishing the
		// list.
		CarListActivity list = open(CarListActivity.class, new Intent().putExtra("isEdit", true));
		ListView cars = (ListView) list.findViewById(R.id.car_list);
		await(() -> row(cars, "沪F97531") >= 0);
		clickRow(cars, row(cars, "沪F97531"));
		Intent editCar = shadowOf(list).getNextStartedActivityForResult().intent;
		CarWeizhangActivity edit = open(CarWeizhangActivity.class, editCar);
		assertEquals(View.VISIBLE, edit.findViewById(R.id.button_moren).getVisibility());

		click(edit, R.id.button_delete);
		await(edit::isFinishing);
		assertEquals("车辆已删除!", ShadowToast.getTextOfLatestToast());
		// Returning the edit screen's result makes the list reload; the row disappearing and car()
		// giving null show the car is gone both on screen and on the server.
		shadowOf(list).receiveResult(editCar, shadowOf(edit).getResultCode(), null);
		await(() -> row(cars, "沪F97531") < 0);
		assertNull(car("沪F97531"));
	}

	@Test
	public void regionWithoutServiceIsRefusedAndAServedOneReturned() throws Exception {
		// Regions load asynchronously, so the wait is for the adapter before any row is looked up.
		RTAActivity rta = open(RTAActivity.class, new Intent());
		ListView regions = (ListView) rta.findViewById(R.id.listview);
		await(() -> regions.getAdapter() != null);

		// A region without service only toasts and keeps the picker open; a served one finishes
		// with code 5 and its "cityCarorg".
		region(regions, "西藏").performClick();
		assertEquals("正在努力开通服务……", ShadowToast.getTextOfLatestToast());
		assertFalse(rta.isFinishing());
		region(regions, "北京").performClick();
		assertEquals(5, shadowOf(rta).getResultCode());
		assertEquals("beijing", shadowOf(rta).getResultIntent().getStringExtra("cityCarorg"));
	}

	/**
	 * setup() takes the screen through create, start and resume with the given intent.
	 */
	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/** the popup's "edit city" on the detail screen; gives the intent it started for a result */
	private static Intent editFromDetail(WZDetailActivity wz) {
		// tv_getList opens a popup; the popup is the latest one the application shadow recorded,
		// and its tv_editCity starts the edit screen.
		click(wz, R.id.tv_getList);
		shadowOf(wz.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_editCity).performClick();
		return shadowOf(wz).getNextStartedActivityForResult().intent;
	}

	/**
	 * Taps the save button and waits until the screen finishes; a save the screen refuses makes
	 * the await fail.
	 */
	private static void submit(CarWeizhangActivity screen) throws InterruptedException {
		click(screen, R.id.btn_getMoney);
		await(screen::isFinishing);
	}

	private static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/**
	 * Sets the text directly, with no key events.
	 */
	private static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Adapter items are CarInfoEntity; gives the index of the first one whose car_id equals the
	 * plate, or -1, which the awaits above compare against.
	 */
	private static int row(ListView cars, String plate) {
		for (int i = 0; i < cars.getAdapter().getCount(); i++) {
			if (((CarInfoEntity) cars.getAdapter().getItem(i)).getCar_id().equals(plate)) return i;
		}
		return -1;
	}

	private static void clickRow(ListView list, int position) {
		// Row views are built fresh from the adapter, because rows need not be laid out; the
		// position doubles as the row id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	/**
	 * Builds each row and matches its city_name text; the matching TextView is what gets clicked.
	 * A province with no row fails with an AssertionError naming it.
	 */
	private static View region(ListView regions, String province) {
		ListAdapter rows = regions.getAdapter();
		for (int i = 0; i < rows.getCount(); i++) {
			TextView name = (TextView) rows.getView(i, null, regions).findViewById(R.id.city_name);
			if (name.getText().toString().equals(province)) return name;
		}
		throw new AssertionError(province);
	}

	/** idles the main looper until done, for up to 5 s, while the request runs on its own thread */
	private static void await(BooleanSupplier done) throws InterruptedException {
		// The condition is checked before each sleep, so one already true returns at once; after
		// 100 rounds of 50 ms the last assertTrue fails the test.
		for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * Derives the other fields from the plate minus its first character: 沪D13579 gives vin
	 * LVIND13579 and engine D13579, always in region shanghai.
	 */
	private static void addCar(String plate) {
		StaticData.callAPI(APIUtils.ADDCAR, new String[] { "user_id", "car_id", "vin", "engine", "city", "city_name" },
				new String[] { USER, plate, "LVIN" + plate.substring(1), plate.substring(1), "shanghai", "上海" });
	}

	/** the user's car with this plate on the server, or null */
	private static JSONObject car(String plate) throws Exception {
		// Each call fetches the user's whole car list again and scans it by car_id, so it always
		// reflects the server's latest state.
		JSONArray cars = new JSONArray(StaticData.callAPI(APIUtils.CARLIST, new String[] { "user_id" }, new String[] { USER }));
		for (int i = 0; i < cars.length(); i++) {
			if (cars.getJSONObject(i).getString("car_id").equals(plate)) return cars.getJSONObject(i);
		}
		return null;
	}
}
