/*
 * Drives the used-car market screens under Robolectric against the backend: before each test the
 * seed account logs in through StaticData, so later requests carry its session cookie from
 * HttpClientHelper. Tests fill a form, submit, and wait for the background request by pumping the
 * main looper. They then check that the success page was started and reopen a list screen to find
 * the stored record in its first row. HttpClientHelper.cookieStore, StaticData.selfInfo and the
 * APIUtils URL fields are static and shared by every test, so login resets the first two and the
 * load-more test puts the URLs back in a finally block.
 */
package com.teltetix.haoChe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The used-car market's forms and lists against the backend stand-in on loopback. */
@RunWith(RobolectricTestRunner.class)
public class UsedCarMarketTest {

	/** Logs in the seed user 13800000001 as the login page does. */
	@Before
	public void login() {
		// Dropping the cookie store starts each test without a session left by an earlier one; the
		// login reply's cookie then lands in a fresh store.
		HttpClientHelper.cookieStore = null;
		String data = StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { "13800000001", "123456" }) });
		// The screens read the current user from selfInfo, so it is replaced with an empty map and
		// filled from the login reply.
		StaticData.selfInfo = new HashMap<String, String>();
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, data);
	}

	/**
	 * Polls the condition and idles the main looper between checks, so callbacks posted by
	 * background requests get to run; after 5000 ms it fails and reports the latest toast, which
	 * is where the screens show refusals.
	 */
	static void waitFor(BooleanSupplier done) {
		long end = System.currentTimeMillis() + 5000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > end) fail("timed out, last toast: " + ShadowToast.getTextOfLatestToast());
			shadowOf(Looper.getMainLooper()).idle();
			try {
				// Sleeping 20 ms between idles gives worker threads time to finish their requests
				// instead of spinning the loop.
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/**
	 * Goes through the decor view so that one lookup serves both whole screens and detached list
	 * rows.
	 */
	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The started ReportOkAc, after the submit that started it. */
	static Intent successPage(Activity form) {
		// A form finishes itself once its submission returns, so waiting on isFinishing ensures
		// the request is done before the started intent is read.
		waitFor(() -> form.isFinishing());
		// getNextStartedActivity pops the oldest queued intent, so intents from earlier clicks
		// must already be consumed or cleared.
		Intent ok = shadowOf(form).getNextStartedActivity();
		assertEquals(ReportOkAc.class.getName(), ok.getComponent().getClassName());
		return ok;
	}

	/** The first row of a freshly opened list screen (lists come newest first). */
	static View firstRow(Class<? extends Activity> screen) {
		Activity a = Robolectric.setupActivity(screen);
		ListView list = (ListView) a.findViewById(R.id.x_listview);
		// The adapter counts header and footer views too, so only a count beyond them means a data
		// row has arrived.
		waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Position headerViewsCount is the first data row; a null convertView makes the adapter
		// inflate a new row.
		return list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
	}

	@Test
	public void sellFormRefusesAMissingDateThenStoresTheCarShownInMySellCars() {
		SellCarActivity sell = Robolectric.setupActivity(SellCarActivity.class);
		ShadowActivity shadow = shadowOf(sell);
		// The city pickers are started for a result; the test answers with a name extra, which
		// receiveResult passes to the form's onActivityResult, instead of running the picker.
		sell.findViewById(R.id.ll_car_sell_city).performClick();
		ShadowActivity.IntentForResult city = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(city.intent, 0, new Intent().putExtra("name", "杭州"));
		sell.findViewById(R.id.ll_car_licensecity).performClick();
		city = shadow.getNextStartedActivityForResult();
		shadow.receiveResult(city.intent, 0, new Intent().putExtra("name", "上海"));

		// The condition picker is actually run, with request code 3, and its own result code and
		// intent are handed back to the form.
		sell.findViewById(R.id.ll_car_condition).performClick();
		ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
		assertEquals(3, pick.requestCode);
		CarConditionLevelActivity level = Robolectric.buildActivity(CarConditionLevelActivity.class, pick.intent).setup().get();
		level.findViewById(R.id.ll_b).performClick();
		shadow.receiveResult(pick.intent, shadowOf(level).getResultCode(), shadowOf(level).getResultIntent());
		assertEquals("良好", text(sell, R.id.condition_tv));
		// The level choice also switches marker images, so the check covers the view state as well
		// as the label.
		assertEquals(View.VISIBLE, sell.findViewById(R.id.img3).getVisibility());
		assertEquals(View.GONE, sell.findViewById(R.id.img4).getVisibility());

		// The nanoTime suffix makes the name unique, so the first list row can be tied to this run
		// rather than to a record left by an earlier one.
		String name = "斯柯达 明锐 " + System.nanoTime();
		type(sell, R.id.name_edit, name);
		type(sell, R.id.licheng_edit, "5.2");
		sell.findViewById(R.id.comit_btn).performClick();
		assertEquals("请选择上牌时间", ShadowToast.getTextOfLatestToast());
		// The refused submit is answered only by a toast; clearing the queue drops the picker
		// intents, so successPage sees only the success page.
		shadow.clearNextStartedActivities();

		sell.findViewById(R.id.ll_data).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so 0 is the first month; the list row later shows the
		// date with a one-based month and no zero padding.
		date.updateDate(2015, 0, 5);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the dialog's posted date callback before the second submit reads the chosen
		// date.
		shadowOf(Looper.getMainLooper()).idle();
		sell.findViewById(R.id.comit_btn).performClick();
		assertEquals("您的信息已经提交成功", successPage(sell).getStringExtra("content"));

		View row = firstRow(MySellCarAc.class);
		assertEquals(name, text(row, R.id.name_tv));
		assertEquals("杭州", text(row, R.id.sell_city));
		assertEquals("上海", text(row, R.id.che_city));
		assertEquals("2015-1-5", text(row, R.id.data_tv));
	}

	@Test
	public void wishIsSavedShownOnTheSuccessPageAndListed() {
		XinYuanActivty wish = Robolectric.setupActivity(XinYuanActivty.class);
		String goal = "七座 SUV " + System.nanoTime();
		type(wish, R.id.edit_info, goal);
		type(wish, R.id.edit_money, "15");
		type(wish, R.id.edit_need, "两年以内");
		// This number is one digit short of eleven, so the form's phone check refuses it before
		// any request is sent.
		type(wish, R.id.edit_phone, "1380000000");
		wish.findViewById(R.id.btn_submit).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());

		type(wish, R.id.edit_phone, "13800000001");
		wish.findViewById(R.id.btn_submit).performClick();
		// The page is built from the intent the form started, which proves that the content extra
		// reaches tv_content and that the back button finishes the page.
		ReportOkAc ok = Robolectric.buildActivity(ReportOkAc.class, successPage(wish)).setup().get();
		assertEquals("您的信息已经提交成功", text(ok, R.id.tv_content));
		ok.findViewById(R.id.btn_back).performClick();
		assertTrue(ok.isFinishing());

		View row = firstRow(MyWishAc.class);
		assertEquals(goal, text(row, R.id.tv_info));
		assertEquals("13800000001", text(row, R.id.tv_phone));
	}

	@Test
	public void myListsOpenTheirForms() {
		MyWishAc wishes = Robolectric.setupActivity(MyWishAc.class);
		wishes.findViewById(R.id.add_tv).performClick();
		assertEquals(XinYuanActivty.class.getName(), shadowOf(wishes).getNextStartedActivity().getComponent().getClassName());
		MySellCarAc cars = Robolectric.setupActivity(MySellCarAc.class);
		cars.findViewById(R.id.add_tv).performClick();
		assertEquals(SellCarActivity.class.getName(), shadowOf(cars).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Opens the report form for a car id; the wait on ly1 keeps the test from touching the
	 * checkboxes before the screen shows them.
	 */
	private ReportCarActivity reportForm(String carId) {
		Intent intent = new Intent().putExtra("car_id", carId);
		ReportCarActivity report = Robolectric.buildActivity(ReportCarActivity.class, intent).setup().get();
		waitFor(() -> report.findViewById(R.id.ly1).getVisibility() == View.VISIBLE);
		return report;
	}

	/**
	 * Ticks one reason, adds a note and a phone number, then submits, which is the least the form
	 * accepts.
	 */
	private static void fillAndSubmit(ReportCarActivity report) {
		((CheckBox) report.findViewById(R.id.check_b2)).setChecked(true);
		type(report, R.id.supplement_edit, "车已经卖了");
		type(report, R.id.mobi_edit, "13800000001");
		report.findViewById(R.id.btn_submit).performClick();
	}

	@Test
	public void reportIsSentWithTheCarId() {
		ReportCarActivity report = reportForm("3");
		assertEquals("价格虚假", text(report, R.id.check_b2));
		assertEquals(View.VISIBLE, report.findViewById(R.id.ly6).getVisibility());
		assertEquals(View.GONE, report.findViewById(R.id.fourth_ly).getVisibility());
		// With no reason ticked, the submit is refused by a toast and no request is sent.
		report.findViewById(R.id.btn_submit).performClick();
		assertEquals("请选择举报问题", ShadowToast.getTextOfLatestToast());

		fillAndSubmit(report);
		Intent ok = successPage(report);
		// Report success uses type "2" and its own message, unlike the form submissions above.
		assertEquals("2", ok.getStringExtra("type"));
		assertEquals("您的举报已经提交成功", ok.getStringExtra("content"));
	}

	@Test
	public void reportWithoutTheCarIdIsRefused() {
		// A null car id passes the form's own checks, so the refusal comes from the server as a
		// later toast, hence the wait; the form stays open.
		ReportCarActivity report = reportForm(null);
		fillAndSubmit(report);
		waitFor(() -> "车辆不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(report.isFinishing());
	}

	@Test
	public void hotWordsShownAndTheKeywordReturnedThenKeptInHistory() {
		SearchCarActivity search = Robolectric.setupActivity(SearchCarActivity.class);
		ViewGroup hot = (ViewGroup) search.findViewById(R.id.ll_hot_search);
		// Hot words arrive from the server, so the test waits for the first chip.
		waitFor(() -> hot.getChildCount() > 0);
		assertTrue(chips(hot).contains("大众"));
		hot.getChildAt(0).performClick();
		// Tapping a chip sets RESULT_OK with that chip's text as the key extra.
		String word = chips(hot).get(0);
		assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
		assertEquals(word, shadowOf(search).getResultIntent().getStringExtra("key"));

		search = Robolectric.setupActivity(SearchCarActivity.class);
		type(search, R.id.ed_content, "宝马 3系");
		search.findViewById(R.id.tv_search).performClick();
		assertEquals("宝马 3系", shadowOf(search).getResultIntent().getStringExtra("key"));
		assertTrue(search.isFinishing());

		// A fresh screen lists past searches oldest first, which shows that history outlives the
		// activity instance.
		search = Robolectric.setupActivity(SearchCarActivity.class);
		ViewGroup history = (ViewGroup) search.findViewById(R.id.ll_history_search);
		assertEquals(Arrays.asList(word, "宝马 3系"), chips(history));
		search.findViewById(R.id.img_clear).performClick();
		// Clearing asks for confirmation in a dialog; btn_sc confirms it, which empties the group
		// at once and also on the next opening.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_sc).performClick();
		assertEquals(0, history.getChildCount());
		search = Robolectric.setupActivity(SearchCarActivity.class);
		assertEquals(0, ((ViewGroup) search.findViewById(R.id.ll_history_search)).getChildCount());
	}

	/**
	 * Collects each child's text in order; every child of the group must be a TextView.
	 */
	private static List<String> chips(ViewGroup group) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < group.getChildCount(); i++) l.add(((TextView) group.getChildAt(i)).getText().toString());
		return l;
	}

	@Test
	public void aFailedLoadMoreIsAskedForAgainNotSkipped() throws Exception {
		// a server that is down (503) and notes the pages it was asked for
		List<String> pages = new CopyOnWriteArrayList<String>();
		// Port 0 lets the system choose a free port, which getAddress later reports.
		HttpServer down = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		down.createContext("/", ex -> {
			// Keeps only the value of the p query parameter, so "uid=1&p=2" is recorded as "2"; a
			// query without p would be recorded whole.
			pages.add(ex.getRequestURI().getQuery().replaceAll(".*\\bp=(\\d+).*", "$1"));
			// A length of -1 sends the 503 with no body.
			ex.sendResponseHeaders(503, -1);
			ex.close();
		});
		down.start();
		// The URL fields are static, so the originals are saved for the restore after each screen
		// and in finally.
		String sellCars = APIUtils.MYSELLCAR, wishes = APIUtils.MYWISH;
		try {
			for (Class<? extends Activity> screen : Arrays.asList(MySellCarAc.class, MyWishAc.class)) {
				Activity a = Robolectric.setupActivity(screen);
				ListView list = (ListView) a.findViewById(R.id.x_listview);
				// The first page loads from the real backend; the URLs are swapped only
				// afterwards, so that only the load-more request reaches the failing server.
				waitFor(() -> list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
				APIUtils.MYSELLCAR = APIUtils.MYWISH = "http://127.0.0.1:" + down.getAddress().getPort() + "/list";
				// The last adapter position is the load-more footer.
				View more = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
				// Clearing the list means only this screen's load-more requests are counted.
				pages.clear();
				more.performClick();
				// the failure is shown and the footer can be tapped again
				waitFor(() -> pages.size() == 1 && more.findViewById(R.id.xlistview_footer_progressbar).getVisibility() == View.GONE);
				more.performClick();
				waitFor(() -> pages.size() == 2);
				// Both requests ask for page 2: the page that failed is asked for again and page 3
				// is not requested.
				assertEquals(screen.getSimpleName(), Arrays.asList("2", "2"), pages);
				// Restored before the next screen is set up, so its first page loads from the real
				// backend.
				APIUtils.MYSELLCAR = sellCars;
				APIUtils.MYWISH = wishes;
			}
		} finally {
			// Runs even when an assertion fails, so later tests see the real URLs and the port is
			// released.
			APIUtils.MYSELLCAR = sellCars;
			APIUtils.MYWISH = wishes;
			down.stop(0);
		}
	}
}
