/*
 * Checks the "my" tab inside MainActivity and MycollectActivity, the collections page one of its
 * rows opens, against the backend with accounts logged in through LoginPageTest.logIn. Before and
 * after every test, loggedOut clears the cookie store, selfInfo and intentType, and after every
 * test forgetLastTap resets TestSupport's tap record. The collection tests run the activity
 * lifecycle step by step with ActivityController, because the list gets a new adapter object on
 * each server answer; they wait for the adapter reference to change before reading rows. rowText
 * and drag read and move the list from outside, much as a user would.
 */
package com.teltetix.fragment;

import static com.teltetix.TestSupport.await;
import static com.teltetix.loginpage.LoginPageTest.ACCOUNT;
import static com.teltetix.loginpage.LoginPageTest.PASSWORD;
import static com.teltetix.loginpage.LoginPageTest.logIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.R;
import com.teltetix.haoChe.HaocheDetailActivity;
import com.teltetix.haoChe.MySellCarAc;
import com.teltetix.haoChe.MyWishAc;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.RegisterTest;
import com.teltetix.selfInfo.CommonAddressActivity;
import com.teltetix.selfInfo.CommonCarActivity;
import com.teltetix.selfInfo.MyCountActivity;
import com.teltetix.selfInfo.MyCouponsActivity;
import com.teltetix.selfInfo.MycollectActivity;
import com.teltetix.washmember.WashMemberInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The my tab: the profile line, its rows, and the collections page they lead to. */
@RunWith(RobolectricTestRunner.class)
public class MySelfInfoFragmentTest {

	/** a guest, and a guest is left behind */
	@Before
	@After
	public void loggedOut() {
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		StaticData.intentType = 0;
	}

	@After
	public void forgetLastTap() throws Exception {
		TestSupport.forgetLastTap();
	}

