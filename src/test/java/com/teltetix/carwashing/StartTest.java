package com.teltetix.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.ContactsContract;
import android.widget.EditText;

import static com.teltetix.TestSupport.await;
import static com.teltetix.TestSupport.screen;

import com.teltetix.TestSupport;
import com.teltetix.bookcar.BookingPickersTest;
import com.teltetix.fragment.IndexFragment;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;

import java.io.File;


import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start: a user logs in once, then the launcher checks the config files with the server,
 * relogs the stored user and opens the main screen on its home tab. Each screen reached is written
 * to target/screens/ (this test is also the README's start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void launcherRelogsStoredUserAndOpensHomeTab() throws Exception {
		MainActivityJobsTest.loggedOut();
		Context app = RuntimeEnvironment.getApplication();
		SharedPreferences login = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		// Clears stored login data, so relogin can only use what this test's login writes.
		login.edit().clear().commit();

		// The login page stores the account and the token that relogin needs.
		ActivityController<MainLoginPageActivity> loginPage = Robolectric.buildActivity(MainLoginPageActivity.class).setup();
		((EditText) loginPage.get().findViewById(R.id.editext_login_username)).setText("13800000001");
		((EditText) loginPage.get().findViewById(R.id.editext_login_password)).setText("123456");
		screen(loginPage.get(), "1-login");
		loginPage.get().findViewById(R.id.button_login_loginbtn).performClick();
		// The token is written asynchronously after the click. The wait allows up to 10 s.
		await(() -> !login.getString("token", "").isEmpty(), 10000);
		loginPage.pause().stop().destroy();
		String firstToken = login.getString("token", "");

		// No config file has a stored md5 yet, so the server lists all nine as stale.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

		// The launcher reads the phone book on its own thread.
		Robolectric.setupContentProvider(BookingPickersTest.Contacts.class, ContactsContract.AUTHORITY);
		ActivityController<LoadingActivity> loading = Robolectric.buildActivity(LoadingActivity.class).setup();
		screen(loading.get(), "2-loading");
		Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 15000);
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		await(() -> loading.get().isFinishing(), 5000);

		// Relogin (selfInfo was cleared at launch) brought back the stored user and kept the token.
		assertNotNull(StaticData.selfInfo.get("userId"));
		assertEquals(StaticData.getSelfInfoByKey("nickName"), login.getString("nickName", null));
		assertEquals(firstToken, login.getString("token", ""));
		// Each is fetched into the config folder and its md5 stored (all before the folder is cleared).
		String[] files = { "carbrands.txt", "carseries.txt", "city.txt", "businessCircle.txt", "service.txt",
				"recruitmentFocus.txt", "area.txt", "advertising.txt", "version.txt" };
		// Waits until all nine files exist in the config folder and each has its md5 stored under
		// its name.
		await(() -> {
			for (String f : files) {
				if (login.getString(f, null) == null || !new File(app.getString(R.string.myconfig) + f).exists()) {
					return false;
				}
			}
			return true;
		}, 10000);

		// Binds the service before building MainActivity, as open() in MainActivityJobsTest does.
		TestSupport.bindMyService();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		IndexFragment home = (IndexFragment) findFragment(main.get(), IndexFragment.class);
		assertTrue(home.isVisible());
		assertFalse(main.get().findViewById(R.id.textView_main_index).isEnabled());
		screen(main.get(), "3-main-home");
		main.pause().stop().destroy();

		// The next launch sends each stored md5 as it is: none is stale, so none is fetched again.
		File service = new File(app.getString(R.string.myconfig) + "service.txt");
		// With service.txt deleted, a second launch that re-fetched it would recreate the file.
		// Its absence afterwards shows it was not fetched again.
		assertTrue(service.delete());
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Robolectric.buildActivity(LoadingActivity.class).setup();
		// the config files are fetched on the thread that then relogs and starts MainActivity
		assertEquals(MainActivity.class.getName(), await(() -> shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity(), 15000).getComponent().getClassName());
		assertFalse(service.exists());
	}

	/** The launcher fetched the server's config files into the config folder: later tests read the bundled ones. */
	@After
	public void dropFetchedConfig() {
		// listFiles gives null when the folder does not exist. An empty array is used instead.
		File[] fetched = new File(RuntimeEnvironment.getApplication().getString(R.string.myconfig)).listFiles();
		for (File f : fetched == null ? new File[0] : fetched) {
			f.delete();
		}
	}

	private static Object findFragment(Activity activity, Class<?> type) {
		for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return f;
			}
		}
		// Fails the test when the activity holds no fragment of the type.
		throw new AssertionError("no " + type.getSimpleName());
	}
}
