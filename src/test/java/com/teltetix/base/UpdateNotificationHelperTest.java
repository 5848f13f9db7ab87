/*
 * Checks the three notifications UpdateNotificationHelper posts under id 1: progress, completion
 * and failure. The posted helper asserts that exactly one notification is showing, so completion
 * must replace the progress notification, not add a second. Progress is ongoing, with a maximum of
 * 100 and a percent label. Completion is auto-cancelling, and both its tap and an immediate
 * activity start open the package installer on the file URI. Failure's tap is a broadcast of
 * MyService.DOWNLOAD_RECEIVED_ACTION carrying the URL and folder in PARAMS.
 */
package com.teltetix.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

@RunWith(RobolectricTestRunner.class)
public class UpdateNotificationHelperTest {
	private Application app;
	private UpdateNotificationHelper helper;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		helper = new UpdateNotificationHelper(app);
	}

	private Notification posted() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// A count of one proves that each notify call reuses id 1.
		assertEquals(1, shadowOf(nm).size());
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void progressIsOngoingWithPercent() {
		helper.notifyDownLoading(42);

		Notification n = posted();
		assertEquals("洗车", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("正在下载", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The info text is the percent value followed by a percent sign, for example 42 becomes
		// "42%".
		assertEquals("42%", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		assertEquals(100, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		assertEquals(42, n.extras.getInt(Notification.EXTRA_PROGRESS));
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
	}

	@Test
	public void completeReplacesProgressAndOpensInstaller() {
		helper.notifyDownLoading(99);
		helper.notifyCommplete("/tmp/dl/car.apk");

		Notification n = posted();
		assertEquals("下载完成，点击安装！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("下载完成", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		// A progress maximum of 0 means the completed notification shows no bar.
		assertEquals(0, n.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
		// Masking both flags and comparing with FLAG_AUTO_CANCEL alone requires auto-cancel to be
		// set and ongoing to be cleared.
		assertEquals(Notification.FLAG_AUTO_CANCEL, n.flags & (Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT));
		Intent tap = shadowOf(n.contentIntent).getSavedIntent();
		Intent started = shadowOf(app).getNextStartedActivity();
		// The tap intent and the activity started right away must both be the same installer view
		// on the file URI.
		for (Intent install : new Intent[] { tap, started }) {
			assertEquals(Intent.ACTION_VIEW, install.getAction());
			assertEquals("file:///tmp/dl/car.apk", install.getDataString());
			assertEquals("application/vnd.android.package-archive", install.getType());
		}
	}

	@Test
	public void failedOffersRetryBroadcastWithParams() {
		helper.notifyFailed("http://127.0.0.1:1/car.apk", "/tmp/dl/");

		Notification n = posted();
		assertEquals("下载失败，请重试！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("下载失败", n.extras.getCharSequence(Notification.EXTRA_INFO_TEXT).toString());
		assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) == 0);
		ShadowPendingIntent tap = shadowOf(n.contentIntent);
		// The tap is a broadcast rather than an activity start, so the retry is handled by the
		// receiver for that action.
		assertTrue(tap.isBroadcast());
		assertEquals(MyService.DOWNLOAD_RECEIVED_ACTION, tap.getSavedIntent().getAction());
		assertArrayEquals(new String[] { "http://127.0.0.1:1/car.apk", "/tmp/dl/" },
				tap.getSavedIntent().getStringArrayExtra(UpdateNotificationHelper.PARAMS));
	}
}
