/*
 * Checks the home tab of MainActivity under Robolectric: the ads fetched from the HOMEAD endpoint
 * and cached by FileUtils under "homead", the dots and endless pager they fill, what tapping an ad
 * starts, and which screen each home tile starts. Each test opens MainActivity through the shared
 * open() helper and reads its views by id. setUp runs before and after every test to leave the app
 * logged out, and dropFetchedAdvertising deletes the advertising.txt copy that the ad-tap test
 * fetches. The test that points HOMEAD at an unreachable address puts the real value back in a
 * finally block, so later tests still reach the server.
 */
package com.teltetix.fragment;

import static com.teltetix.TestSupport.await;
import static com.teltetix.carwashing.MainActivityJobsTest.open;
import static com.teltetix.carwashing.MainActivityJobsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.garvidor.didi.openapi.DiDiWebActivity;
import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.HomeADSEntity;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.MainActivityJobsTest;
import com.teltetix.carwashing.PushAdsActivity;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.washmember.WashMemberActivity;
import com.teltetix.washmember.WashMemberInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home tab in MainActivity: ads from HOMEAD (cached under "homead"), their taps, the tiles. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {
	/**
	 * Server root that every expected image URL is built on; if the system property is not set,
	 * BASE is null and the expected strings begin with "null".
	 */
	private static final String BASE = System.getProperty("carwash.server");
	/**
	 * Set by each test from open(), so dots() can only be called after the screen is open.
	 */
	private MainActivity main;

	@Before
	@After
	public void setUp() throws Exception {
		MainActivityJobsTest.loggedOut();
	}

	/** The launcher's fetched copy of advertising.txt, if a test fetched it. */
	@After
	public void dropFetchedAdvertising() {
		// The path is the myconfig string resource followed by the file name; File.delete just
		// returns false when no test fetched the file.
		new File(RuntimeEnvironment.getApplication().getString(R.string.myconfig) + "advertising.txt").delete();
	}

	/**
	 * Describes the page indicator in one string: the number of dot children, then whether the row
	 * is visible. For example, three ads with the row shown give "3 shown".
	 */
	private String dots() {
		LinearLayout dots = (LinearLayout) main.findViewById(R.id.linear_dian);
		return dots.getChildCount() + (dots.getVisibility() == View.VISIBLE ? " shown" : " hidden");
	}

	@Test
	@SuppressWarnings("unchecked")
	public void adsComeFromTheServerAndAreCachedUnderHomead() throws Exception {
		main = open();
		// The cache is written only after the server answers, so polling for a non-null "homead"
		// object is how the test knows the fetch has finished.
		List<HomeADSEntity> cached = await(() -> (List<HomeADSEntity>) FileUtils.getObject(main, "homead"), 5000);
		// Runs what the answer posted to the main thread, so the dots and pager are built before
		// they are checked.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(3, cached.size());
		assertEquals("3", cached.get(1).getType());
		assertEquals(BASE + "img/ad.png", cached.get(1).getImage());
		assertEquals("3 shown", dots());
		// The adapter reports Integer.MAX_VALUE pages instead of 3, so the pager can be swiped
		// without end while the dots still show the real count.
		assertEquals(Integer.MAX_VALUE, ((ViewPager) main.findViewById(R.id.viewpager_index_guide)).getAdapter().getCount());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cachedAdsStayWhenTheServerCannotBeReached() throws Exception {
		// Seeds two ads where the server holds three, so "2 shown" can only come from the cache.
		ArrayList<HomeADSEntity> cached = new ArrayList<HomeADSEntity>();
		for (String type : new String[] { "1", "2" }) {
			HomeADSEntity ad = new HomeADSEntity();
			ad.setType(type);
			ad.setImage(BASE + "img/ad.png");
			ad.setParams("");
			cached.add(ad);
		}
		FileUtils.saveObject(RuntimeEnvironment.getApplication(), "homead", cached);
		String homead = APIUtils.HOMEAD;
		// Loopback port 1 has no server, so the ad request fails instead of returning the three
		// server ads.
		APIUtils.HOMEAD = "http://127.0.0.1:1/getAd";
		try {
			main = open();
			// A failed request leaves nothing to wait for, so the test sleeps 50 ms and drains the
			// main looper ten times, about half a second, to let the failure be handled.
			for (int i = 0; i < 10; i++) {
				Thread.sleep(50);
				shadowOf(Looper.getMainLooper()).idle();
			}
		} finally {
			// Restored in finally so that a failed open() cannot leave later tests pointed at the
			// dead address.
			APIUtils.HOMEAD = homead;
		}
		assertEquals("2 shown", dots());
		// The cache still holds two entries, so the failed fetch did not overwrite or clear it.
		assertEquals(2, ((List<HomeADSEntity>) FileUtils.getObject(main, "homead")).size());
	}

	/** Type "1" opens the ad page; type "3" is found in advertising.txt and opens its washer. */
	@Test
	public void adTapsOpenTheAdPageOrTheWasher() throws Exception {
		// Fetches advertising.txt into the config directory before the screen opens, so the type
		// "3" ad can be looked up in it; the callback is a no-op.
		StaticData.loadFile(RuntimeEnvironment.getApplication(), BASE + "config/advertising.txt", name -> { });
		main = open();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager_index_guide);
		// Waits until the pager holds at least two child pages, because both children 0 and 1 are
		// clicked below.
		await(() -> pager.getChildCount() >= 2, 5000);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < 2; i++) {
			pager.getChildAt(i).performClick();
			// getNextStartedActivity removes the intent it returns, so each loop pass sees only
			// the screen its own click started.
			Intent intent = await(() -> shadowOf(main).getNextStartedActivity(), 5000);
			opened.add(intent.getComponent().getClassName());
			if (intent.getComponent().getClassName().equals(PushAdsActivity.class.getName())) {
				assertEquals(BASE + "img/banner.png", intent.getStringExtra("params"));
			}
		}
		// The pager's child order is not fixed, so the names are sorted first.
		// "com.teltetix.carwashing.PushAdsActivity" sorts before
		// "com.teltetix.washmember.WashMemberInfo" because 'c' comes before 'w'.
		opened.sort(null);
		assertEquals("[" + PushAdsActivity.class.getName() + ", " + WashMemberInfo.class.getName() + "]", opened.toString());
		// The washer's nickname from advertising.txt ends up in StaticData.otherInfo for the
		// washer screen to read.
		assertEquals("陆家嘴洗车店", StaticData.otherInfo.get("nickName"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void tilesOpenTheirScreensAndLoginFirstWhereNeeded() {
		main = open();
		// The three tiles that need a login; as a guest, each must start the login page instead of
		// its own screen.
		int[] gated = { R.id.linear_book_car, R.id.linear_book_zekou, R.id.linear_book_weizhang };
		int[] types = { 1, 3, 4 };
		for (int i = 0; i < gated.length; i++) {
			tap(main, gated[i]);
			assertEquals(MainLoginPageActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
			// The tile records its number in StaticData.intentType: 1, 3 and 4 in the same order
			// as the ids above.
			assertEquals(types[i], StaticData.intentType);
		}
		// The washer tile needs no login, so it opens WashMemberActivity directly even for a
		// guest.
		tap(main, R.id.linear_washer);
		assertEquals(WashMemberActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		tap(main, R.id.linear_didi);
		Intent ride = shadowOf(main).getNextStartedActivity();
		assertEquals(DiDiWebActivity.class.getName(), ride.getComponent().getClassName());
		HashMap<String, String> params = (HashMap<String, String>) ride.getSerializableExtra("params");
		// The ride tile passes a HashMap extra: biz "5" and maptype "soso" are fixed, while
		// fromlat is only checked for presence because its value is the current latitude.
		assertEquals("5", params.get("biz"));
		assertEquals("soso", params.get("maptype"));
		assertNotNull(params.get("fromlat"));
	}
}
