/*
 * Tests the screen that lists all of a washer's reviews, against the seeded backend. Each test
 * puts a washer id into StaticData.otherInfo, as the washer's page would, builds
 * WashMemberAllAppraiseActivity and waits for the list to settle. Washer 105 fills a first page of
 * 20 and gets one more row from the footer's button; washer 104 has none.
 */
package com.teltetix.washmember;

import static com.teltetix.loginpage.RegisterTest.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.StaticData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A washer's reviews, 20 to a page, opened as the washer's profile opens them. */
@RunWith(RobolectricTestRunner.class)
public class AllAppraiseTest {

	/**
	 * The washer reaches the activity through the shared StaticData.otherInfo, not the intent, so
	 * it is set before the activity is built.
	 */
	private static Activity open(String washerId) {
		Map<String, Object> washer = new HashMap<String, Object>();
		washer.put("userId", washerId);
		washer.put("smallIcon", "");
		StaticData.otherInfo = washer;
		return Robolectric.buildActivity(WashMemberAllAppraiseActivity.class).setup().visible().get();
	}

	private static int rows(ListView list) {
		// A ListView with footers counts them in its adapter: 21 items with the "more" footer
		// leave 20 review rows.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	@Test
	public void reviewsComeAPageAtATime() {
		Activity a = open("105");
		ListView list = (ListView) a.findViewById(R.id.lv_showAllAppraise);
		// a full first page brings the "more" footer
		waitFor(() -> list.getFooterViewsCount() == 1 && rows(list) == 20);

		a.findViewById(R.id.btn_footView).performClick();
		// The 21st review arrives and the footer goes with it.
		waitFor(() -> list.getFooterViewsCount() == 0 && rows(list) == 21);
		assertEquals(View.GONE, a.findViewById(R.id.linear_empty).getVisibility());
	}

	@Test
	public void aWasherWithoutReviewsShowsTheEmptyView() {
		Activity a = open("104");
		waitFor(() -> a.findViewById(R.id.linear_empty).getVisibility() == View.VISIBLE);
		assertEquals(0, rows((ListView) a.findViewById(R.id.lv_showAllAppraise)));
	}
}
