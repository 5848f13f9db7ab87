/*
 * Drives CarInsuranceActivity under Robolectric: the banner pager and its page dots, the order of
 * the form's refusals, fields kept for the next opening, the date and province pickers, the info
 * popup, and a full quote after login. Every test starts and ends logged out through loggedOut,
 * which resets the static login state. open runs the activity through its whole lifecycle up to
 * visible, text reads a TextView, and dot reads which drawable resource a dot's background was
 * inflated from. round02 marks the dot of the current page and round01 marks the others.
 */
package com.teltetix.carwashing;

import static com.teltetix.TestSupport.await;
import static com.teltetix.loginpage.LoginPageTest.ACCOUNT;
import static com.teltetix.loginpage.LoginPageTest.PASSWORD;
import static com.teltetix.loginpage.LoginPageTest.logIn;
import static com.teltetix.loginpage.LoginPageTest.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetix.helper.FormatNum;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.selfInfo.ChooseProvinceActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The insurance quote form: its banners, checks, stored fields, pickers, the quote and the success page. */
@RunWith(RobolectricTestRunner.class)
public class CarInsuranceTest {
	/**
	 * FIELDS and VALUES are parallel: VALUES[i] is typed into FIELDS[i], and this is also the
	 * order in which the form refuses empty fields.
	 */
	private static final int[] FIELDS = { R.id.ed_carNum, R.id.ed_carJiaNum, R.id.ed_carMachineNum, R.id.ed_carPinNum,
			R.id.ed_name, R.id.ed_cardNum, R.id.ed_phoneNum };
	private static final String[] VALUES = { "d22222", "LSVCD2186G2022222", "D22222", "buick gl8", "赵先生",
			"310101198001010011", "13618300001" };

	/** a guest, and a guest is left behind */
	@Before
	@After
	public void loggedOut() {
		// These statics outlive a single test, so they are reset both before and after each one.
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		StaticData.intentType = 0;
	}

	private static Activity open() {
		return Robolectric.buildActivity(CarInsuranceActivity.class).setup().visible().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int dot(LinearLayout dots, int i) {
		return shadowOf(dots.getChildAt(i).getBackground()).getCreatedFromResId();
	}

	@Test
	public void bannersShowWithDotsScrollAndOpenTheirPage() throws Exception {
		Activity form = open();
		LinearLayout dots = (LinearLayout) form.findViewById(R.id.linear_dian);
		// The banners arrive asynchronously, so the test waits up to 10 s for one dot per banner.
		await(() -> dots.getChildCount() == 2, 10000);
		assertEquals(R.drawable.round02, dot(dots, 0));
		assertEquals(R.drawable.round01, dot(dots, 1));

		ViewPager pager = (ViewPager) form.findViewById(R.id.viewpager_index_guide);
		pager.getChildAt(0).performClick();
		Intent ad = shadowOf(form).getNextStartedActivity();
		assertEquals(PushAdsActivity.class.getName(), ad.getComponent().getClassName());
		assertTrue(ad.getStringExtra("params").endsWith("img/ad.png"));

		// Ten seconds of main-looper time lets the pager scroll by itself from page 0 to page 1,
		// and the dots swap with it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(1, pager.getCurrentItem());
		assertEquals(R.drawable.round01, dot(dots, 0));
		assertEquals(R.drawable.round02, dot(dots, 1));
	}

	@Test
	public void checksRunInOrderAndTheFormIsKeptForNextTime() {
		Activity form = open();
		String[] refusals = { "请输入车牌号码", "请输入完整车架号", "请输入发动机号", "请输入品牌型号", "请输入姓名", "请输入证件号", "请输入手机号" };
		// Each click with field i still empty must give refusal i. Field i is filled right after,
		// so the next click passes that check and stops at the next one.
		for (int i = 0; i < refusals.length; i++) {
			form.findViewById(R.id.btn_getMoney).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
			((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		form.findViewById(R.id.iv_Login_back).performClick();
		assertTrue(form.isFinishing());

		Activity again = open();
		assertEquals("沪", text(again, R.id.tv_carFirst));
		// All fields but the last are restored on the next opening, the phone number is not, and
		// the province shows 沪.
		for (int i = 0; i < FIELDS.length - 1; i++) {
			assertEquals(VALUES[i], text(again, FIELDS[i]));
		}
		assertEquals("", text(again, R.id.ed_phoneNum));
	}

	@Test
	public void datesProvinceAndTheWhereToFindPopup() {
		Activity form = open();
		assertEquals(FormatNum.getSystemData(), text(form, R.id.tv_carFistTime));
		form.findViewById(R.id.tv_carFistTime).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so month 2 is March and the field shows "2015-03-07".
		// Opening the picker again starts it at the date chosen before.
		picker.updateDate(2015, 2, 7);
		picker.onClick(picker, DialogInterface.BUTTON_POSITIVE);
		assertEquals("2015-03-07", text(form, R.id.tv_carFistTime));
		form.findViewById(R.id.tv_carFistTime).performClick();
		assertEquals(2, ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMonth());

		form.findViewById(R.id.tv_carFirst).performClick();
		Intent province = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(ChooseProvinceActivity.class.getName(), province.getComponent().getClassName());
		// The province screen answers with result code 5 and a "province" extra, and the form
		// shows that value.
		shadowOf(form).receiveResult(province, 5, new Intent().putExtra("province", "京"));
		assertEquals("京", text(form, R.id.tv_carFirst));

		form.findViewById(R.id.tv_whereInfo).performClick();
		PopupWindow where = shadowOf(form.getApplication()).getLatestPopupWindow();
		assertTrue(where.isShowing());
		where.getContentView().findViewById(R.id.textView_insurance_know).performClick();
		assertFalse(where.isShowing());
	}

	@Test
	public void quoteFromTheLoginOpensTheSuccessPageWhichLeadsHome() throws Exception {
		// intentType is set to 3 before logging in, and the intent the login then starts is used
		// to build the form.
		StaticData.intentType = 3;
		logIn(ACCOUNT, PASSWORD);
		Intent insurance = await(() -> next(), 10000);
		Activity form = Robolectric.buildActivity(CarInsuranceActivity.class, insurance).setup().visible().get();
		for (int i = 0; i < FIELDS.length; i++) {
			((EditText) form.findViewById(FIELDS[i])).setText(VALUES[i]);
		}
		form.findViewById(R.id.btn_getMoney).performClick();
		Intent success = await(() -> next(), 10000);
		assertEquals(InsuranceSuccessActivity.class.getName(), success.getComponent().getClassName());

		// The success page is built twice from the same intent: its home button starts
		// MainActivity and finishes the page, and its back arrow only finishes it.
		Activity done = Robolectric.buildActivity(InsuranceSuccessActivity.class, success).setup().get();
		done.findViewById(R.id.btn_back_toHome).performClick();
		assertEquals(MainActivity.class.getName(), next().getComponent().getClassName());
		assertTrue(done.isFinishing());
		done = Robolectric.buildActivity(InsuranceSuccessActivity.class, success).setup().get();
		done.findViewById(R.id.iv_Login_back).performClick();
		assertTrue(done.isFinishing());
	}
}
