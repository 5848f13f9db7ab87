/*
 * Tests the screen shared by registration and password reset; the "state" extra picks the mode.
 * The SMS code is captured by pointing System.out at a buffer while a request runs and then
 * matching "mobile: digits" in the output. waitFor idles the main looper between checks so answers
 * posted from background work reach the views. newAccount and login call the API directly through
 * StaticData.callAPI, which lets other test classes create accounts and sign in without any
 * screen.
 */
package com.teltetix.loginpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Register and reset a password with an SMS code, then log in as the login page does. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void freshApp() {
		// newAccount leaves the app signed in, so each test first drops the cookie store and
		// selfInfo.
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		TestSupport.noDialogShowing();
	}

	/** Polls up to 5 s, running the main looper, until cond holds. */
	public static void waitFor(BooleanSupplier cond) {
		// 100 rounds of 50 ms bound the wait to about 5 s. Each round idles the main looper, which
		// is how background answers are delivered to the screen.
		for (int i = 0; i < 100 && !cond.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				// An interrupt fails the test instead of ending the wait early.
				throw new AssertionError(e);
			}
		}
		// The check after the loop turns a timeout into an assertion failure.
		assertTrue(cond.getAsBoolean());
	}

	/** The message of the MyDialogToast on screen, null when none shows. */
	public static String dialogText() {
		// Returns null when no dialog was ever shown or the latest one was dismissed. Otherwise it
		// reads the message view by id, which only works for dialogs with the MyDialogToast
		// layout.
		return ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing() ? null
				: ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_show_msg)).getText().toString();
	}

	/** The SMS code the backend sends (prints) to mobile while run runs. */
	public static String smsCodeDuring(String mobile, Runnable run) {
		// The real stream is kept so the finally block restores it even if run throws.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		// Autoflush makes each println reach the buffer at once, so nothing printed during run is
		// missed.
		System.setOut(new PrintStream(sms, true, StandardCharsets.UTF_8));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		// find() takes the first line for that number; for example, the output "13912340001:
		// 123456" yields "123456". The assertion fails if nothing was printed for the number.
		Matcher m = Pattern.compile(mobile + ": (\\d+)").matcher(sms.toString(StandardCharsets.UTF_8));
		assertTrue(m.find());
		return m.group(1);
	}

	/** A new account, registered as the register screen does; the app is signed in as it. */
	public static void newAccount(final String mobile, String password) {
		// The code request must answer before the registration call, because its printed code is
		// the one registered with.
		String code = smsCodeDuring(mobile, () -> assertNotNull(
				StaticData.callAPI(APIUtils.GET_MOBILECODE, new String[] { "mobile" }, new String[] { mobile })));
		assertNotNull(StaticData.callAPI(APIUtils.STARTRIGISTER, new String[] { "mobile", "code", "password" },
				new String[] { mobile, code, password }));
	}

	/**
	 * Sends the login the same way OrderScreensTest.login does: platform, client and userType are
	 * all "1", and the credentials are packed as JSON in info. The tests expect null for refused
	 * credentials.
	 */
	public static String login(String account, String password) {
		return StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" },
						new String[] { account, password }) });
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Opens the screen in a state, asks for a code for mobile and returns the code sent. */
	private static String askCode(final Activity a, String mobile) {
		type(a, R.id.editText_forget_phone, mobile);
		// The click only starts the request. Waiting until the code field exists keeps System.out
		// redirected until the screen has moved on, so the printed code is captured.
		return smsCodeDuring(mobile, () -> {
			a.findViewById(R.id.button_forget_getCode).performClick();
			waitFor(() -> a.findViewById(R.id.editText_fragment_tel) != null);
		});
	}

	private static void submit(Activity a, String code, String pass, String again) {
		type(a, R.id.editText_fragment_tel, code);
		type(a, R.id.editText_fragment_getPass, pass);
		type(a, R.id.editText_fragment_getPass_again, again);
		a.findViewById(R.id.button_forget_sure).performClick();
	}

	private static Activity open(int state) {
		// State 1 opens the screen as registration and state 0 as password reset, as the titles
		// asserted in the tests show.
		return Robolectric.buildActivity(ForgetPassWordActivity.class,
				new Intent().putExtra("state", state)).setup().visible().get();
	}

	@Test
	public void registerWithTheSmsCodeThenLogIn() {
		Activity a = open(1);
		assertEquals("注册", ((TextView) a.findViewById(R.id.textView_forget_title)).getText().toString());
		// A seven-digit number is refused locally with a dialog, so no code is requested.
		type(a, R.id.editText_forget_phone, "1391234");
		a.findViewById(R.id.button_forget_getCode).performClick();
		assertEquals("请输入正确的手机号", dialogText());
		MyDialogToast.dismiss();

		String code = askCode(a, "13912340001");
		// The message masks the middle digits of the number.
		assertEquals("已经向1391***0001发送短信", ((TextView) a.findViewById(R.id.textView_fragment_msg)).getText().toString());
		assertEquals("重新获得验证码(60)", ((TextView) a.findViewById(R.id.button_fragment_again)).getText().toString());

		// Passwords that do not match are refused before anything is sent.
		submit(a, code, "abc123", "abc124");
		assertEquals("密码不一致", dialogText());
		MyDialogToast.dismiss();

		// Only the sixth character changes, to '1' when it was '0' and to '0' otherwise, so the
		// result always differs from the real code; "123450" becomes "123451". The code must have
		// at least six characters.
		String wrong = code.substring(0, 5) + (code.charAt(5) == '0' ? '1' : '0');
		submit(a, wrong, "abc123", "abc123");
		waitFor(() -> "注册失败，请检查验证码".equals(dialogText()));
		assertFalse(a.isFinishing());
		// The refused registration created no account, so logging in with the new password fails.
		assertNull(login("13912340001", "abc123"));
		MyDialogToast.dismiss();

		// The correct code still works on the same screen after the failed attempt.
		submit(a, code, "abc123", "abc123");
		waitFor(a::isFinishing);
		assertNotNull(login("13912340001", "abc123"));
	}

	@Test
	public void resetAPasswordThenLogInWithTheNewOne() {
		newAccount("13912340002", "old123");
		// Drops the session newAccount left, so the reset runs as a guest.
		HttpClientHelper.cookieStore = null;

		Activity a = open(0);
		assertEquals("忘记密码", ((TextView) a.findViewById(R.id.textView_forget_title)).getText().toString());
		submit(a, askCode(a, "13912340002"), "new456", "new456");
		waitFor(a::isFinishing);

		// After the reset only the new password logs in.
		assertNull(login("13912340002", "old123"));
		assertNotNull(login("13912340002", "new456"));
	}
}
