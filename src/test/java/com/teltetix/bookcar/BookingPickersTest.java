/*
 * Robolectric tests of the screens that the booking rows open: the contact picker, the plate
 * picker, the map address picker and the time picker. Each test checks the result code and extras
 * the screen finishes with, or the message shown when it refuses. Before each test, the shared
 * static state is reset: the cookie store, the cached user and washer info, and any dialog.
 * Afterwards, the default time zone, the location system properties and any dialog are restored.
 * Login, polling and tap helpers come from SubscribeCarActivityTest. The time tests shift the
 * default zone so that the local clock sits at half past a chosen hour.
 */
package com.teltetix.bookcar;

import static android.os.Looper.getMainLooper;
import static com.teltetix.bookcar.SubscribeCarActivityTest.login;
import static com.teltetix.bookcar.SubscribeCarActivityTest.tap;
import static com.teltetix.bookcar.SubscribeCarActivityTest.text;
import static com.teltetix.bookcar.SubscribeCarActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.carwashing.SelectTimeActivity;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.time.Duration;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import kankan.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

/** The screens the booking rows open: contact, plate, address on the map, time. */
@RunWith(RobolectricTestRunner.class)
public class BookingPickersTest {
	/**
	 * The zone is saved when the test object is built, because nowAt changes the default for the
	 * whole process.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@Before
	public void loggedOut() {
		// A null cookie store and null cached info together mean no user is logged in.
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		StaticData.appointSelfInfo = null;
		TestSupport.noDialogShowing();
	}

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		// These keys name the baidu.location.* system properties that tests set to place the
		// device; clearing them keeps one test's position out of the next.
		for (String key : new String[] { "latitude", "longitude", "city", "address" }) {
			System.clearProperty("baidu.location." + key);
		}
		MyDialogToast.dismiss();
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup runs the screen through create, start and resume, visible attaches its views, and
		// the idle that follows runs whatever those steps posted.
		T activity = Robolectric.buildActivity(screen).setup().visible().get();
		shadowOf(getMainLooper()).idle();
		return activity;
	}

	private static Intent answer(Activity screen, int resultCode) {
		// The helper checks that the screen finished with the expected code and returns its data
		// for the caller to inspect.
		assertTrue(screen.isFinishing());
		assertEquals(resultCode, shadowOf(screen).getResultCode());
		return shadowOf(screen).getResultIntent();
	}

	private static String dialogText() {
		// The message text of the latest dialog, which is the MyDialogToast the screens show.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_show_msg)).getText().toString();
	}

	/** the phone book: one contact, 张三, with one number */
	public static class Contacts extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		/**
		 * A query under /data/phones returns contact 7's number only when the selection is exactly
		 * "CONTACT_ID=7", and an empty cursor otherwise; any other URI returns the single contact,
		 * id 7, named 张三.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			if (uri.getPath().startsWith("/data/phones")) {
				MatrixCursor phones = new MatrixCursor(new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER });
				if (selection.equals(ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=7")) {
					phones.addRow(new Object[] { "13611112222" });
				}
				return phones;
			}
			MatrixCursor contacts = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME });
			contacts.addRow(new Object[] { "7", "张三" });
			return contacts;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Test
	public void contactPickedFromThePhoneBookIsReturnedWithItsName() {
		// Registering under ContactsContract.AUTHORITY routes the screen's contact queries to the
		// Contacts provider above.
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		BookWithFriendActivity contact = open(BookWithFriendActivity.class);
		contact.findViewById(R.id.linear_open_PhoneBook).performClick();
		Intent pick = shadowOf(contact).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The picked contact comes back as the contacts URI with id 7 appended, which the screen
		// resolves to the number through the provider.
		shadowOf(contact).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, "7")));
		assertEquals("13611112222", ((EditText) contact.findViewById(R.id.editText_book_tel)).getText().toString());

		contact.findViewById(R.id.imageView_book_sure).performClick();
		// The result code is 2, and the extra holds the name and number separated by a tab.
		assertEquals("张三\t13611112222", answer(contact, 2).getStringExtra("phoneNum"));
	}

	@Test
	public void savedPlatesAreListedAndOneIsPicked() throws Exception {
		login("13800000001", "123456"); // plates 沪A12345, 沪B67890
		CarWithFriendActivity car = open(CarWithFriendActivity.class);
		final ListView plates = (ListView) car.findViewById(R.id.show_Platenumber);
		// The saved plates load from the backend on another thread, so the test waits until both
		// rows appear.
		waitFor(() -> plates.getChildCount() == 2);
		assertEquals("沪A12345", text(plates.getChildAt(0), R.id.textView_car_name));
		tap(plates, 1);
		// Picking a saved plate returns code 5 with only the plate text.
		assertEquals("沪B67890", answer(car, 5).getStringExtra("savaValues"));
	}

	@Test
	public void newPlateWithBrandAndColourIsCheckedThenReturned() {
		CarWithFriendActivity car = open(CarWithFriendActivity.class);
		EditText plate = (EditText) car.findViewById(R.id.edit_Platenumber);
		car.findViewById(R.id.choose_CarBrand).performClick();
		// The brand screen answers with code 5, carrying a name and an id; the colour screen below
		// answers with code 6.
		shadowOf(car).receiveResult(shadowOf(car).getNextStartedActivityForResult().intent, 5,
				new Intent().putExtra("carName", "大众 朗逸").putExtra("carId", "11"));
		car.findViewById(R.id.choose_CarColor).performClick();
		shadowOf(car).receiveResult(shadowOf(car).getNextStartedActivityForResult().intent, 6, new Intent().putExtra("color", "黑色"));

		plate.setText("a1234");
		// The field upper-cases what is typed.
		assertEquals("A1234", plate.getText().toString());
		car.findViewById(R.id.imageView_car_sure).performClick();
		// A plate of this form is refused with a dialog, and the screen stays open.
		assertEquals("请输入正确的车牌号", dialogText());
		assertFalse(car.isFinishing());
		// The dialog is dismissed so that the next check does not read a stale message.
		MyDialogToast.dismiss();

		plate.setText("A12345");
		car.findViewById(R.id.imageView_car_sure).performClick();
		// The result is the prefix 沪 plus the typed plate, then the brand, then the colour, joined
		// by two spaces.
		assertEquals("沪A12345  大众 朗逸  黑色", answer(car, 5).getStringExtra("savaValues"));
	}

	@Test
	public void addressFoundBySearchIsReturnedWithItsCity() {
		CarAdressMapActivity map = open(CarAdressMapActivity.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the device's first fix gives the city searched in
		map.findViewById(R.id.sug_searchAddress).performClick();
		EditText search = (EditText) map.findViewById(R.id.et_selectAddress);
		shadowOf(map).setCurrentFocus(search); // typing in it
		search.setText("东方明珠");
		shadowOf(getMainLooper()).idle();
		ListView found = (ListView) map.findViewById(R.id.lv_search_adress);
		// The search for 东方明珠 yields exactly one match.
		assertEquals(1, found.getCount());
		tap(found, 0);
		shadowOf(getMainLooper()).idle();
		// Choosing a match brings the map back into view.
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_baiduMap).getVisibility());

		map.findViewById(R.id.imageView_map_sure).performClick();
		Intent result = answer(map, 6);
		// The address is checked only by its start, and the city id 2 is the same one that the
		// saved Shanghai address in the next test carries.
		assertTrue(result.getStringExtra("address").startsWith("上海市浦东新区世纪大道1号"));
		assertEquals("31.245414", result.getStringExtra("latitude"));
		assertEquals("2", result.getStringExtra("cityId"));
	}

	@Test
	public void savedAddressIsPlacedOnTheMapAndReturned() {
		StaticData.selfInfo = new HashMap<String, String>(); // the user's cached info after login
		StaticData.selfInfo.put("userId", "1");
		// Saved addresses are cached as a JSON array of "address;cityId" strings.
		StaticData.selfInfo.put("address", "[\"上海市徐汇区肇嘉浜路889号;2\"]");
		CarAdressMapActivity map = open(CarAdressMapActivity.class);
		map.findViewById(R.id.sug_searchAddress).performClick();
		ListView saved = (ListView) map.findViewById(R.id.listAddress);
		assertEquals("上海市徐汇区肇嘉浜路889号", text(saved.getChildAt(0), R.id.textView_showAddress));
		tap(saved, 0);
		shadowOf(getMainLooper()).idle();

		map.findViewById(R.id.imageView_map_sure).performClick();
		Intent result = answer(map, 6);
		assertEquals("上海市徐汇区肇嘉浜路889号", result.getStringExtra("address"));
		// The cached entry has no coordinates, so this longitude comes from placing the saved
		// address on the map.
		assertEquals("121.445354", result.getStringExtra("longitude"));
		assertEquals("2", result.getStringExtra("cityId"));
	}

	@Test
	public void nearbyPlaceTappedIsTheAddressReturned() {
		System.setProperty("baidu.location.latitude", "31.245414"); // the device is at 东方明珠, in 陆家嘴
		System.setProperty("baidu.location.longitude", "121.506379");
		System.setProperty("baidu.location.city", "上海市");
		System.setProperty("baidu.location.address", "上海市浦东新区世纪大道1号");
		CarAdressMapActivity map = open(CarAdressMapActivity.class);
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the first fix lists the places around it
		ListView near = (ListView) map.findViewById(R.id.lv_show_caraddress);
		// The test taps the place named 静安寺 wherever it sits in the nearby list.
		for (int i = 0; i < near.getCount(); i++) {
			if ("静安寺".equals(((PoiInfo) near.getItemAtPosition(i)).name)) {
				near.performItemClick(null, i, i);
			}
		}
		shadowOf(getMainLooper()).idle(); // the map moves there

		map.findViewById(R.id.imageView_map_sure).performClick();
		// The returned address is the place's address, a space, then its name.
		assertEquals("上海市静安区南京西路1686号 静安寺", answer(map, 6).getStringExtra("address"));
	}

	@Test
	public void searchPanelClosedWithNothingFocusedShowsTheMap() {
		CarAdressMapActivity map = open(CarAdressMapActivity.class);
		map.findViewById(R.id.sug_searchAddress).performClick();
		map.findViewById(R.id.linear_secrch_back_address).performClick();
		// Closing the search panel with no field focused must still show the map again.
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_baiduMap).getVisibility());
	}

	/** Moves the clock on by ms, then runs the main thread's tasks due, at most 100: a screen that keeps posting never settles. */
	private static void settleAfter(long ms) {
		ShadowSystemClock.advanceBy(Duration.ofMillis(ms));
		ShadowLooper main = shadowOf(getMainLooper());
		// A cap of 100 tasks stops a screen that keeps posting work from looping forever; the
		// assertion below then fails instead.
		for (int i = 0; i < 100 && !main.isIdle(); i++) {
			main.runOneTask();
		}
		assertTrue("the screen settles", main.isIdle());
	}

