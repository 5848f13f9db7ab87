/*
 * Tests the used-car tab of the main screen as a guest, against a live backend and, for some
 * cases, a loopback server whose answer is fixed. Before each test the tab is opened and the list
 * awaited at 11 rows: banner, eight cars, a wish row and a load-more footer. Adapter view types
 * tell the rows apart, and row scrolls a position into view before reading it. Reloads are
 * detected through an adapter observer. API URLs are swapped to a local server or a closed port
 * only for the duration of a call, and restored in finally.
 */
package com.teltetix.fragment;

import static com.teltetix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.TestSupport.Probe;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.MainActivityJobsTest;
import com.teltetix.carwashing.PushAdsActivity;
import com.teltetix.carwashing.R;
import com.teltetix.haoChe.HaocheDetailActivity;
import com.teltetix.haoChe.SearchCarActivity;
import com.teltetix.haoChe.SellCarActivity;
import com.teltetix.haoChe.XinYuanActivty;
import com.teltetix.helper.APIUtils;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.wiget.LoadMoreRecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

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

/** The used-car tab of the main screen against the backend's nine seed listings (pages of 8). */
@RunWith(RobolectricTestRunner.class)
public class CarFragmentTest {
	/**
	 * Adapter view-type values the rows are told apart by.
	 */
	private static final int BANNER = 6, WISH = 5, GRID = 4, FOOTER = 3;
	private ActivityController<MainActivity> main;
	private LoadMoreRecyclerView list;

