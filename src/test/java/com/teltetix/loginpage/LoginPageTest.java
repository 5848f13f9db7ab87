/*
 * Drives the login screen under Robolectric against a running backend. Each test starts as a
 * guest, types credentials and clicks login, then checks which screen the app starts next, what
 * StaticData holds and what was written to the "login" shared preferences. StaticData.intentType
 * is set before a login to pick the screen that follows it. logIn and next are public static so
 * other test classes can reuse them.
 */
package com.teltetix.loginpage;

import static com.teltetix.TestSupport.await;
import static com.teltetix.loginpage.RegisterTest.dialogText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.teltetix.TestSupport;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.carwashing.CarInfoEntity;
import com.teltetix.carwashing.CarInsuranceActivity;
import com.teltetix.carwashing.CarWeizhangActivity;
import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.R;
import com.teltetix.carwashing.WZDetailActivity;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.tencent.mm.sdk.modelmsg.SendAuth;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The login page: its checks, the screen it opens after a login, and its links. */
@RunWith(RobolectricTestRunner.class)
public class LoginPageTest {
	/** seed user 13618300001: a default car after a plain one, one washer and two cars collected */
	public static final String ACCOUNT = "13618300001", PASSWORD = "qwe183";

	/** a guest, and a guest is left behind */
	@Before
	@After
	public void loggedOut() {
		// Dropping the cookie store and selfInfo removes any session an earlier test left, so
		// every login here starts unauthenticated. Running this after each test as well keeps
		// later classes from inheriting this class's user.
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		// A leftover intentType of 1, 3 or 4 would send the next test's login to another screen,
		// so it goes back to 0 each time.
		StaticData.intentType = 0;
		TestSupport.noDialogShowing();
	}

	/** Types the account on the login page and logs in as a user does; returns the finished page. */
	public static MainLoginPageActivity logIn(String account, String password) throws Exception {
		// setup() runs create, start and resume, and visible() attaches the window so the clicks
		// below reach the views.
		MainLoginPageActivity page = Robolectric.buildActivity(MainLoginPageActivity.class).setup().visible().get();
		((EditText) page.findViewById(R.id.editext_login_username)).setText(account);
		((EditText) page.findViewById(R.id.editext_login_password)).setText(password);
		// The click only starts the login request, so its answer has not arrived when performClick
		// returns.
		page.findViewById(R.id.button_login_loginbtn).performClick();
		// The page finishes itself after a successful login, so isFinishing is what signals that
		// the answer was handled.
		await(page::isFinishing, 10000);
		return page;
	}

	/** The next screen started anywhere in the app, or null. */
	public static Intent next() {
		// This reads the application-wide queue of started intents, so it sees a start from any
		// activity. Each call removes the intent it returns, and it returns null when the queue is
		// empty.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static String started() throws Exception {
		// Polls next until an intent appears. That intent is consumed, so a second call only sees
		// a later start.
		return await(LoginPageTest::next, 10000).getComponent().getClassName();
	}

	@Test
	public void emptyFieldsAreRefusedAndAWrongPasswordIsAnswered() throws Exception {
		MainLoginPageActivity page = Robolectric.buildActivity(MainLoginPageActivity.class).setup().visible().get();
		page.findViewById(R.id.button_login_loginbtn).performClick();
		// With both fields empty, only the username message shows, so the username is checked
		// before the password.
		assertEquals("用户名不可为空", dialogText());
		MyDialogToast.dismiss();
		((EditText) page.findViewById(R.id.editext_login_username)).setText(ACCOUNT);
		page.findViewById(R.id.button_login_loginbtn).performClick();
		assertEquals("密码不可为空", dialogText());
		MyDialogToast.dismiss();

		((EditText) page.findViewById(R.id.editext_login_password)).setText("qwe184");
		page.findViewById(R.id.button_login_loginbtn).performClick();
		await(() -> "账号或密码不正确".equals(dialogText()), 10000);
		// After the refusal the page stays open, no user is stored, and no token is saved. The ""
		// default makes a missing key and an empty token compare equal.
		assertFalse(page.isFinishing());
		assertNull(StaticData.selfInfo);
		assertEquals("", page.getSharedPreferences("login", Context.MODE_PRIVATE).getString("token", ""));
	}

