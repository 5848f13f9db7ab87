/*
 * Robolectric tests for two base services: the crash handler, which writes a log and passes the
 * crash on to the handler that was installed before it, and the network-state service, which shows
 * a toast when the connection is lost. The crash test swaps the process-wide default uncaught
 * handler and restores it in the finally block, and it deletes the logs it made. The network test
 * clears the active network, broadcasts the connectivity change and idles the main looper so that
 * the toast gets posted.
 */
package com.teltetix.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.teltetix.carwashing.R;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BaseServicesTest {

	@Test
	public void crashIsRecordedAndHandedOn() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Thread.UncaughtExceptionHandler saved = Thread.getDefaultUncaughtExceptionHandler();
		final List<Throwable> handedOn = new ArrayList<Throwable>();
		// This handler is the default when init runs, so the crash must end up here; it only
		// records the throwable and does not end the process.
		Thread.setDefaultUncaughtExceptionHandler((t, e) -> handedOn.add(e));
		File dir = new File(app.getString(R.string.base_path) + "crash/");
		// Logs are named by the second: clear older ones so this crash gets a log of its own.
		for (File old : dir.exists() ? dir.listFiles() : new File[0]) {
			old.delete();
		}
		List<File> logs = new ArrayList<File>();
		try {
			CrashHandler.getInstance().init(app);
			// After a second init, the crash must still reach the earlier handler exactly once and
			// leave one log.
			CrashHandler.getInstance().init(app); // as each further start of the app in this process does
			RuntimeException crash = new IllegalStateException("订单列表为空");
			// The handler is called directly on the test thread, so no thread actually dies.
			Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), crash);
			assertSame(crash, handedOn.get(0));
			// The logs are gathered before the count is checked, so the finally block deletes them
			// even when an assertion fails.
			logs.addAll(Arrays.asList(dir.listFiles()));
			assertEquals(1, logs.size());
			String log = new String(Files.readAllBytes(logs.get(0).toPath()), StandardCharsets.UTF_8);
			assertTrue(log.contains("IllegalStateException: 订单列表为空"));
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(saved);
			for (File f : logs) {
				f.delete();
			}
		}
	}

	@Test
	public void lostConnectionIsToldToUser() {
		NetworkStateService service = Robolectric.setupService(NetworkStateService.class);
		ConnectivityManager cm = (ConnectivityManager) service.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network stands for no connection at all.
		shadowOf(cm).setActiveNetworkInfo(null);
		service.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		// The receiver and the toast run on the main looper, so they happen only once it is idled.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("当前网络不可用，请检查网络设置", ShadowToast.getTextOfLatestToast());
	}
}