	/** A guest opens the main screen and taps the 好车 tab: banners, then the first page of cars. */
	@Before
	public void openCarTab() throws Exception {
		// Starts every test from the logged-out state, so the sell and wish entries behave as for
		// a guest.
		MainActivityJobsTest.loggedOut();
		TestSupport.bindMyService();
		main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.textView_main_car).performClick();
		// The list view is looked up inside the wait, since the tab builds it only after the tap;
		// 11 rows are banner, 8 cars, wish row and footer.
		await(() -> (list = (LoadMoreRecyclerView) main.get().findViewById(R.id.list)) != null && count() == 11, 5000);
		// Clears whatever screens setup started, so later started() calls see only what the test
		// itself opens.
		started();
	}

	@After
	public void close() throws Exception {
		// closingTheMainScreenStopsTheBannerCarousel destroys the screen itself, so it is only
		// torn down here if still alive.
		if (!main.get().isDestroyed()) {
			main.pause().stop().destroy();
		}
		MainActivityJobsTest.loggedOut();
	}

	private int count() {
		return list.getAdapter().getItemCount();
	}

	private int type(int position) {
		return list.getAdapter().getItemViewType(position);
	}

	/**
	 * RecyclerView binds holders only near the visible range, so the position is scrolled to first
	 * and its holder awaited for up to 2 s.
	 */
	private View row(int position) throws Exception {
		list.scrollToPosition(position);
		return await(() -> list.findViewHolderForAdapterPosition(position), 2000).itemView;
	}

	private String text(int position, int id) throws Exception {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	/** The latest started screen; forgets the others. */
	private Intent started() {
		// Reads the most recent start, then clears the queue so each check sees only its own tap.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		return next;
	}

	private void assertOpens(Class<? extends Activity> screen, View tapped) {
		tapped.performClick();
		assertEquals(screen.getName(), started().getComponent().getClassName());
	}

	@Test
	public void listShowsBannersCarsAndTheWishRowThenLoadsTheLastPage() throws Exception {
		// banner row, 8 cars newest first with the wish row at list index 7, the load-more footer
		assertEquals(BANNER, type(0));
		// The wish row is the 8th data item, index 7, shifted to 8 by the banner row.
		assertEquals(WISH, type(8));
		assertEquals(FOOTER, type(10));
		assertEquals("2012款 丰田 凯美瑞 2.5G 豪华版", text(1, R.id.tv_name));
		assertEquals("11.90万", text(1, R.id.tv_price));
		assertEquals(" / 9.8万公里", text(1, R.id.tv_distance));

		ViewPager banners = (ViewPager) row(0).findViewById(R.id.view_page);
		assertEquals(2, banners.getAdapter().getCount());
		// The banner pages are clicked in turn until one starts a screen.
		banners.setCurrentItem(1);
		shadowOf(Looper.getMainLooper()).idle();
		Intent ad = started();
		for (int i = 0; i < banners.getChildCount() && ad == null; i++) {
			banners.getChildAt(i).performClick(); // the first banner has no url and opens nothing
			ad = started();
		}
		assertEquals(PushAdsActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("params").endsWith("img/ad.png"));

		// Row 1 is the newest car; its detail screen gets the listing id as the "id" extra.
		row(1).findViewById(R.id.ll_item).performClick();
		Intent detail = started();
		assertEquals(HaocheDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("9", detail.getStringExtra("id"));

		// scrolling to the footer asks for page 2: its one car ends the list
		row(9);
		// Only page 2 remains, with one car: the car replaces the footer, so the count stays 1 + 8
		// + 1 + 1 = 11.
		list.scrollBy(0, 100000);
		await(() -> count() == 11 && type(10) != FOOTER, 5000);
		assertEquals("2013款 大众 帕萨特 1.8TSI 尊荣版", text(10, R.id.tv_name));
	}

	@Test
	public void priceHeaderSortsDownThenUpAndTheSwitchShowsAGridWithoutWishRow() throws Exception {
		TextView price = (TextView) main.get().findViewById(R.id.tv_price_screen);
		// The first tap sorts by price descending (18.60万 on top) and the second ascending
		// (6.20万).
		price.performClick();
		await(() -> "18.60万".equals(text(1, R.id.tv_price)), 5000);
		// The active price header is drawn in a different colour from the default-order header.
		assertNotEquals(price.getCurrentTextColor(), ((TextView) main.get().findViewById(R.id.tv_default_screen)).getCurrentTextColor());
		price.performClick();
		await(() -> "6.20万".equals(text(1, R.id.tv_price)), 5000);

		main.get().findViewById(R.id.img_switch).performClick();
		// The grid drops the wish row: banner, 8 grid cards and footer make 10 rows, and the
		// ascending order is kept.
		await(() -> count() == 10 && type(1) == GRID, 5000);
		for (int p = 1; p < 9; p++) {
			assertEquals(GRID, type(p));
		}
		assertEquals("6.20万", text(1, R.id.tv_price));

		main.get().findViewById(R.id.img_switch).performClick();
		await(() -> count() == 11 && type(8) == WISH, 5000);
	}

	@Test
	public void searchKeyFromSearchScreenFiltersAndAnEmptyOrRefusedPageKeepsTheWishRowNextToTheBanner() throws Exception {
		reload(() -> search("丰田"));
		assertEquals("丰田", ((TextView) main.get().findViewById(R.id.tv_search_content)).getText().toString());
		// Two matches give banner, two cars and the wish row, with no footer.
		assertEquals(4, count());
		assertEquals("2012款 丰田 凯美瑞 2.5G 豪华版", text(1, R.id.tv_name));
		assertEquals("2014款 丰田 卡罗拉 1.6L 自动GL", text(2, R.id.tv_name));
		assertEquals(WISH, type(3));

		// no car matches: the blank item is the wish row right after the banner
		reload(() -> search("拖拉机"));
		// No match leaves only the banner and the wish row.
		assertEquals(2, count());
		assertEquals(WISH, type(1));
		assertOpens(MainLoginPageActivity.class, row(1).findViewById(R.id.ll_item));

		// a server that refuses the list (code 0): the same
		HttpServer refusing = answering("{\"code\":0,\"info\":\"系统繁忙\"}");
		String carList = APIUtils.GETCarInfoList;
		APIUtils.GETCarInfoList = "http://127.0.0.1:" + refusing.getAddress().getPort() + "/carLst";
		try {
			reload(() -> main.get().findViewById(R.id.tv_age).performClick());
		} finally {
			APIUtils.GETCarInfoList = carList;
			refusing.stop(0);
		}
		assertEquals(2, count());
		assertEquals(WISH, type(1));
	}

	/** A server on loopback that answers every request with this body. */
	private static HttpServer answering(String body) throws IOException {
		// Port 0 lets the system pick a free port; every request gets status 200 and the same
		// body.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", ex -> {
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, bytes.length);
			ex.getResponseBody().write(bytes);
			ex.close();
		});
		server.start();
		return server;
	}

	/** Another tab and this one again, which asks for the banners (from a server answering body) and the cars. */
	private void reshowWithBanners(String body, Probe<Boolean> shown) throws Exception {
		HttpServer server = answering(body);
		String banners = APIUtils.GETBannerList;
		// Only the banner URL points at the local server; the car list still comes from the
		// backend.
		APIUtils.GETBannerList = "http://127.0.0.1:" + server.getAddress().getPort() + "/banner";
		try {
			TestSupport.forgetLastTap();
			main.get().findViewById(R.id.textView_main_index).performClick();
			TestSupport.forgetLastTap();
			main.get().findViewById(R.id.textView_main_car).performClick();
			await(shown, 10000);
		} finally {
			APIUtils.GETBannerList = banners;
			server.stop(0);
		}
	}

	@Test
	public void aRefusedBannerListKeepsTheBannersAndStillLoadsTheCars() throws Exception {
		// The flag is set only when the adapter reports a full change.
		boolean[] changed = { false };
		list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		});
		// A refused banner list keeps the banner row and all 11 rows.
		reshowWithBanners("{\"code\":0,\"info\":\"系统繁忙\"}", () -> changed[0]);
		assertEquals(11, count());
		assertEquals(BANNER, type(0));
		assertEquals("2012款 丰田 凯美瑞 2.5G 豪华版", text(1, R.id.tv_name));
	}

	@Test
	public void anEmptyBannerListDropsTheBannerRow() throws Exception {
		// the cars' answer puts the wish row at list index 7, without the banner's shift
		reshowWithBanners("{\"code\":1,\"data\":[]}", () -> type(7) == WISH);
		// An empty banner list drops the banner row: 8 cars, wish row and footer make 10.
		assertEquals(10, count());
		assertEquals("2012款 丰田 凯美瑞 2.5G 豪华版", text(0, R.id.tv_name));
		assertEquals(FOOTER, type(9));
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgain() throws Exception {
		// Takes a free port and closes it so the load-more request fails to connect; the failure
		// is seen as a new toast.
		ServerSocket closed = new ServerSocket(0, 0, InetAddress.getLoopbackAddress());
		closed.close();
		String carList = APIUtils.GETCarInfoList;
		APIUtils.GETCarInfoList = "http://127.0.0.1:" + closed.getLocalPort() + "/carLst";
		int toasts = ShadowToast.shownToastCount();
		try {
			row(9);
			list.scrollBy(0, 100000);
			await(() -> ShadowToast.shownToastCount() > toasts, 10000);
		} finally {
			APIUtils.GETCarInfoList = carList;
		}
		// Scrolling up a little and back to the bottom asks for page 2 again; it now loads, so a
		// failed request does not stop later load-more requests.
		list.scrollBy(0, -100);
		list.scrollBy(0, 100000);
		await(() -> count() == 11 && type(10) != FOOTER, 10000);
		assertEquals("2013款 大众 帕萨特 1.8TSI 尊荣版", text(10, R.id.tv_name));
	}

	@Test
	public void closingTheMainScreenStopsTheBannerCarousel() throws Exception {
		ViewPager banners = (ViewPager) row(0).findViewById(R.id.view_page);
		main.pause().stop().destroy();
		// the carousel would turn to the second banner 10 s after it was built
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals(0, banners.getCurrentItem());
	}

	/** Runs the action and waits for the list's answer to change the rows. */
	private void reload(Runnable action) throws Exception {
		// The observer is registered before the action so no change is missed, and removed
		// afterwards so later reloads start clean.
		boolean[] changed = { false };
		RecyclerView.AdapterDataObserver observer = new RecyclerView.AdapterDataObserver() {
			@Override
			public void onChanged() {
				changed[0] = true;
			}
		};
		list.getAdapter().registerAdapterDataObserver(observer);
		action.run();
		await(() -> changed[0], 5000);
		list.getAdapter().unregisterAdapterDataObserver(observer);
	}

	/** Through the search screen: the word typed there comes back under "key" by MainActivity. */
	private void search(String word) {
		// The search screen is opened for a result with request code 11; its result goes back to
		// MainActivity under that request.
		main.get().findViewById(R.id.ll_search).performClick();
		ShadowActivity shadow = shadowOf(main.get());
		ShadowActivity.IntentForResult asked = shadow.getNextStartedActivityForResult();
		assertEquals(11, asked.requestCode);
		SearchCarActivity searchPage = Robolectric.buildActivity(SearchCarActivity.class, asked.intent).setup().get();
		((EditText) searchPage.findViewById(R.id.ed_content)).setText(word);
		searchPage.findViewById(R.id.tv_search).performClick();
		shadow.receiveResult(asked.intent, shadowOf(searchPage).getResultCode(), shadowOf(searchPage).getResultIntent());
	}

	@Test
	public void sellAndWishEntriesAskAGuestToLogInFirst() throws Exception {
		// As a guest both the sell entry and the wish row open the login screen; after login the
		// same views open the sell and wish screens.
		View sell = main.get().findViewById(R.id.tv_buy_car);
		assertOpens(MainLoginPageActivity.class, sell);
		assertOpens(MainLoginPageActivity.class, row(8).findViewById(R.id.ll_item));

		MainActivityJobsTest.login("13700000003", "abc123");
		assertOpens(SellCarActivity.class, sell);
		assertOpens(XinYuanActivty.class, row(8).findViewById(R.id.ll_item));
	}
}
