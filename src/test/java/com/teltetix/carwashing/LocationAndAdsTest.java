/*
 * Checks that LocationServiceActivity hands a city back to its caller and that PushAdsActivity
 * shows its URL. The city comes back with result code 10 and a "city" extra of the form name:id,
 * whether it was tapped in the list or taken from the located-city row. openLocation runs one
 * second of main-looper time so that the located city is there before a test reads it.
 * PushAdsActivity loads the URL passed in its "params" extra into its WebView.
 */
package com.teltetix.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.base.MyBaseApplication;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** LocationServiceActivity (the city for the home page) and PushAdsActivity (the ad page). */
@RunWith(RobolectricTestRunner.class)
public class LocationAndAdsTest {

	private LocationServiceActivity openLocation() {
		LocationServiceActivity activity = Robolectric.buildActivity(LocationServiceActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS); // the device's first fix
		return activity;
	}

	private static void assertReturned(LocationServiceActivity activity, String city) {
		assertTrue(activity.isFinishing());
		assertEquals(10, shadowOf(activity).getResultCode());
		assertEquals(city, shadowOf(activity).getResultIntent().getStringExtra("city"));
	}

	@Test
	public void listedCityTappedIsReturnedAsNameColonId() {
		LocationServiceActivity activity = openLocation();
		// The list size is taken before the fragment is detached and attached again, and it must
		// be the same afterwards.
		int listed = ((ListView) activity.findViewById(R.id.listView_loaction_run)).getAdapter().getCount();
		// the fragment's view made again, as on coming back from the back stack, lists each city once
		Fragment f = activity.getFragmentManager().findFragmentById(R.id.frame_location_service);
		activity.getFragmentManager().beginTransaction().detach(f).commitNow();
		activity.getFragmentManager().beginTransaction().attach(f).commitNow();
		ListView cities = (ListView) activity.findViewById(R.id.listView_loaction_run);
		assertEquals(listed, cities.getAdapter().getCount());

		// Position 2 is 杭州市 with id 3. The activity also stores that id as the home city id on the
		// application's helper.
		cities.performItemClick(null, 2, 2);

		assertReturned(activity, "杭州市:3");
		assertEquals("3", MyBaseApplication.myApp.helper.getHome_cityId());
	}

	@Test
	public void locatedCityTappedIsReturnedWithItsListedId() {
		LocationServiceActivity activity = openLocation();
		// The located city is 上海市, and the id returned with it, 2, is looked up in the city list.
		assertEquals("上海市", ((TextView) activity.findViewById(R.id.textView_location_city)).getText().toString());

		activity.findViewById(R.id.linear_get_location).performClick();

		assertReturned(activity, "上海市:2");
	}

	@Test
	public void adUrlIsShown() {
		// Only the URL the WebView was asked to load is checked, so nothing needs to answer at
		// this address.
		String url = "http://127.0.0.1:1/ads/spring.html";
		PushAdsActivity ads = Robolectric.buildActivity(PushAdsActivity.class,
				new Intent().putExtra("params", url)).setup().get();

		assertEquals(url, shadowOf((WebView) ads.findViewById(R.id.webView_ads)).getLastLoadedUrl());
	}
}
