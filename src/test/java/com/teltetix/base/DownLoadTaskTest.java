/*
 * Tests DownLoadTask against a local HTTP server that serves a 50000-byte body at /car.apk. The
 * run helper executes the task with a URL and a target folder, blocks on get for the background
 * work, and idles the main looper so the posted result updates the notification. It then returns
 * notification 1. A successful run writes the file and starts the install view. A failed run,
 * whether from a 404 or a stopped server, posts a retry notification whose intent carries the same
 * parameters.
 */
package com.teltetix.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownLoadTaskTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Each byte is filled with its index cast to byte, so the values wrap every 256; a truncated
	 * or shifted copy then fails the array comparison.
	 */
	private final byte[] apk = new byte[50000];
	private HttpServer server;
	private String url;
	private String dir;
	private Application app;

	@Before
	public void setUp() throws Exception {
		for (int i = 0; i < apk.length; i++) {
			apk[i] = (byte) i;
		}
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/car.apk", ex -> {
			ex.sendResponseHeaders(200, apk.length);
			try (OutputStream os = ex.getResponseBody()) { os.write(apk); }
		});
		server.start();
		url = "http://127.0.0.1:" + server.getAddress().getPort() + "/car.apk";
		dir = tmp.getRoot().getPath() + "/";
		app = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	private Notification run(String... params) throws Exception {
		DownLoadTask task = new DownLoadTask(app);
		task.execute(params);
		// get waits for the background download, but the result is delivered on the main thread,
		// so the looper is idled next.
		task.get();
		shadowOf(Looper.getMainLooper()).idle();
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All download notifications share id 1.
		return shadowOf(nm).getNotification(1);
	}

	@Test
	public void downloadsApkThenOffersInstall() throws Exception {
		Notification n = run(url, dir);

		assertArrayEquals(apk, Files.readAllBytes(new File(dir, "car.apk").toPath()));
		assertEquals("下载完成，点击安装！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals("file://" + dir + "car.apk", shadowOf(app).getNextStartedActivity().getDataString());
	}

	@Test
	public void unreachableServerPostsRetry() throws Exception {
		// a server that has no such package answers 404: nothing was downloaded
		Notification missing = run(url.replace("car.apk", "missing.apk"), dir);
		assertEquals("下载失败，请重试！", missing.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// With the server stopped, the connection itself fails, which is a different failure path
		// from the 404 above.
		server.stop(0);
		Notification n = run(url, dir);

		assertEquals("下载失败，请重试！", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The retry intent must carry the same URL and folder, so that tapping it repeats this
		// download.
		assertArrayEquals(new String[] { url, dir },
				shadowOf(n.contentIntent).getSavedIntent().getStringArrayExtra(UpdateNotificationHelper.PARAMS));
		// A failed download must not start the installer.
		assertNull(shadowOf(app).getNextStartedActivity());
	}
}
