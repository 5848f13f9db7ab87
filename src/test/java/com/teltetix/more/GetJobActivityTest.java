/*
 * Tests the washer application form and its two-step city-then-area picker against a backend whose
 * base address is the "carwash.server" system property. The form gets its city as an activity
 * result from the picker. A submission is checked two ways: by the application count the API
 * returns, and by reading the backend's stored applications from its "_state" URL. Dialogs are
 * closed before and after each test.
 */
package com.teltetix.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.centaline.lib.views.MeListView;
import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;

import java.net.URL;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** The washer application form and its city and area picker, against the backend on loopback. */
@RunWith(RobolectricTestRunner.class)
public class GetJobActivityTest {

	@Before
	@After
	public void closeDialog() {
		TestSupport.noDialogShowing();
	}

	/** sends one more application itself; the backend answers with the count it holds */
	private static int applications() throws Exception {
		// Each call adds an empty application of its own, and the id in the answer is the number
		// the backend holds. Reading the count before and after a submit therefore adds two calls'
		// worth, which is why the test expects before + 2.
		String data = StaticData.callAPI(APIUtils.GETJOB, new String[] { "cityInfo", "name", "phoneNum", "isWorked", "idNumber" },
				new String[] { "", "", "", "0", "" });
		return new JSONObject(data).getInt("id");
	}

	/** the last application the backend holds under that name */
	private static JSONObject sentApplication(String name) throws Exception {
		String base = System.getProperty("carwash.server");
		// The "\\A" delimiter makes next() return the whole response as a single token.
		try (Scanner in = new Scanner(new URL(base + "_state/common/recruitment").openStream(), "UTF-8")) {
			JSONArray all = new JSONArray(in.useDelimiter("\\A").next());
			// Scanning from the end returns the newest application when a name was sent more than
			// once.
			for (int i = all.length() - 1; i >= 0; i--) {
				if (name.equals(all.getJSONObject(i).optString("name"))) {
					return all.getJSONObject(i);
				}
			}
		}
		throw new AssertionError("no application from " + name);
	}

	private static String dialogText(int id) {
		// Always reads the latest dialog, so it must be called while the dialog of interest is the
		// newest one.
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	private static void type(GetJobActivity job, int id, String text) {
		((EditText) job.findViewById(id)).setText(text);
	}

	@Test
	public void applicationWithoutNameIsRefusedAndAFullOneIsSent() throws Exception {
		GetJobActivity job = Robolectric.buildActivity(GetJobActivity.class).setup().get();
		job.findViewById(R.id.linear_city).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(job).getNextStartedActivityForResult();
		assertEquals(ChooseCityActivity.class.getName(), pick.intent.getComponent().getClassName());
		// The result is fed back with code 5 and a tab between city and area, the same shape
		// ChooseCityActivity returns in the second test.
		shadowOf(job).receiveResult(pick.intent, 5, new Intent().putExtra("city", "上海市\t浦东新区"));
		type(job, R.id.editText_job_phone, "13900000009");
		// The count is read before the click so that the submission itself falls between the two
		// readings.
		int before = applications();

		job.findViewById(R.id.button_sure).performClick();
		// A form with no name is refused locally with a dialog, and nothing is sent.
		assertEquals("您的姓名还没填写", dialogText(R.id.textView_show_msg));
		ShadowDialog.getLatestDialog().findViewById(R.id.button_show_ok).performClick();
		type(job, R.id.editText_job_name, "张师傅");
		// the reasons ticked in the list (时间自由, 离家近) go with the form
		ListView reasons = (ListView) job.findViewById(R.id.listView_job);
		// List positions 0 and 2 are ticked. The stored form records them as "1" and "3", one more
		// than each position.
		reasons.performItemClick(null, 0, 0);
		reasons.performItemClick(null, 2, 2);
		job.findViewById(R.id.button_sure).performClick();
		// Waits up to 250 rounds of 20 ms while idling the main looper. The earlier dialog was
		// closed by its OK button, so the loop ends only when the success dialog shows.
		for (int i = 0; i < 250 && !ShadowDialog.getLatestDialog().isShowing(); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}

		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("您的资料已成功提交！", dialogText(R.id.tv_show_getJob_msg));
		assertEquals(before + 2, applications());
		JSONObject sent = sentApplication("张师傅");
		assertEquals("13900000009", sent.getString("phoneNum"));
		assertEquals("[\"1\",\"3\"]", sent.getString("recruitmentFocus"));
		done.findViewById(R.id.btn_show_getJob_ok).performClick();
		// The success dialog's OK button closes the form.
		assertTrue(job.isFinishing());
	}

	@Test
	public void cityThenAreaIsReturnedAndBackLeavesTheAreas() {
		ChooseCityActivity choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
		MeListView cities = (MeListView) choose.findViewById(R.id.listView_city);
		MeListView areas = (MeListView) choose.findViewById(R.id.listView_area);
		TextView title = (TextView) choose.findViewById(R.id.textView_title);

		// Picking a city switches the picker to its area list and changes the title; the first
		// city has two areas.
		cities.performItemClick(null, 0, 0);
		assertEquals("选择区域", title.getText().toString());
		assertEquals(2, areas.getAdapter().getCount());
		// Back from the area list returns to the cities instead of closing the picker.
		choose.findViewById(R.id.linear_back).performClick();
		assertEquals(View.VISIBLE, cities.getVisibility());
		assertEquals("选择城市", title.getText().toString());

		// Picking an area closes the picker with result code 5 and "city" set to the city and area
		// joined by a tab.
		cities.performItemClick(null, 1, 1);
		areas.performItemClick(null, 0, 0);
		assertTrue(choose.isFinishing());
		assertEquals(5, shadowOf(choose).getResultCode());
		assertEquals("上海市\t浦东新区", shadowOf(choose).getResultIntent().getStringExtra("city"));
	}
}
