/*
 * Drives one round trip: the sell form opens the city picker with request code 1, the letter bar
 * jumps to the first city under S, and tapping it hands the city back to the form. Along the way
 * it checks that a row shows its letter header only when it starts a letter group.
 */
package com.teltetix.city;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.handle.SideBar;
import com.teltetix.haoChe.SellCarActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class CityAcTest {

	@Test
	public void cityPickedByItsLetterFillsTheSellForm() {
		SellCarActivity sell = Robolectric.setupActivity(SellCarActivity.class);
		sell.findViewById(R.id.ll_car_licensecity).performClick();
		ShadowActivity.IntentForResult request = shadowOf(sell).getNextStartedActivityForResult();
		assertEquals(1, request.requestCode);
		// Built from the sell form's own request intent, then made visible so the list lays out
		// and can scroll.
		CityAc city = Robolectric.buildActivity(CityAc.class, request.intent).setup().visible().get();
		ListView list = (ListView) city.findViewById(R.id.city_listview);

		// the letter bar jumps to the first city under S
		SideBar bar = (SideBar) city.findViewById(R.id.letter_bar);
		// Touches the middle of S's slot on the bar: letter index plus half, times the bar height
		// over the letter count.
		float y = (Arrays.asList(SideBar.letters).indexOf("S") + 0.5f) * bar.getHeight() / SideBar.letters.length;
		long now = SystemClock.uptimeMillis();
		bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// The jump scrolls the list so the first S city is the first visible row.
		int s = list.getFirstVisiblePosition();
		View row = list.getAdapter().getView(s, null, list);
		assertEquals("S", ((TextView) row.findViewById(R.id.letter)).getText().toString());
		// The first city under a letter shows the letter header; the next row of the same group
		// hides it.
		assertEquals(View.VISIBLE, row.findViewById(R.id.letter).getVisibility());
		assertEquals("上海", ((TextView) row.findViewById(R.id.city_name)).getText().toString());
		View next = list.getAdapter().getView(s + 1, null, list);
		assertEquals(View.GONE, next.findViewById(R.id.letter).getVisibility());

		// The picker finishes on a row click, and its result goes back under the original request
		// intent, so the sell form shows the city.
		list.performItemClick(row, s, s);
		assertTrue(city.isFinishing());
		Intent result = shadowOf(city).getResultIntent();
		shadowOf(sell).receiveResult(request.intent, shadowOf(city).getResultCode(), result);
		assertEquals("上海", ((TextView) sell.findViewById(R.id.che_city)).getText().toString());
	}
}
