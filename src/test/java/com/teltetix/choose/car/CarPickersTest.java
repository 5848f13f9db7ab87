/*
 * Checks the three pickers the car form opens: a province grid, a colour grid, and a brand list
 * with a letter side bar that leads into a series list. Screens are built visible so the lists lay
 * out real child rows; tap clicks one of those rows, and answer reads the code and intent a picker
 * finished with. touch presses the side bar at the height of one letter.
 */
package com.teltetix.choose.car;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.handle.SideBar;
import com.teltetix.selfInfo.ChooseProvinceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The pickers AddCarActivity opens: province, brand and series, colour. */
@RunWith(RobolectricTestRunner.class)
public class CarPickersTest {

	/**
	 * visible() attaches the screen to a window so lists lay out child rows; tap relies on them
	 * through getChildAt.
	 */
	public static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen).setup().visible().get();
	}

	/** taps a row of a laid-out list as a finger would */
	public static void tap(AbsListView list, int position) {
		// Idling first lets pending layout run; the child index is the position minus the first
		// visible position, since only visible rows exist as children.
		shadowOf(getMainLooper()).idle();
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** the result a picker finished with */
	public static Intent answer(Activity picker, int resultCode) {
		// Fails unless the picker has finished with exactly this code.
		assertTrue(picker.isFinishing());
		assertEquals(resultCode, shadowOf(picker).getResultCode());
		return shadowOf(picker).getResultIntent();
	}

	/** a finger down on one letter of the side bar */
	private static void touch(SideBar bar, String letter) {
		// The bar's height is split evenly over the letters and the touch lands mid-slot: letter
		// index 2 of 20 on a 400 px bar gives y = 2.5 × 400 / 20 = 50.
		int index = java.util.Arrays.asList(SideBar.letters).indexOf(letter);
		float y = (index + 0.5f) * bar.getHeight() / SideBar.letters.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(getMainLooper()).idle();
	}

	@Test
	public void provinceTapReturnsItsPlatePrefix() {
		ChooseProvinceActivity picker = open(ChooseProvinceActivity.class);
		// Position 1 of the province grid answers 京 with code 5.
		tap((GridView) picker.findViewById(R.id.listView_car_province), 1);
		assertEquals("京", answer(picker, 5).getStringExtra("province"));
	}

	@Test
	public void colourTapReturnsItWithCodeSix() {
		ChooseCarColorActivity picker = open(ChooseCarColorActivity.class);
		// The colour picker answers with code 6, not the 5 the other pickers use.
		tap((GridView) picker.findViewById(R.id.gridView_car_color), 1);
		assertEquals("黑色", answer(picker, 6).getStringExtra("color"));
	}

	@Test
	public void letterIndexFindsBrandWhoseSeriesIsReturned() {
		ChooseCarActivity picker = open(ChooseCarActivity.class);
		ListView brands = (ListView) picker.findViewById(R.id.country_lvcountry);
		SideBar bar = (SideBar) picker.findViewById(R.id.sidrbar);
		// brands from assets/carbrands.txt: A奥迪 B宝马 B奔驰 B本田 B比亚迪 D大众 ...
		touch(bar, "D");
		// D jumps the list to position 5, the first brand under D, and the dialog view shows the
		// letter.
		assertEquals(5, brands.getFirstVisiblePosition());
		assertEquals("D", ((TextView) picker.findViewById(com.centaline.lib.R.id.dialog)).getText().toString());
		touch(bar, "E"); // no brand under E: the list stays
		assertEquals(5, brands.getFirstVisiblePosition());

		// Tapping a brand keeps the same screen and swaps in the series list with its own title.
		tap(brands, 5);
		TextView title = (TextView) picker.findViewById(R.id.textView_car_title);
		ListView series = (ListView) picker.findViewById(R.id.listView_detail_car);
		assertEquals("选择车系", title.getText().toString());
		assertEquals(2, series.getCount()); // 帕萨特, 朗逸
		// back from the series goes back to the brands, not out of the screen
		picker.findViewById(R.id.linear_location_back).performClick();
		// Back from the series hides that list and restores the brand title instead of closing the
		// picker.
		assertFalse(picker.isFinishing());
		assertEquals(View.GONE, series.getVisibility());
		assertEquals("选择品牌", title.getText().toString());

		// The brand is tapped again to reopen its series; the answer joins brand and series with a
		// space and carries the series id.
		tap(brands, 5);
		tap(series, 1);
		Intent result = answer(picker, 5);
		assertEquals("大众 朗逸", result.getStringExtra("carName"));
		assertEquals("11", result.getStringExtra("carId"));
	}
}
