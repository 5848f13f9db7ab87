/*
 * Tests SubscribeCarActivity, the booking screen, end to end against the backend. The static
 * helpers for login, polling, tapping and reading rows are also used by BookingPickersTest.
 * fillRows taps each info row, checks which picker screen it opened, answers with a canned result,
 * and types a parking space. The full test checks the service prices, then a coupon delivered
 * after the screen is stopped and restarted, and then that the backend lists the created order
 * with every value the screen gathered. The other test checks that an order with no time is
 * refused.
 */
package com.teltetix.bookcar;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.carwashing.SelectTimeActivity;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.selfInfo.MyCouponsActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The booking screen: its rows filled from the screens they open, services, coupon, the order. */
@RunWith(RobolectricTestRunner.class)
public class SubscribeCarActivityTest {

	@Before
	public void loggedOut() {
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		StaticData.appointSelfInfo = null;
		TestSupport.noDialogShowing();
	}

	@After
	public void noDialogLeftShowing() { // one showing would swallow the next screen's messages
		MyDialogToast.dismiss();
	}

	/** signs in as the login page does: the session cookie and StaticData.selfInfo */
	static void login(String account, String password) {
		// Login sends platform, client and user type, with info holding the account and password
		// as JSON.
		String data = StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { account, password }) });
		StaticData.selfInfo = new HashMap<String, String>();
		// The login answer is parsed into a fresh selfInfo map, as the screens expect after a real
		// login.
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, data);
	}

	/** idles the main looper until the condition holds (background HTTP ends on other threads) */
	static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// The loop runs at most 250 rounds of 20 ms, about 5 seconds; the assertion fails if the
		// condition is still false.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
			shadowOf(getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.getAsBoolean());
	}

	static void tap(AbsListView list, int position) {
		shadowOf(getMainLooper()).idle();
		// getChildAt counts only the rows on screen, so the first visible position is subtracted
		// from the list position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		// performItemClick goes through the list's item listener, as a real tap does.
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** the screen the last tap opened, answered with the given result */
	private static void answer(Activity booking, Class<?> screen, int resultCode, Intent data) {
		ShadowActivity.IntentForResult asked = shadowOf(booking).getNextStartedActivityForResult();
		// The screen that was opened must be the expected class before its result is delivered.
		assertEquals(screen.getName(), asked.intent.getComponent().getClassName());
		shadowOf(booking).receiveResult(asked.intent, resultCode, data);
	}

	private static void fillRows(SubscribeCarActivity booking, boolean withTime) {
		ListView rows = (ListView) booking.findViewById(R.id.listView_subscribe_info);
		tap(rows, 0);
		answer(booking, BookWithFriendActivity.class, 2, new Intent().putExtra("phoneNum", "王先生\t13912345678"));
		tap(rows, 1);
		answer(booking, CarWithFriendActivity.class, 5, new Intent().putExtra("savaValues", "京A12345  大众 朗逸  黑色"));
		tap(rows, 2);
		answer(booking, CarAdressMapActivity.class, 6, new Intent().putExtra("address", "北京市海淀区中关村大街27号")
				.putExtra("latitude", "39.989654").putExtra("longitude", "116.322616").putExtra("cityId", "1"));
		// Idling lets the list bind the row before its parking field is edited.
		shadowOf(getMainLooper()).idle();
		((EditText) rows.getChildAt(3).findViewById(R.id.editText_car_stop)).setText("B1-08");
		if (withTime) {
			tap(rows, 4);
			// The time screen answers with code 3, a display time and the compact yyyyMMddHHmm
			// form.
			answer(booking, SelectTimeActivity.class, 3, new Intent().putExtra("showtime", "2030-01-02\t10:00").putExtra("times", "203001021000"));
		}
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void completeBookingCreatesAnOrderTheBackendListsForTheUser() throws Exception {
		login("13900000002", "654321"); // 北京市: the city's own prices 外观清洗 30, 外观水蜡精洗 50
		Map<String, Object> washer = new HashMap<String, Object>();
		washer.put("userId", "101");
		washer.put("nickName", "陆家嘴洗车店");
		StaticData.appointSelfInfo = washer; // as WashMemberInfo opens it
		ActivityController<SubscribeCarActivity> screen = Robolectric.buildActivity(SubscribeCarActivity.class,
				new Intent().putExtra("userId", 101)).setup().visible();
		final SubscribeCarActivity booking = screen.get();
		assertEquals("洗车员：陆家嘴洗车店", ((TextView) booking.findViewById(R.id.textView_subscribe_washer)).getText().toString());
		final ListView services = (ListView) booking.findViewById(R.id.listView_subscribe_service);
		// The prices load from the backend on another thread; 50 on row 1 shows they have arrived.
		waitFor(() -> text(services.getChildAt(1), R.id.tv_showPrice).equals("（￥50）"));
		TextView total = (TextView) booking.findViewById(R.id.textView_subscribe_allPrice);
		// 外观水蜡精洗 at 50 plus 内饰清洗 makes 110, which puts 内饰清洗 at 60.
		assertEquals("合计：￥110.0", total.getText().toString()); // 外观水蜡精洗 and 内饰清洗 start chosen

		fillRows(booking, true);
		ListView rows = (ListView) booking.findViewById(R.id.listView_subscribe_info);
		assertEquals("王先生\t13912345678", text(rows.getChildAt(0), R.id.textView_self_info));
		assertEquals("京A12345  大众 朗逸  黑色", text(rows.getChildAt(1), R.id.textView_self_info));
		assertEquals("北京市海淀区中关村大街27号", text(rows.getChildAt(2), R.id.textView_self_info));
		assertEquals("B1-08", text(rows.getChildAt(3), R.id.editText_car_stop));
		assertEquals("2030-01-02\t10:00", text(rows.getChildAt(4), R.id.textView_self_info));

		services.getChildAt(0).findViewById(R.id.tb_choosePrice).performClick(); // + 外观清洗
		services.getChildAt(2).findViewById(R.id.tb_choosePrice).performClick(); // - 内饰清洗
		// Adding 外观清洗 at 30 and dropping 内饰清洗 at 60 gives 110 + 30 − 60 = 80.
		assertEquals("合计：￥80.0", total.getText().toString());
		shadowOf(getMainLooper()).idle(); // the list lays out again, binding its rows anew
		// The total must survive the rows being bound again.
		assertEquals("合计：￥80.0", total.getText().toString());
		booking.findViewById(R.id.linear_subscribe_coupon).performClick();
		// The coupon screen is asked for with type 1.
		assertEquals(1, shadowOf(booking).peekNextStartedActivityForResult().intent.getIntExtra("type", 0));
		// The booking screen is stopped and restarted before the coupon result arrives, as when
		// the coupon screen covers it; the choices must survive this.
		screen.pause().stop();
		screen.restart().start();
		answer(booking, MyCouponsActivity.class, 5, new Intent().putExtra("values", "洗车代金券：10")
				.putExtra("price", 10.0).putExtra("couponId", "3"));
		screen.resume();
		shadowOf(getMainLooper()).idle();
		// After the restart, rows 0 and 1 must still be chosen and row 2 must not.
		boolean[] chosen = { true, true, false };
		for (int i = 0; i < chosen.length; i++) {
			assertEquals(chosen[i], ((ToggleButton) services.getChildAt(i).findViewById(R.id.tb_choosePrice)).isChecked());
		}
		assertEquals("洗车代金券：10", ((TextView) booking.findViewById(R.id.textView_subscribe_coupon)).getText().toString());
		// The coupon of 10 takes the total from 80 to 70.
		assertEquals("合计：￥70.0", total.getText().toString());

		booking.findViewById(R.id.button_subscribe_sure).performClick();
		// The order call runs in the background, so the test waits for the screen to close; it
		// finishes with code 6.
		waitFor(booking::isFinishing);
		assertEquals(6, shadowOf(booking).getResultCode());

		String data = StaticData.callAPI(APIUtils.ORDER_GETORDERS,
				new String[] { "userId", "coordinateX", "coordinateY", "index", "number", "orderState", "sortType" },
				new String[] { "2", "0", "0", "0", "20", "[]", "1" });
		JSONArray orders = new JSONObject(data).getJSONArray("allOrders");
		JSONObject order = null;
		// More orders may be listed, so this one is found by its car text.
		for (int i = 0; i < orders.length(); i++) {
			if (orders.getJSONObject(i).getString("carNumber").equals("京A12345  大众 朗逸  黑色")) {
				order = orders.getJSONObject(i);
			}
		}
		// Only the number is stored, without the name that came before the tab.
		assertEquals("13912345678", order.getString("phoneNum"));
		assertEquals("北京市海淀区中关村大街27号", order.getString("carAddress"));
		assertEquals("B1-08", order.getString("carParkingSpace"));
		assertEquals("116.322616", order.getString("coordinateX"));
		assertEquals("39.989654", order.getString("coordinateY"));
		assertEquals("203001021000", order.getString("orderTime"));
		assertEquals("101", order.getString("washerId"));
		assertEquals("3", order.getString("couponId"));
		// The services are ids 1 and 2, and the cost stored is the 70 shown, with two decimals.
		assertEquals("[\"1\",\"2\"]", order.getString("service"));
		assertEquals("70.00", order.getString("realCost"));
		assertEquals("1", order.getString("orderState"));
	}

	@Test
	public void bookingWithoutATimeIsRefusedWithItsMessage() {
		// No login or washer is set up, so this booking must fail on the missing time check.
		SubscribeCarActivity booking = Robolectric.buildActivity(SubscribeCarActivity.class).setup().visible().get();
		fillRows(booking, false);
		booking.findViewById(R.id.button_subscribe_sure).performClick();
		// The refusal is a dialog, and the screen stays open.
		assertEquals("请选择服务时间", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_show_msg)).getText().toString());
		assertFalse(booking.isFinishing());
	}
}
