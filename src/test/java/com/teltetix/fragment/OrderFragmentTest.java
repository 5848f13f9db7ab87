/*
 * Checks OrderFragment's three lists (all orders, orders in progress, orders waiting for a review)
 * against two seed accounts. The fragment is either hosted in MainActivity or built through
 * OrderScreensTest's login, orders, firstLoadsAnswered, field and Answers helpers. state and
 * orderId read fields from the adapter's Map items, and states collects the states shown in a
 * list. The tests cover the page size of 20, switching tabs, the empty-list messages, paging by
 * pulling the list up or down, and which screen a tap opens for each order state. loggedOut runs
 * before and after every test.
 */
package com.teltetix.fragment;

import static com.teltetix.TestSupport.await;
import static com.teltetix.order.OrderScreensTest.field;
import static com.teltetix.order.OrderScreensTest.firstLoadsAnswered;
import static com.teltetix.order.OrderScreensTest.login;
import static com.teltetix.order.OrderScreensTest.orders;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.MainActivityJobsTest;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.order.ActivityAlreadyBuy;
import com.teltetix.order.ActivityCancelOrder;
import com.teltetix.order.ActivityDisappearOrder;
import com.teltetix.order.ActivityHasbeenEvaluated;
import com.teltetix.order.ActivityWaitSure;
import com.teltetix.order.ActivityWriteAppraise;
import com.teltetix.order.ObligationActivity;
import com.teltetix.order.OrderScreensTest.Answers;

