/*
 * Checks HaocheDetailActivity, the used-car detail screen, against the backend's seed listings,
 * and in two tests against a local com.sun HttpServer that answers the detail request in the
 * backend's place. open builds the screen with an "id" extra and waits until carInfo is set. text,
 * started and collectIcon read a TextView, check and return the next started intent, and return
 * the resource id the collect icon's drawable was created from. The tests cover the car's fields
 * and photos, a guest logging in to collect a car, a refusal without data, a reply without the
 * loan field, and stopping the photo carousel when the screen is destroyed. guest runs before and
 * after every test. Tests that redirect GETCarInfoDetail put it back and stop their server in
 * finally.
 */
package com.teltetix.haoChe;

import static com.teltetix.TestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.lzy.okhttputils.OkHttpUtils;
import com.sun.net.httpserver.HttpServer;
import com.teltetix.carwashing.MainActivityJobsTest;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import okhttp3.Dispatcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The used car's detail screen against the backend's seed listings. */
@RunWith(RobolectricTestRunner.class)
public class HaocheDetailActivityTest {

	@Before
	@After
	public void guest() throws Exception {
		MainActivityJobsTest.loggedOut();
	}

	/** Opens the detail of a car as the car list does and waits for its reply. */
	private static HaocheDetailActivity open(String id) throws Exception {
		HaocheDetailActivity a = Robolectric.buildActivity(HaocheDetailActivity.class,
				new Intent().putExtra("id", id)).setup().get();
		// carInfo stays null until the detail reply has been handled, so waiting for it means the
		// views have been filled.
		await(() -> a.carInfo, 5000);
		return a;
	}