	@Test
	public void loginOpensTheBookingOrTheInsuranceScreenThatAskedForIt() throws Exception {
		// intentType 1 makes the login continue to the booking screen, and the login resets
		// intentType to 0, as the next assertions show.
		StaticData.intentType = 1;
		logIn(ACCOUNT, PASSWORD);
		assertEquals(SubscribeCarActivity.class.getName(), started());
		assertEquals(0, StaticData.intentType);
		assertEquals("赵先生", RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getString("nickName", null));

		// logIn builds a fresh page each time, so a second login in the same test works;
		// intentType 3 leads to the insurance screen instead.
		StaticData.intentType = 3;
		logIn(ACCOUNT, PASSWORD);
		assertEquals(CarInsuranceActivity.class.getName(), started());
	}

	@Test
	public void violationsLoginOpensTheDefaultCarOnceOrTheAddCarScreen() throws Exception {
		// On the violations path (intentType 4), an account with a default car gets that car's
		// detail screen.
		StaticData.intentType = 4;
		MainLoginPageActivity page = logIn(ACCOUNT, PASSWORD);
		assertEquals(WZDetailActivity.class.getName(), started());
		// Idling the main looper runs any starts still posted, so the null that follows shows the
		// detail screen was started just once.
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(next());
		// The car saved to the "wz.s" file is the default car, not the plain one the account holds
		// before it.
		assertEquals("沪D22222", ((CarInfoEntity) FileUtils.getObject(page, "wz.s")).getCar_id());

		// The freshly registered account has no cars, so the same path opens the add-car screen
		// instead.
		RegisterTest.newAccount("13618300002", "qwe182");
		StaticData.intentType = 4;
		logIn("13618300002", "qwe182");
		Intent add = await(LoginPageTest::next, 10000);
		assertEquals(CarWeizhangActivity.class.getName(), add.getComponent().getClassName());
		// The default of true makes the check fail when the isHome extra is missing, not only when
		// it is true.
		assertFalse(add.getBooleanExtra("isHome", true));
	}

	@Test
	public void termsRegisterForgottenPasswordAndWechatLinks() throws Exception {
		MainLoginPageActivity page = Robolectric.buildActivity(MainLoginPageActivity.class).setup().visible().get();
		page.findViewById(R.id.tv_agreeFree).performClick();
		// shadowOf(page) reads this activity's own start queue, unlike next(), which reads the
		// application's.
		assertEquals(FreeState.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
		page.findViewById(R.id.button_login_register).performClick();
		// The register link and the forgotten-password link open the same screen: state 1 for
		// registering and state 0 for a reset.
		assertEquals(1, shadowOf(page).getNextStartedActivity().getIntExtra("state", -1));
		page.findViewById(R.id.textView_login_forget).performClick();
		Intent forget = shadowOf(page).getNextStartedActivity();
		assertEquals(ForgetPassWordActivity.class.getName(), forget.getComponent().getClassName());
		assertEquals(0, forget.getIntExtra("state", -1));

		// WeChat is not installed: the stand-in keeps the sign-in request and nothing opens.
		page.findViewById(R.id.iv_weiXinlogin).performClick();
		// Reads two private fields in turn: the page's api object, then the last request that
		// object was handed.
		SendAuth.Req req = (SendAuth.Req) field(field(page, "api"), "lastReq");
		assertEquals("snsapi_userinfo", req.scope);
		assertNull(shadowOf(page).getNextStartedActivity());
		assertFalse(page.isFinishing());
		// The back arrow finishes the page without starting anything.
		page.findViewById(R.id.iv_Login_back).performClick();
		assertTrue(page.isFinishing());
	}

	/**
	 * getDeclaredField searches only the object's runtime class, not its superclasses, so the
	 * field must be declared there or NoSuchFieldException is thrown.
	 */
	private static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}
}