import java.util.Map;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The order tab: seed user 13500000020 has 21 orders (200-220) in states 1 to 8 by turns, user
 * 13500000021 has none.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderFragmentTest {

	@Before
	@After
	public void loggedOut() throws Exception {
		MainActivityJobsTest.loggedOut();
	}

	@SuppressWarnings("unchecked")
	private static String state(ListView list, int row) {
		// Adapter items are Map<String, String> rows; the cast is unchecked, so a different item
		// type would fail only at this call.
		return ((Map<String, String>) list.getAdapter().getItem(row)).get("orderState");
	}

	@SuppressWarnings("unchecked")
	private static String orderId(ListView list, int row) {
		return ((Map<String, String>) list.getAdapter().getItem(row)).get("orderId");
	}

	private static TreeSet<String> states(ListView list) {
		// A TreeSet drops repeated states and sorts the rest. Since all states are single digits,
		// string order matches numeric order, so 20 mixed rows give "[1, 2, 3, 4, 5, 6, 7, 8]".
		TreeSet<String> s = new TreeSet<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			s.add(state(list, i));
		}
		return s;
	}

	@Test
	public void eachTabListsItsOrders() throws Exception {
		login("13500000020");
		TestSupport.bindMyService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		main.get().findViewById(R.id.textView_main_order).performClick();
		firstLoadsAnswered(main.get());
		ListView all = (ListView) main.get().findViewById(R.id.lv_show_order_all);
		// The first page holds 20 of the user's 21 orders.
		assertEquals(20, all.getAdapter().getCount());
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8]", states(all).toString());

		ListView doing = (ListView) main.get().findViewById(R.id.lv_show_order_doing);
		// Created before the tab click, so a count of 1 means the list has received the answer to
		// the reload that click started.
		Answers doingAgain = new Answers(doing);
		main.get().findViewById(R.id.show_doing).performClick();
		await(() -> doingAgain.count == 1, 5000);
		// If the turns start at state 1, the 21 orders put states 1 to 5 three times each and 6 to
		// 8 twice each, so states 4, 5 and 6 give 3+3+2 = 8 rows.
		assertEquals(8, doing.getAdapter().getCount());
		assertEquals("[4, 5, 6]", states(doing).toString());
		assertEquals(View.VISIBLE, doing.getVisibility());
		// Only the chosen tab's list and its underline are visible; the all-orders list is hidden,
		// not removed.
		assertEquals(View.INVISIBLE, all.getVisibility());
		assertEquals(View.VISIBLE, main.get().findViewById(R.id.tv_below_doing).getVisibility());
		assertEquals(View.INVISIBLE, main.get().findViewById(R.id.tv_below_allorder).getVisibility());

		ListView appraise = (ListView) main.get().findViewById(R.id.lv_show_order_appraise);
		Answers appraiseAgain = new Answers(appraise);
		main.get().findViewById(R.id.show_order_appraise).performClick();
		await(() -> appraiseAgain.count == 1, 5000);
		// State 7 appears twice among the 21 orders by the same count, giving 2 rows.
		assertEquals(2, appraise.getAdapter().getCount());
		assertEquals("[7]", states(appraise).toString());
		assertEquals(View.INVISIBLE, doing.getVisibility());
		main.pause().stop().destroy();
	}

	@Test
	public void theLoadingDialogGoesWhenTheOrdersCannotBeLoaded() throws Exception {
		login("13500000020");
		String getOrders = APIUtils.ORDER_GETORDERS;
		// The order request goes to loopback port 1, where no server listens, so it fails.
		APIUtils.ORDER_GETORDERS = "http://127.0.0.1:1/getOrders";
		try {
			FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
			OrderFragment orders = new OrderFragment();
			// The fragment goes into the host's content frame; no layout of its own is needed.
			host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commit();
			host.getFragmentManager().executePendingTransactions();
			// Reads the private dialog field through OrderScreensTest's field helper.
			Dialog loading = (Dialog) field(orders, "myProgressDialog");
			// The loading dialog is showing as soon as the fragment's load starts, and it must
			// close within 15 s once the request has failed.
			assertTrue(loading.isShowing());
			await(() -> !loading.isShowing(), 15000);
		} finally {
			APIUtils.ORDER_GETORDERS = getOrders;
		}
	}

	@Test
	public void emptyTabsSayTheyAreEmpty() throws Exception {
		login("13500000021");
		OrderFragment orders = orders();
		TextView message = (TextView) orders.getView().findViewById(R.id.text_haveNoOrder);
		// the first empty answers of the hidden tabs leave the message of the shown one
		assertEquals("我的订单为空", message.getText().toString());
		// Neither hidden tab may still be marked as refreshing after its empty answer.
		assertFalse((Boolean) field(orders, "isRefreshDoing") || (Boolean) field(orders, "isRefreshAppraise"));
		assertEquals(View.VISIBLE, orders.getView().findViewById(R.id.ll_showNone).getVisibility());

		orders.getView().findViewById(R.id.show_doing).performClick();
		// Switching to the in-progress tab replaces the message with that tab's own empty text.
		await(() -> "没有进行中的订单，快去下个单吧".equals(message.getText().toString()), 5000);
		assertEquals(View.VISIBLE, orders.getView().findViewById(R.id.ll_showNone).getVisibility());
	}

	/** Drags the list by dy pixels from its middle, as a finger does. */
	private static void drag(ListView list, int dy) {
		long t = SystemClock.uptimeMillis();
		int y = list.getHeight() / 2;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	private static void pullUp(ListView all) throws Exception {
		// The pull only counts once the last row is visible, so the test scrolls there and waits
		// for the layout before dragging up 400 px.
		all.setSelection(all.getCount() - 1);
		await(() -> all.getLastVisiblePosition() == all.getCount() - 1, 5000);
		drag(all, -400);
	}

	@Test
	public void pullingUpLoadsTheNextPageAndPullingDownOrTheTabTheFirstAgain() throws Exception {
		login("13500000020");
		OrderFragment orders = orders();
		ListView all = (ListView) orders.getView().findViewById(R.id.lv_show_order_all);
		assertEquals(20, all.getAdapter().getCount());

		pullUp(all);
		await(() -> all.getAdapter().getCount() == 21, 5000);
		// Rows run from the highest id down, with "220" first, so the one order on the second page
		// is the lowest id, "200", at index 20.
		assertEquals("200", orderId(all, 20));

		all.setSelection(0);
		await(() -> all.getFirstVisiblePosition() == 0, 5000);
		// Dragging down 400 px from the top refreshes the list back to the first page of 20.
		drag(all, 400);
		await(() -> all.getAdapter().getCount() == 20, 5000);

		pullUp(all);
		await(() -> all.getAdapter().getCount() == 21, 5000);
		// Clicking the tab that is already selected also reloads the first page, dropping the
		// paged row again.
		orders.getView().findViewById(R.id.show_all_order).performClick();
		await(() -> all.getAdapter().getCount() == 20, 5000);
		assertEquals("220", orderId(all, 0));
	}

	@Test
	public void aTapOpensTheScreenOfTheOrdersState() throws Exception {
		login("13500000020");
		ListView all = (ListView) orders().getView().findViewById(R.id.lv_show_order_all);
		assertEquals(20, all.getAdapter().getCount());
		// Indexed by order state; index 0 is an unused null, and states 5 and 6 both open
		// ActivityWaitSure.
		Class<?>[] screens = { null, ObligationActivity.class, ActivityDisappearOrder.class, ActivityCancelOrder.class,
				ActivityAlreadyBuy.class, ActivityWaitSure.class, ActivityWaitSure.class, ActivityWriteAppraise.class,
				ActivityHasbeenEvaluated.class };
		for (int state = 1; state <= 8; state++) {
			int row = 0;
			// Searches for the first row in the given state; every state from 1 to 8 is on the
			// first page, as the first test checks.
			while (!state(all, row).equals(String.valueOf(state))) {
				row++;
			}
			all.performItemClick(null, row, row);
			// The screen is started through the application context, so the test looks for it on
			// the application's shadow rather than the activity's.
			Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
			assertEquals(screens[state].getName(), next.getComponent().getClassName());
			// The tapped row's order is copied into StaticData.orderInfo for the screen it opens
			// to read.
			assertEquals(orderId(all, row), StaticData.orderInfo.get("orderId"));
		}
	}
}