	private static String text(HaocheDetailActivity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static Intent started(HaocheDetailActivity a, Class<?> screen) {
		// Each call removes the intent it returns, so consecutive checks each see the next launch.
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return next;
	}

	private static int collectIcon(HaocheDetailActivity a) {
		// getCreatedFromResId gives the drawable's source resource: icon17_01 while the car is not
		// collected and icon17_02 after a collect.
		return shadowOf(((ImageView) a.findViewById(R.id.img_collect)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheCarItsPhotosAndSimilarCars() throws Exception {
		HaocheDetailActivity a = open("1");
		assertEquals("2013款 大众 帕萨特 1.8TSI 尊荣版", text(a, R.id.tv_introduce));
		assertEquals("9.80万", text(a, R.id.tv_price));
		assertEquals("（包含过户费）", text(a, R.id.tv_is_full));
		assertEquals("沪 / 编号: SC0001", text(a, R.id.tv_coding));
		assertEquals("同型新车对比价: 15.20", text(a, R.id.new_price));
		assertEquals("自动/1.8T", text(a, R.id.tv_gears_displacement));
		assertEquals("6.5万公里", text(a, R.id.tv_mileage));
		assertEquals(View.VISIBLE, a.findViewById(R.id.anjie_img).getVisibility());
		assertEquals(View.VISIBLE, a.findViewById(R.id.ll_attestation).getVisibility());
		assertEquals(R.drawable.icon17_01, collectIcon(a));

		// the photo strip holds the survey photo then the two detail photos
		assertEquals("1 / 3", text(a, R.id.tv_position));
		ViewPager pager = (ViewPager) a.findViewById(R.id.view_page);
		assertEquals(3, pager.getAdapter().getCount());
		// The pager's pages are tagged with their index, so tag 0 finds the first photo, the
		// survey photo.
		View first = pager.findViewWithTag(0);
		first.performClick();
		Intent photos = started(a, ImagePagerActivity.class);
		// The photo viewer opens at the tapped index, with all three URLs.
		assertEquals(0, photos.getIntExtra("image_index", -1));
		String[] urls = photos.getStringArrayExtra("image_urls");
		assertEquals(3, urls.length);

		assertEquals("车辆细节 (2)", text(a, R.id.tv_detail));
		ListView details = (ListView) a.findViewById(R.id.listview_detail);
		// The detail list shows only the two detail photos, so its row 1 opens index 1 with
		// urls[1] and urls[2]; the survey photo is left out and the indexes shift by one.
		details.performItemClick(details.getAdapter().getView(1, null, details), 1, 1);
		photos = started(a, ImagePagerActivity.class);
		assertEquals(1, photos.getIntExtra("image_index", -1));
		assertArrayEquals(new String[] { urls[1], urls[2] }, photos.getStringArrayExtra("image_urls"));

		// similar cars, nearest in price first; a row opens that car's detail
		ListView similar = (ListView) a.findViewById(R.id.listview_recommand);
		assertEquals(View.VISIBLE, a.findViewById(R.id.xiangsi_ly).getVisibility());
		// Four similar cars; row 0 is checked by name, and clicking its ll_item opens that car's
		// detail with id "6".
		assertEquals(4, similar.getAdapter().getCount());
		View row = similar.getAdapter().getView(0, null, similar);
		assertEquals("2016款 大众 朗逸 1.6L 手动舒适版", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		row.findViewById(R.id.ll_item).performClick();
		assertEquals("6", started(a, HaocheDetailActivity.class).getStringExtra("id"));
	}

	@Test
	public void guestLogsInToCollectComesBackThenCollectsUncollectsAndReports() throws Exception {
		// Cleared so that no target left from another test makes the login page continue to the
		// booking screen.
		StaticData.intentType = 0;
		HaocheDetailActivity a = open("2");
		// As a guest, both reporting and collecting start the login page instead of acting.
		a.findViewById(R.id.ll_report).performClick();
		started(a, MainLoginPageActivity.class);

		a.findViewById(R.id.img_collect).performClick();
		Intent asked = started(a, MainLoginPageActivity.class);
		// The login page is built from the intent the collect click started, so it receives
		// whatever the detail screen put in that intent.
		ActivityController<MainLoginPageActivity> login = Robolectric.buildActivity(MainLoginPageActivity.class, asked).setup();
		((EditText) login.get().findViewById(R.id.editext_login_username)).setText("13700000003");
		((EditText) login.get().findViewById(R.id.editext_login_password)).setText("abc123");
		login.get().findViewById(R.id.button_login_loginbtn).performClick();
		// The login page finishes itself after a successful login, returning the test to the car
		// screen.
		await(() -> login.get().isFinishing(), 10000);
		// back on the car: the login page opened nothing (not the booking screen)
		assertNull(shadowOf(login.get()).getNextStartedActivity());
		login.pause().stop().destroy();

		// Now logged in, each click toggles the collection, shows its toast and swaps the icon.
		a.findViewById(R.id.img_collect).performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(R.drawable.icon17_02, collectIcon(a));
		a.findViewById(R.id.img_collect).performClick();
		await(() -> "取消收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals(R.drawable.icon17_01, collectIcon(a));

		a.findViewById(R.id.ll_report).performClick();
		// Reporting now starts ReportCarActivity with the car's id as "car_id".
		assertEquals("2", started(a, ReportCarActivity.class).getStringExtra("car_id"));
	}

	/**
	 * Turns the raw query string of a request into the body of the reply.
	 */
	private interface Reply {
		String to(String query) throws IOException;
	}

	/** Points the detail request at a server of its own on loopback, which answers what reply makes of the query. */
	private static HttpServer detailsFrom(Reply reply) throws IOException {
		// Port 0 lets the system choose a free port, which is read back below to build the URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		// The "/" context receives every path. The body length is sent before the body is written,
		// and close() ends each exchange.
		server.createContext("/", ex -> {
			byte[] body = reply.to(ex.getRequestURI().getRawQuery()).getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, body.length);
			ex.getResponseBody().write(body);
			ex.close();
		});
		server.start();
		// Changes a static URL, so the caller must restore the old value and stop the server.
		APIUtils.GETCarInfoDetail = "http://127.0.0.1:" + server.getAddress().getPort() + "/carDetails";
		return server;
	}

	@Test
	public void aRefusalWithoutDataLeavesTheScreenOpen() throws Exception {
		String detail = APIUtils.GETCarInfoDetail;
		// Every request gets code 0 with an info message and no data object.
		HttpServer server = detailsFrom(query -> "{\"code\":0,\"info\":\"车辆不存在\"}");
		try {
			HaocheDetailActivity a = Robolectric.buildActivity(HaocheDetailActivity.class,
					new Intent().putExtra("id", "1")).setup().get();
			// the refusal has come back and been handled on the main thread
			Dispatcher calls = OkHttpUtils.getInstance().getOkHttpClient().dispatcher();
			// The test waits until OkHttp has no running calls and the main looper is idle, so the
			// refusal has been handled before carInfo is checked.
			await(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle(), 10000);
			assertNull(a.carInfo);
			// The refusal must leave carInfo null without finishing the screen.
			assertFalse(a.isFinishing());
		} finally {
			APIUtils.GETCarInfoDetail = detail;
			server.stop(0);
		}
	}

	@Test
	public void aCarWithoutTheLoanFlagIsShownWithoutTheLoanMark() throws Exception {
		// the backend's own answer with its factorage field left out
		String detail = APIUtils.GETCarInfoDetail;
		// Forwards the same query to the real endpoint, captured in detail before the redirect,
		// and returns that reply with only data.factorage removed.
		HttpServer server = detailsFrom(query -> {
			try (Reader in = new InputStreamReader(new URL(detail + "?" + query).openStream(), StandardCharsets.UTF_8)) {
				JsonObject reply = JsonParser.parseReader(in).getAsJsonObject();
				reply.getAsJsonObject("data").remove("factorage");
				return reply.toString();
			}
		});
		try {
			HaocheDetailActivity a = open("1");
			assertEquals("2013款 大众 帕萨特 1.8TSI 尊荣版", text(a, R.id.tv_introduce));
			// Without factorage, the loan mark is GONE instead of VISIBLE.
			assertEquals(View.GONE, a.findViewById(R.id.anjie_img).getVisibility());
		} finally {
			APIUtils.GETCarInfoDetail = detail;
			server.stop(0);
		}
	}

	@Test
	public void closingTheScreenStopsThePhotoCarousel() throws Exception {
		ActivityController<HaocheDetailActivity> screen = Robolectric.buildActivity(HaocheDetailActivity.class,
				new Intent().putExtra("id", "1")).setup();
		await(() -> screen.get().carInfo, 5000);
		// The carousel handler is a private field, so it is read through reflection.
		Field field = HaocheDetailActivity.class.getDeclaredField("handler");
		field.setAccessible(true);
		Handler carousel = (Handler) field.get(screen.get());
		// Once the car is loaded, the carousel has an MSG_BREAK_SILENT message queued.
		assertTrue(carousel.hasMessages(HaocheDetailActivity.ImageHandler.MSG_BREAK_SILENT));
		screen.pause().stop().destroy();
		// After destroy, neither of the carousel's message types may remain queued on the handler.
		assertFalse(carousel.hasMessages(HaocheDetailActivity.ImageHandler.MSG_BREAK_SILENT));
		assertFalse(carousel.hasMessages(HaocheDetailActivity.ImageHandler.MSG_UPDATE_IMAGE));
	}
}