	@Test
	public void addressOutsideTheServiceAreaIsRefused() {
		// the device is at 中山公园, not where the map starts (人民广场), and in no business circle of businessCircle.txt
		System.setProperty("baidu.location.latitude", "31.225043");
		System.setProperty("baidu.location.longitude", "121.424727");
		System.setProperty("baidu.location.city", "上海市");
		System.setProperty("baidu.location.address", "上海市长宁区长宁路780号");
		ActivityController<CarAdressMapActivity> screen = Robolectric.buildActivity(CarAdressMapActivity.class)
				.create().start().postCreate(null).resume(); // no idling yet, which would never end if the map never settled
		settleAfter(0); // the map's first centre
		settleAfter(1000); // the device's first fix
		CarAdressMapActivity map = screen.visible().get();
		ListView near = (ListView) map.findViewById(R.id.lv_show_caraddress);
		// The first nearby row is the device's own position, labelled [位置] with its address, and
		// the places around it follow.
		assertEquals("[位置]", text(near.getChildAt(0), R.id.textView_address_name));
		assertEquals("上海市长宁区长宁路780号", text(near.getChildAt(0), R.id.textView_address_detail));
		assertEquals("中山公园", text(near.getChildAt(1), R.id.textView_address_name));
		// Because the position lies outside every service area, the service notice is shown.
		assertEquals(View.VISIBLE, map.findViewById(R.id.ll_showService).getVisibility());
		map.findViewById(R.id.imageView_map_sure).performClick();
		// Confirming is refused with a toast, and the screen stays open.
		assertEquals("您选择的地址不在服务范围内", ShadowToast.getTextOfLatestToast());
		assertFalse(map.isFinishing());
	}

