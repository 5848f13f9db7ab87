/*
 * Tests the washer screens against the seeded backend: the nearby list in its free and all modes,
 * the name search and its paging, a washer's page for guests and signed-in users, and the pages it
 * opens. Activities are built one at a time with Robolectric, and each step builds the next from
 * the intent the last one started, as washer() does from a list row. The chosen washer travels
 * through StaticData.otherInfo, the user through StaticData.selfInfo and the session cookie, and
 * the home city through the app's helper, so guestInShanghai resets them around every test.
 */
package com.teltetix.washmember;

import static com.teltetix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.loveplusplus.demo.image.ImagePagerActivity;
import com.teltetix.TestSupport;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.loginpage.RegisterTest;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The washers near the user, the search by name, a washer's page and the pages it opens. */
@RunWith(RobolectricTestRunner.class)
public class WashMemberJobsTest {

	/** a guest whose home city is 上海市 (2), as the city picker stores it; a guest is left behind too */
	@Before
	@After
	public void guestInShanghai() {
		// Each of these statics outlives a test, so a login or a booking from one test would
		// otherwise carry into the next.
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		StaticData.appointSelfInfo = null;
		MyBaseApplication.myApp.helper.setHome_cityId("2");
	}

	private static void login(String account, String password) {
		// A real login answer fills selfInfo; with it the washer page shows its star and its order
		// button books instead of opening the login page.
		StaticData.selfInfo = new HashMap<String, String>();
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, RegisterTest.login(account, password));
	}

	private static String text(View parent, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			// The separator test is on the builder's length, so an empty first text also drops the
			// space before the second; normally three cells give "陆家嘴洗车店 空闲 2.3km".
			s.append(s.length() == 0 ? "" : " ").append(((TextView) parent.findViewById(id)).getText());
		}
		return s.toString();
	}

	private static String row(ListView list, int position, int... ids) {
		// A null convertView makes the adapter build the row afresh, so rows that are not on
		// screen can be read without scrolling.
		return text(list.getAdapter().getView(position, null, list), ids);
	}

	private static Intent started(Activity from) {
		// Robolectric takes the intent off its queue, so each call gives the next started activity
		// and null once none is left, which aBusyWasher checks.
		return shadowOf(from).getNextStartedActivity();
	}

	/** the washers list once its first answer is in */
	private static WashMemberActivity washers(Intent intent, int rows) throws Exception {
		WashMemberActivity a = Robolectric.buildActivity(WashMemberActivity.class, intent).setup().visible().get();
		shadowOf(android.os.Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the device's first fix, which the list is asked for
		ListView list = (ListView) a.findViewById(R.id.lv_show_member);
		// Only the exact count ends the wait: 2 for the free list, 3 once all washers are shown.
		await(() -> list.getCount() == rows, 5000);
		return a;
	}

	/** a washer's page, opened from the free list's row */
	private static WashMemberInfo washer(int position) throws Exception {
		// A null intent opens the list as its default free mode, where row 0 is 陆家嘴洗车店 (id 101)
		// and row 1 is 徐家汇精洗.
		WashMemberActivity a = washers(null, 2);
		((ListView) a.findViewById(R.id.lv_show_member)).performItemClick(null, position, position);
		// The row click both starts the page and stores the washer in StaticData.otherInfo, so the
		// built page sees the same washer the row showed.
		return Robolectric.buildActivity(WashMemberInfo.class, started(a)).setup().visible().get();
	}

	@Test
	public void homeEntryListsFreeThenAllWashersNearestFirst() throws Exception {
		TestSupport.bindMyService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		TestSupport.forgetLastTap();
		main.get().findViewById(R.id.linear_washer).performClick();
		TestSupport.forgetLastTap();
		// The intent is taken before MainActivity is destroyed and then handed to washers(), so
		// the list starts just as the home entry starts it.
		Intent open = started(main.get());
		main.pause().stop().destroy();

		// measured from the device's position, 人民广场
		WashMemberActivity a = washers(open, 2);
		ListView list = (ListView) a.findViewById(R.id.lv_show_member);
		int[] cells = { R.id.tv_show_near_name, R.id.tv_show__near_state, R.id.tv_distance };
		// Free washers come nearest first from the device's fix: 2.3km before 6.2km.
		assertEquals("陆家嘴洗车店 空闲 2.3km", row(list, 0, cells));
		assertEquals("徐家汇精洗 空闲 6.2km", row(list, 1, cells));

		// Switching to all washers adds the busy 张江快洗, farthest at 11.8km, so it lands third.
		a.findViewById(R.id.tv_member_all).performClick();
		await(() -> list.getCount() == 3, 5000);
		assertEquals("张江快洗 忙碌 11.8km", row(list, 2, cells));

		list.performItemClick(null, 2, 2);
		assertEquals(WashMemberInfo.class.getName(), started(a).getComponent().getClassName());
		// Row 2 is 张江快洗, whose id 103 is what the page will load.
		assertEquals("103", StaticData.otherInfo.get("userId"));

		// a long press shows the washer on the map
		list.getOnItemLongClickListener().onItemLongClick(list, null, 1, 1);
		Intent map = started(a);
		assertEquals(ChoseLocationActivity.class.getName(), map.getComponent().getClassName());
		assertEquals(31.1955, map.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(121.4375, map.getDoubleExtra("longitude", 0), 1e-9);

		a.findViewById(R.id.iv_member_search).performClick();
		assertEquals(SearchWashingMemberActivity.class.getName(), started(a).getComponent().getClassName());
	}

	/** pulls the list up at its end, as a finger does to load the next page */
	private static void pullUp(ListView list) {
		// Selecting the last row and idling lays the list out at its end first, since the drag
		// only loads more there.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		// All three events share the down time t, as one gesture needs, and the finger moves from
		// y 400 to 100, a 300px upward drag at the list's centre, over 100 ms.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 400, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 100, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, 100, 0));
	}

	@Test
	public void searchByNamePagesAndSaysWhenNothingMatches() throws Exception {
		MyBaseApplication.myApp.helper.setHome_cityId("3"); // 杭州市: 西湖洗车01..21
		Activity a = Robolectric.buildActivity(SearchWashingMemberActivity.class).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.lv_show_near_member);
		EditText name = (EditText) a.findViewById(R.id.edt_insert_memeberName);
		// An empty name is refused with a toast before any request.
		a.findViewById(R.id.btn_search).performClick();
		assertEquals("请输入姓名后搜索！", ShadowToast.getTextOfLatestToast());

		name.setText("西湖");
		a.findViewById(R.id.btn_search).performClick();
		// Twenty-one 西湖 washers give a full first page of 20; pulling up brings the 21st.
		await(() -> list.getCount() == 20, 5000);
		pullUp(list);
		await(() -> list.getCount() == 21, 5000);
		int[] cells = { R.id.tv_show_name, R.id.tv_showAllWasherDistance };
		// These washers show 未知 for distance, unlike the list opened from the washers screen
		// below.
		assertEquals("西湖洗车21 未知", row(list, 20, cells));

		// a new search starts again from the first page
		a.findViewById(R.id.btn_search).performClick();
		await(() -> list.getCount() == 20, 5000);
		assertEquals("西湖洗车01 未知", row(list, 0, cells));

		// so does one from the keyboard
		pullUp(list);
		await(() -> list.getCount() == 21, 5000);
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The keyboard's search action resets the pages as the button does; this wait is given 10
		// seconds.
		await(() -> list.getCount() == 20, 10000);

		name.setText("不存在");
		name.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// The toast names the text searched for.
		await(() -> "未搜索到洗车员不存在的相关信息！".equals(ShadowToast.getTextOfLatestToast()), 5000);

		// The search that found nothing left the earlier 20 rows in place, so row 3 is still
		// 西湖洗车04.
		list.performItemClick(null, 3, 3);
		assertEquals(WashMemberInfo.class.getName(), started(a).getComponent().getClassName());
		assertEquals("西湖洗车04", StaticData.otherInfo.get("nickName"));
	}

	@Test
	public void searchMeasuresFromTheDevicesPosition() throws Exception {
		WashMemberActivity washers = washers(null, 2);
		washers.findViewById(R.id.iv_member_search).performClick();
		// Opened from the washers list's intent, so the search has the device position the list
		// already measured from.
		Activity a = Robolectric.buildActivity(SearchWashingMemberActivity.class, started(washers)).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.lv_show_near_member);
		((EditText) a.findViewById(R.id.edt_insert_memeberName)).setText("陆家嘴");
		a.findViewById(R.id.btn_search).performClick();
		// Only 陆家嘴洗车店 matches, and its distance equals the list's 2.3km.
		await(() -> list.getCount() == 1, 10000);
		// as the washers list measures it, from 人民广场
		assertEquals("陆家嘴洗车店 2.3km", row(list, 0, R.id.tv_show_name, R.id.tv_showAllWasherDistance));
	}

	@Test
	public void guestSeesAWasherAndIsSentToLoginToBook() throws Exception {
		WashMemberInfo info = washer(1);
		View page = info.getWindow().getDecorView();
		// The phone number is shown masked on the page; the call itself uses the full number, as
		// signedInUserCallsAndBooks shows.
		assertEquals("徐家汇精洗 电话：136****3333 专业打蜡和内饰清洁", text(page, R.id.tv_info_name,
				R.id.tv_WasherPhoneNumber, R.id.tv_personal_info));
		// Each service area is followed by a blank line, so two areas end in two pairs of
		// newlines.
		assertEquals("徐汇区：徐家汇\n\n静安区：静安寺\n\n", text(page, R.id.tv_address));
		assertEquals(1, ((AdapterView<?>) info.findViewById(R.id.gv_show_photo)).getCount());
		// The review count is taken from the washer data the page loaded and shown in brackets,
		// e.g. "(3)"; it arrives later, hence the wait.
		String reviews = "(" + StaticData.otherInfo.get("allEvaluations") + ")";
		await(() -> reviews.equals(text(page, R.id.tv_show_appraise_number)), 5000);
		// For a guest the collect star is hidden but keeps its space.
		assertEquals(View.INVISIBLE, info.findViewById(R.id.im_enshrine).getVisibility());

		info.findViewById(R.id.btn_order).performClick();
		// Booking as a guest goes to the login page.
		assertEquals(MainLoginPageActivity.class.getName(), started(info).getComponent().getClassName());
	}

	@Test
	public void aBusyWasherWithoutPhoneOrPhotosCannotBeBooked() throws Exception {
		WashMemberActivity a = washers(null, 2);
		ListView list = (ListView) a.findViewById(R.id.lv_show_member);
		a.findViewById(R.id.tv_member_all).performClick();
		await(() -> list.getCount() == 3, 5000);
		list.performItemClick(null, 2, 2);
		WashMemberInfo info = Robolectric.buildActivity(WashMemberInfo.class, started(a)).setup().visible().get();
		// Washer 103 has no phone and no photos, so both sections are removed from the layout, not
		// just hidden.
		assertEquals(View.GONE, info.findViewById(R.id.linearLayout_phone).getVisibility());
		assertEquals(View.GONE, info.findViewById(R.id.ll_showPhoto).getVisibility());

		info.findViewById(R.id.btn_order).performClick();
		assertEquals("您选择的洗车员当前不能预约", ShadowToast.getTextOfLatestToast());
		// A washer who cannot be booked only gets a toast; null means no activity was started.
		assertEquals(null, started(info));
	}

	@Test
	public void photosReviewsAndThePersonalPage() throws Exception {
		WashMemberInfo info = washer(0);
		((AdapterView<?>) info.findViewById(R.id.gv_show_photo)).performItemClick(null, 1, 1);
		Intent pager = started(info);
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		// The tapped photo's position and all of the washer's photo urls go to the pager: photo 1
		// of 2.
		assertEquals(1, pager.getIntExtra("image_index", -1));
		assertEquals(2, pager.getStringArrayExtra("image_urls").length);

		info.findViewById(R.id.ll_appraise_text).performClick();
		assertEquals(WashMemberAllAppraiseActivity.class.getName(), started(info).getComponent().getClassName());

		// the washer's photo opens the personal page with the photos the full profile brought
		await(() -> StaticData.otherInfo.get("arrView"), 5000);
		info.findViewById(R.id.MyIconView_showmemberphoto).performClick();
		Activity personal = Robolectric.buildActivity(WashPersonalActivity.class, started(info)).setup().visible().get();
		AdapterView<?> photos = (AdapterView<?>) personal.findViewById(R.id.fixGridView_showView);
		// The personal page shows the same two photos the washer page showed.
		await(() -> photos.getCount() == 2, 5000);
		assertEquals("陆家嘴洗车店", text(personal.getWindow().getDecorView(), R.id.tv_name_title));
	}

	private static String collection() throws Exception {
		// Reads the user's collection back from the server with the session of the login, as JSON
		// text such as "[101]".
		return new JSONObject(StaticData.callAPI(APIUtils.SELFINFO, null, null)).getJSONObject("userData")
				.getJSONObject("collection").getJSONArray("arr").toString();
	}

	@Test
	public void signedInUserCollectsThenUncollectsTheWasher() throws Exception {
		// This account starts with an empty collection, so the first tap adds and the second
		// removes.
		login("13900000002", "654321"); // collects nothing yet
		WashMemberInfo info = washer(0);
		View star = info.findViewById(R.id.im_enshrine);
		assertEquals(View.VISIBLE, star.getVisibility());

		star.performClick();
		await(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// The star toggles washer 101 in the server's collection and the toast says which way it
		// went.
		assertEquals("[101]", collection());

		star.performClick();
		await(() -> "取消收藏".equals(ShadowToast.getTextOfLatestToast()), 5000);
		assertEquals("[]", collection());
	}

	@Test
	public void signedInUserCallsAndBooksTheWasher() throws Exception {
		login("13900000002", "654321");
		WashMemberInfo info = washer(0);
		info.findViewById(R.id.image_takePhone).performClick();
		PopupWindow popup = shadowOf(info.getApplication()).getLatestPopupWindow();
		// The call button only opens a popup; its button with id btn_delete is the one that places
		// the call.
		popup.getContentView().findViewById(R.id.btn_delete).performClick();
		Intent call = started(info);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call uses the unmasked number.
		assertEquals("tel:13611112222", call.getDataString());

		info.findViewById(R.id.btn_order).performClick();
		Intent book = started(info);
		assertEquals(SubscribeCarActivity.class.getName(), book.getComponent().getClassName());
		// The washer's id goes to the booking page as an int extra, 101 for 陆家嘴洗车店.
		assertEquals(101, book.getIntExtra("userId", 0));
		// Identity, not equality: booking hands on the very map the washer page used, and the page
		// then finishes itself.
		assertTrue(StaticData.appointSelfInfo == StaticData.otherInfo);
		assertTrue(info.isFinishing());
	}
}
