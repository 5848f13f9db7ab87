/*
 * Tests MyService.loadApk, which downloads the update package from the backend at APIUtils.SERVER
 * into a fixed file on the sd card. The download runs off the main thread, so the finished helper
 * polls notification 1 until it stops being ongoing. A successful run must match the backend
 * stub's copy byte for byte and start the install view. A failed run must leave no file, and
 * tapping its notification must start the download again.
 */
package com.teltetix.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.teltetix.helper.APIUtils;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** MyService.loadApk: the update package from the backend, with its notifications. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceTest {
	/**
	 * loadApk writes to this path; it is deleted before and after each test so that no earlier
	 * package is mistaken for a new one.
	 */
	private final File apk = new File("/sdcard/CarWashing/me/car.apk");
	private MyService service;
	private NotificationManager notifications;

	@Before
	public void setUp() {
		// the app's own folder on the sd card (TakePhotoHelp makes it on a device)
		apk.getParentFile().mkdirs();
		apk.delete();
		service = Robolectric.setupService(MyService.class);
		notifications = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@After
	public void tearDown() {
		apk.delete();
	}

	/** the text of notification 1 once the download has finished one way or the other */
	private String finished() throws InterruptedException {
		// The loop makes at most 250 rounds of 20 ms, which is about 5 seconds, before giving up
		// with null.
		for (int i = 0; i < 250; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Notification n = shadowOf(notifications).getNotification(1);
			// The ongoing flag stays set while progress is shown, so a notification without it
			// means the download ended.
			if (n != null && (n.flags & Notification.FLAG_ONGOING_EVENT) == 0) {
				return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
			}
			Thread.sleep(20);
		}
		return null;
	}

	@Test
	public void loadApkSavesThePackageAndOffersInstall() throws Exception {
		service.loadApk(APIUtils.SERVER + "apk/car.apk");

		assertEquals("下载完成，点击安装！", finished());
		// This is the stub backend's own copy of the package the service fetched.
		assertArrayEquals(Files.readAllBytes(new File("stubs/data/backend/apk/car.apk").toPath()), Files.readAllBytes(apk.toPath()));
		assertEquals("file://" + apk.getPath(), shadowOf(service.getApplication()).getNextStartedActivity().getDataString());
	}

	@Test
	public void failingUrlGivesTheFailedNotificationWhoseTapDownloadsAgain() throws Exception {
		service.loadApk(APIUtils.SERVER + "apk/none.apk");

		assertEquals("下载失败，请重试！", finished());
		assertFalse(apk.exists());
		assertNull(shadowOf(service.getApplication()).getNextStartedActivity());
		Notification failed = shadowOf(notifications).getNotification(1);
		// Cancelling first means finished can only see a notification posted by the retry, not the
		// old one.
		notifications.cancelAll();
		// Sending the tap intent fires the retry broadcast, which downloads the same failing URL
		// again.
		failed.contentIntent.send();
		assertEquals("下载失败，请重试！", finished());
	}
}
