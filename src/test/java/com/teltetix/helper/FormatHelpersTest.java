/*
 * Checks the date and number formatting helpers and the fast double-tap guard. The default time
 * zone is pinned to Shanghai so that the epoch constants turn into known local strings, and it is
 * restored afterwards. The guard keeps its last tap in static state, so TestSupport.forgetLastTap
 * runs before and after each test.
 */
package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.teltetix.TestSupport;

import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FormatHelpersTest {
	private TimeZone saved;

	@Before
	public void setUp() throws Exception {
		TestSupport.forgetLastTap(); // the tabs' double-tap guard, kept across tests
		saved = TimeZone.getDefault();
		// The expected strings below are local times in this zone; the saved zone is put back in
		// tearDown.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
	}

	@After
	public void tearDown() throws Exception {
		TimeZone.setDefault(saved);
		TestSupport.forgetLastTap();
	}

	@Test
	public void datesFormatForCouponExpiryAndBookingTime() throws Exception {
		long midnight = 1699977600L; // 2023-11-15 00:00 in Shanghai
		// 16 * 3600 + 30 * 60 = 59400 s, so start is 16:30 local time on the same day.
		long start = midnight + 16 * 3600 + 30 * 60;
		// coupons count from the start of the day: the date parsed back is local midnight
		assertEquals("2023-11-15", DateUtil.getDateToStrings(start));
		// Parsing the yyyy-MM-dd text back gives local midnight in milliseconds; dividing by 1000
		// compares it in seconds.
		long dayStart = new SimpleDateFormat("yyyy-MM-dd").parse(DateUtil.getDateToStrings(start))
				.getTime() / 1000;
		assertEquals(midnight, dayStart);
		// booking: 14 digits compared as numbers, minutes at 10..12
		String local = DateUtil.getDateToString(start);
		assertEquals("20231115163000", local);
		// Fixed-width digit strings compare the same way as numbers as they do in time, which is
		// what makes the Long comparison valid.
		assertTrue(Long.valueOf(local) > Long.valueOf("20231115160000"));
		assertEquals("30", local.substring(10, 12));
		// getTimeStamp is in milliseconds, so it is divided by 1000 before comparing; the present
		// moment lies after the fixed start.
		assertTrue(Long.parseLong(DateUtil.getTimeStamp()) / 1000 > start);
		assertEquals(3, FormatNum.getSystemData().split("-").length);
		// Values below ten get a leading zero; two-digit values stay as they are.
		assertEquals("09", FormatNum.format(9));
		assertEquals("12", FormatNum.format(12));
	}

	@Test
	public void numbersFallBackToDefault() {
		assertEquals(15.5, FormartNum.toDouble("15.5", 0), 0);
		// Text that is not a number, or is empty, yields the given default instead of throwing.
		assertEquals(0, FormartNum.toDouble("免费", 0), 0);
		assertEquals(200, FormartNum.toInt("200", 0));
		assertEquals(2023, FormartNum.toInt("", 2023));
	}

	@Test
	public void secondTapWithinHalfSecondIsDropped() {
		// The first tap passes and an immediate second tap is dropped; idleFor moves Robolectric's
		// clock 600 ms, past the half-second window, so a third tap passes.
		assertFalse(CommonUtils.isFastDoubleClick());
		assertTrue(CommonUtils.isFastDoubleClick());
		shadowOf(Looper.getMainLooper()).idleFor(600, TimeUnit.MILLISECONDS);
		assertFalse(CommonUtils.isFastDoubleClick());
	}
}