	@Test
	public void myTabShowsTheUserAndOpensEachRowAndTheAccountPage() throws Exception {
		logIn(ACCOUNT, PASSWORD);
		StaticData.isReLogin = false; // no relogin on this resume, which would clear the user the tab reads
		// Bound before MainActivity is built so the activity finds the service when it starts.
		TestSupport.bindMyService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		// Cleared again after setup, so the tab click below is not affected by a tap recorded
		// while the activity started.
		forgetLastTap();
		main.get().findViewById(R.id.textView_main_my).performClick();
		// Drains the main looper so the tab switch has been applied before the tab's views are
		// checked.
		shadowOf(Looper.getMainLooper()).idle();
		View my = main.get().findViewById(R.id.linear_myself_changeCount);
		assertTrue(my.isShown());
		assertEquals("赵先生", ((TextView) main.get().findViewById(R.id.textView_self_nickName)).getText().toString());

		ListView rows = (ListView) main.get().findViewById(R.id.listView_self_set);
		Class<?>[] pages = { MyCouponsActivity.class, MycollectActivity.class, CommonAddressActivity.class,
				CommonCarActivity.class, MySellCarAc.class, MyWishAc.class };
		String[] labels = { "我的优惠券", "我的收藏", "常用地址", "常用车辆", "我要卖车", "购车心愿单" };
		// The list must have exactly one row per expected page, six in all.
		assertEquals(pages.length, rows.getAdapter().getCount());
		for (int i = 0; i < pages.length; i++) {
			// getView with a null convertView builds a new row, so the label can be read even when
			// the row is off screen; the same row is then passed to the click.
			View row = rows.getAdapter().getView(i, null, rows);
			assertEquals(labels[i], ((TextView) row.findViewById(R.id.textView_myself_item)).getText().toString());
			rows.performItemClick(row, i, i);
			// Each getNextStartedActivity call removes the intent it returns, so every row is
			// checked against only its own launch.
			assertEquals(pages[i].getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		}
		my.performClick();
		assertEquals(MyCountActivity.class.getName(), shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName());
		// Runs the rest of the lifecycle so the activity is destroyed before the next test.
		main.pause().stop().destroy();
	}

	@Test
	public void collectionsListTheWashersThenTheCarsAndOpenThem() throws Exception {
		logIn(ACCOUNT, PASSWORD);
		// the washers load twice, from onCreate and from onResume: each answer sets a new adapter
		ActivityController<MycollectActivity> opened = Robolectric.buildActivity(MycollectActivity.class).create();
		Activity page = opened.get();
		ListView list = (ListView) page.findViewById(R.id.listView_collect);
		Object empty = list.getAdapter(); // an answer waits for the list to be shown
		opened.visible();
		// Waits for the first adapter that differs from the initial one, the answer to the
		// onCreate load, and keeps it for the next comparison.
		Object first = await(() -> list.getAdapter() != empty ? list.getAdapter() : null, 10000);
		// Finishes the lifecycle up to onResume, which starts the second load; the test then waits
		// for an adapter that differs from the first one.
		opened.start().postCreate(null).resume();
		await(() -> list.getAdapter() != first && list.getAdapter().getCount() == 1, 10000);
		assertEquals("徐家汇精洗", rowText(list, 0, R.id.textView_nickname));
		list.performItemClick(null, 0, 0);
		assertEquals(WashMemberInfo.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		// Clicking the washer row puts that washer's id, "102", into StaticData.otherInfo for
		// WashMemberInfo to read.
		assertEquals("102", StaticData.otherInfo.get("userId"));

		// The radio button switches the list to collected cars, which is loaded from the server
		// and waited for by its row count.
		page.findViewById(R.id.rd_car_collect).performClick();
		await(() -> list.getAdapter().getCount() == 2, 10000);
		list.performItemClick(null, 0, 0); // a car row opens its car by its own click only
		assertNull(shadowOf(page).getNextStartedActivity());
		assertEquals("2011款 别克 君威 2.4L 豪华版", rowText(list, 0, R.id.tv_name));
		assertEquals("2014款 丰田 卡罗拉 1.6L 自动GL", rowText(list, 1, R.id.tv_name));
		// The click goes to the row view itself, which opens the detail with the car id "2" as an
		// extra.
		list.getAdapter().getView(1, null, list).performClick();
		Intent car = shadowOf(page).getNextStartedActivity();
		assertEquals(HaocheDetailActivity.class.getName(), car.getComponent().getClassName());
		assertEquals("2", car.getStringExtra("id"));
	}

	@Test
	public void nothingCollectedSaysSoOnEachTab() throws Exception {
		// A new account is used so that both collection lists are certain to be empty.
		RegisterTest.newAccount("13618300003", "qwe181");
		logIn("13618300003", "qwe181");
		Activity page = Robolectric.buildActivity(MycollectActivity.class).setup().visible().get();
		TextView none = (TextView) page.findViewById(R.id.tv_no_data);
		// The empty message must be both visible and set to the washer text before the test
		// switches tabs.
		await(() -> none.isShown() && "您还没有收藏洗车员".equals(none.getText().toString()), 10000);
		page.findViewById(R.id.rd_car_collect).performClick();
		await(() -> "您还没有收藏的车".equals(none.getText().toString()), 10000);
		assertTrue(none.isShown());
	}

	@Test
	public void aSecondPageOfCarsIsListedOnceOnReturn() throws Exception {
		RegisterTest.newAccount("13618300034", "qwe034");
		logIn("13618300034", "qwe034");
		// The user id comes from the SELFINFO reply's userData object and is used for the collect
		// calls below.
		String me = new JSONObject(StaticData.callAPI(APIUtils.SELFINFO, null, null)).getJSONObject("userData").getString("userId");
		// Nine collected cars with eight to a page: the first load shows 8, and one more page
		// brings the list to 9.
		for (int car = 1; car <= 9; car++) { // eight to a page
			StaticData.callAPI(APIUtils.GETCollect, new String[] { "user_id", "car_id" }, new String[] { me, "" + car });
		}
		ActivityController<MycollectActivity> opened = Robolectric.buildActivity(MycollectActivity.class).setup().visible();
		ListView list = (ListView) opened.get().findViewById(R.id.listView_collect);
		opened.get().findViewById(R.id.rd_car_collect).performClick();
		await(() -> list.getAdapter().getCount() == 8, 10000);
		// The pull only loads more when the last row is on screen, so the test scrolls there and
		// waits before dragging.
		list.setSelection(7);
		await(() -> list.getLastVisiblePosition() == 7, 10000);
		// Moves the finger up 400 px, the pull that asks for the next page.
		drag(list, -400);
		await(() -> list.getAdapter().getCount() == 9, 10000);

		Object paged = list.getAdapter();
		// A full stop and restart runs onResume again, which reloads only the first page: 8 rows,
		// not the 9 already shown nor 8 added on top of them.
		opened.pause().stop().restart().start().resume();
		await(() -> list.getAdapter() != paged, 10000);
		assertEquals(8, list.getAdapter().getCount()); // the first page again, each car once
	}

	/**
	 * Pulls the list by dy pixels from its middle, as a finger does; the moves go to the list's own
	 * onTouchEvent, where it watches the pull, as a row that takes clicks would otherwise keep them.
	 */
	public static void drag(ListView list, int dy) {
		// All three events share one downTime; the move and the up come 50 and 100 ms later.
		long t = SystemClock.uptimeMillis();
		// Starts at half the list's height with a fixed x of 10. For example, with a 600 px list
		// and dy -400, the finger goes from y 300 to y -100.
		int y = list.getHeight() / 2;
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y + dy, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, y + dy, 0));
	}

	/**
	 * Reads a TextView from a row built on demand through the adapter, so positions that are not
	 * on screen can also be read.
	 */
	private static String rowText(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}
}