	/** the default time zone set so that the local time now is half past the given hour, far from the next */
	private static void nowAt(int hour) {
		Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
		// The value is the minutes from UTC now to half past the target hour, wrapped into 0 to
		// 1439. For example, with a target of 10 and UTC at 20:00, 630 − 1200 = −570; Java's %
		// keeps the sign, so adding 1440 and taking % again gives 870, which is GMT+14:30.
		int ahead = ((hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
		// The offset is always positive, written as hours and minutes, for example 870 becomes
		// GMT+14:30.
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT+%02d:%02d", ahead / 60, ahead % 60)));
	}

	private static String day(int plus) {
		// The date is taken plus days from now, in seconds, and formatted by DateUtil, in the same
		// form the time screen returns.
		return DateUtil.getDateToStrings(System.currentTimeMillis() / 1000 + plus * 24 * 3600);
	}

	@Test
	public void laterHourKeptWhenTheDayGoesBackToTodayAndReturned() {
		nowAt(10);
		SelectTimeActivity time = open(SelectTimeActivity.class);
		WheelView date = (WheelView) time.findViewById(R.id.wheel_date);
		WheelView hour = (WheelView) time.findViewById(R.id.wheel_hour);
		// At 10:30 the earliest hour offered today is 12 点.
		assertEquals("12 点", hour.getCurrentItemValue()); // two hours ahead at the earliest
		date.setCurrentItem(1);
		hour.setCurrentItem(8);
		date.setCurrentItem(0);
		// Tomorrow's hours start at 09, so item 8 is 17 点; switching back to today, whose hours
		// start at 12, keeps 17 点 rather than the same index.
		assertEquals("17 点", hour.getCurrentItemValue());

		time.findViewById(R.id.imageView_time_ok).performClick();
		Intent result = answer(time, 3);
		assertEquals(day(0) + "\t17:00", result.getStringExtra("showtime"));
		// times is the date without dashes followed by HHmm, for example 20300102 then 1700.
		assertEquals(day(0).replace("-", "") + "1700", result.getStringExtra("times"));
	}

	@Test
	public void timeEarlierThanNowIsRefused() {
		nowAt(20);
		SelectTimeActivity time = open(SelectTimeActivity.class);
		WheelView date = (WheelView) time.findViewById(R.id.wheel_date);
		WheelView hour = (WheelView) time.findViewById(R.id.wheel_hour);
		// At 20:30 the screen starts on tomorrow.
		assertEquals("明天", date.getCurrentItemValue()); // no hour is left today
		date.setCurrentItem(0);
		assertEquals("11 点", hour.getCurrentItemValue());
		time.findViewById(R.id.imageView_time_ok).performClick();
		// Going back to today leaves the hour at 11 点, which is already past at 20:30, so
		// confirming is refused with a toast.
		assertEquals("你选择的时间不能早于当前时间", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
	}

	@Test
	public void fromSixInTheEveningTheDefaultIsTomorrowMorning() {
		// At 18:30 the default is tomorrow at the first hour, 09.
		nowAt(18);
		SelectTimeActivity time = open(SelectTimeActivity.class);
		assertEquals("明天", ((WheelView) time.findViewById(R.id.wheel_date)).getCurrentItemValue());
		assertEquals("09 点", ((WheelView) time.findViewById(R.id.wheel_hour)).getCurrentItemValue());
	}

	@Test
	public void hourBookedWithTheWasherIsRefused() throws Exception {
		nowAt(10);
		login("13900000002", "654321");
		String tomorrow14 = day(1).replace("-", "") + "1400";
		// This creates an order with washer 101 for tomorrow at 14:00, so that hour is booked on
		// the backend.
		StaticData.callAPI(APIUtils.CREATE_ORDER, new String[] { "washerId", "phoneNum", "carNumber", "carAddress", "carParkingSpace",
				"coordinateX", "coordinateY", "orderTime", "service", "couponId" }, new String[] { "101", "13900000002", "京B11111",
				"北京市海淀区中关村大街27号", "", "116.322616", "39.989654", tomorrow14, "[\"1\"]", "" });
		Map<String, Object> washer = new HashMap<String, Object>();
		washer.put("userId", "101");
		StaticData.appointSelfInfo = washer;

		SelectTimeActivity time = open(SelectTimeActivity.class);
		((WheelView) time.findViewById(R.id.wheel_date)).setCurrentItem(1);
		((WheelView) time.findViewById(R.id.wheel_hour)).setCurrentItem(5);
		// Tomorrow's hours start at 09, so item 5, chosen above, is 14 点, the booked hour; the
		// limit wheel shows 已预约 once the washer's bookings arrive from the backend.
		final WheelView limit = (WheelView) time.findViewById(R.id.wheel_limit);
		waitFor(() -> "已预约".equals(limit.getCurrentItemValue()));
		time.findViewById(R.id.imageView_time_ok).performClick();
		assertEquals("你选择的时间已被预约", ShadowToast.getTextOfLatestToast());
		assertFalse(time.isFinishing());
	}
}
