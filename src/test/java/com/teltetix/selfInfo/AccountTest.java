/*
 * Exercises the account screens reached from the "my" tab under Robolectric: changing the
 * nickname, uploading an avatar, and listing, exchanging and picking coupons. Each test creates or
 * signs into an account through RegisterTest helpers and drives the screen by clicks. Where one
 * screen starts another for a result, the test builds the second screen from the recorded intent
 * and feeds its result back with receiveResult. Effects on the server are checked by calling the
 * SELFINFO API directly rather than by reading the screen.
 */
package com.teltetix.selfInfo;

import static com.teltetix.fragment.MySelfInfoFragmentTest.drag;
import static com.teltetix.loginpage.RegisterTest.dialogText;
import static com.teltetix.loginpage.RegisterTest.newAccount;
import static com.teltetix.loginpage.RegisterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.RegisterTest;
import com.teltetix.myView.MyDialogToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Account management (avatar, nickname) and coupons, as the "my" tab opens them. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Clears the cookie store, the cached self info and any showing dialog, so no session or
	 * dialog carries over from an earlier test.
	 */
	@Before
	public void freshApp() {
		HttpClientHelper.cookieStore = null;
		StaticData.selfInfo = null;
		TestSupport.noDialogShowing();
	}

	private static JSONObject serverSelf() throws Exception {
		// Asks the server for the signed-in user's data with no parameters and returns its
		// userData object. This gives the server's view, independent of what the screen shows.
		return new JSONObject(StaticData.callAPI(APIUtils.SELFINFO, null, null)).getJSONObject("userData");
	}

	private static Activity myCount() {
		// setup() takes the activity through create, start and resume, and visible() attaches its
		// window so clicks and popups work.
		return Robolectric.buildActivity(MyCountActivity.class).setup().visible().get();
	}

	@Test
	public void changeTheNickname() throws Exception {
		newAccount("13912340003", "abc123");
		Activity count = myCount();
		count.findViewById(R.id.linear_change_nickname).performClick();
		// The nickname screen is started for a result. Its intent is kept so the result can later
		// be routed back to the same request.
		Intent asked = shadowOf(count).getNextStartedActivityForResult().intent;
		Activity change = Robolectric.buildActivity(ChangeNickNameActivity.class, asked).setup().get();
		EditText name = (EditText) change.findViewById(R.id.editText_nickname);
		View save = change.findViewById(R.id.imageView_book_sure);

		// An empty name is refused with a dialog. Dismissing it lets the next dialogText() call
		// read the following message.
		save.performClick();
		assertEquals("名称不可为空", dialogText());
		MyDialogToast.dismiss();
		// Eight characters exceed the seven allowed, so this is refused too, and the server keeps
		// its old nickname.
		name.setText("一二三四五六七八");
		save.performClick();
		assertEquals("名称不可超过7个字", dialogText());
		MyDialogToast.dismiss();
		assertNotEquals("一二三四五六七八", serverSelf().getString("nickName"));

		name.setText("洗车达人");
		save.performClick();
		// The screen finishes asynchronously after a valid save, hence the wait.
		waitFor(change::isFinishing);
		ShadowActivity shadow = shadowOf(change);
		// Result code 5 is what this screen returns for a saved name.
		assertEquals(5, shadow.getResultCode());
		assertEquals("洗车达人", serverSelf().getString("nickName"));
		// Hands the result back to MyCountActivity as the system would; the account screen then
		// shows the new name.
		shadowOf(count).receiveResult(asked, shadow.getResultCode(), shadow.getResultIntent());
		assertEquals("洗车达人", ((TextView) count.findViewById(R.id.textView_change_nickname)).getText().toString());
	}

	@Test
	public void uploadAnAvatarPickedFromTheAlbum() throws Exception {
		newAccount("13912340004", "abc123");
		Activity count = myCount();
		count.findViewById(R.id.linear_change_icon).performClick();
		// The icon row opens a popup window, whose pick-photo button starts an ACTION_PICK request
		// for the album.
		PopupWindow popup = shadowOf(count.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = shadowOf(count).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		// Returns a content URI as the album would; the screen then starts a crop request for that
		// same URI.
		shadowOf(count).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		Intent crop = shadowOf(count).getNextStartedActivityForResult().intent;
		assertEquals("content://media/external/images/media/7", crop.getDataString());
		// the crop writes its square into CarWashing/me/temp.jpg
		File temp = new File(Environment.getExternalStorageDirectory(), "CarWashing/me/temp.jpg");
		// The screen reads the cropped image from this file. A 512 by 512 JPEG is therefore
		// written there before the crop result is delivered, and mkdirs creates any folders the
		// test storage lacks.
		temp.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(temp)) {
			Bitmap.createBitmap(512, 512, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(count).receiveResult(crop, Activity.RESULT_OK, new Intent());

		ImageView icon = (ImageView) count.findViewById(R.id.myIconView_myself_icon);
		// Polled because the new image is set on the icon asynchronously.
		waitFor(() -> icon.getDrawable() instanceof BitmapDrawable);
		JSONObject self = serverSelf();
		// Both the full and the small icon are stored under the server's upload path, as two
		// distinct addresses.
		assertTrue(self.getString("icon").startsWith(APIUtils.SERVER + "img/upload/"));
		assertTrue(self.getString("smallIcon").startsWith(APIUtils.SERVER + "img/upload/"));
		assertNotEquals(self.getString("icon"), self.getString("smallIcon"));
	}

	/**
	 * Opens the coupon-code dialog and submits a code. The main looper is idled first so the
	 * DialogFragment tagged inputCouponDialog is attached and has a view to type into.
	 */
	private static void exchange(Activity a, String code) {
		a.findViewById(R.id.textView_cash).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		View dialog = ((DialogFragment) a.getFragmentManager().findFragmentByTag("inputCouponDialog")).getView();
		((EditText) dialog.findViewById(R.id.editText_coupon_code)).setText(code);
		dialog.findViewById(R.id.textView_ok).performClick();
	}

	@Test
	public void listCouponsAndExchangeACode() {
		newAccount("13912340005", "abc123");
		Activity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.meListView_coupons);
		// A new account has no coupons, so the screen settles on its empty view.
		waitFor(() -> a.findViewById(R.id.linear_empty_show).getVisibility() == View.VISIBLE);

		// An unknown code brings an error dialog and adds no row.
		exchange(a, "NOSUCH1");
		waitFor(() -> "兑换码错误！".equals(dialogText()));
		MyDialogToast.dismiss();
		assertEquals(0, list.getAdapter().getCount());

		// A valid code hides the empty view and lists one coupon, worth 15.
		exchange(a, "XC2016B");
		waitFor(() -> a.findViewById(R.id.linear_empty_show).getVisibility() == View.GONE);
		assertEquals(1, list.getAdapter().getCount());
		@SuppressWarnings("unchecked")
		Map<String, Object> row = (Map<String, Object>) list.getAdapter().getItem(0);
		assertEquals("15", row.get("money"));
	}

	@Test
	public void pullingDownTwiceListsEachCouponOnce() throws Exception {
		// This account holds two coupons, so any duplicate from overlapping reloads would push the
		// count above 2.
		RegisterTest.login("13800000001", "123456");
		Activity a = Robolectric.buildActivity(MyCouponsActivity.class).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.meListView_coupons);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// Threads alive before the drags, so that the reload threads the drags start can be picked
		// out.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		drag(list, 400);
		drag(list, 400); // while the first reload is still on its way
		// Each new thread with the default Java name is joined for up to 20 s, so both reloads
		// have finished before counting.
		for (Thread load : Thread.getAllStackTraces().keySet()) {
			if (!before.contains(load) && load.getName().startsWith("Thread-")) {
				load.join(20000);
			}
		}
		// Runs the list updates that the reloads posted to the main thread.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(2, list.getAdapter().getCount());
	}

	private static void tap(ListView list, int position) {
		// Builds the row view from the adapter and clicks it, passing the position as the item id
		// as well.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	@Test
	public void pickACouponForTheBookingScreen() {
		RegisterTest.login("13800000001", "123456");
		// With type 1 the screen acts as a coupon picker: the exchange button is hidden and a row
		// for using no coupon is appended.
		Activity a = Robolectric.buildActivity(MyCouponsActivity.class, new Intent().putExtra("type", 1)).setup().visible().get();
		ListView list = (ListView) a.findViewById(R.id.meListView_coupons);
		assertEquals(View.GONE, a.findViewById(R.id.textView_cash).getVisibility());
		// the user's two coupons, then "不使用优惠券"
		waitFor(() -> list.getAdapter().getCount() == 3);

		// The second coupon is expired; picking it only shows a toast, and the screen stays open.
		tap(list, 1);
		assertEquals("您选择的优惠券已过期", ShadowToast.getTextOfLatestToast());
		assertFalse(a.isFinishing());

		// Picking the valid coupon finishes the screen with code 5, returning its label, price
		// 10.0 and id "1" as extras.
		tap(list, 0);
		assertTrue(a.isFinishing());
		Intent picked = shadowOf(a).getResultIntent();
		assertEquals(5, shadowOf(a).getResultCode());
		assertEquals("洗车代金券：10", picked.getStringExtra("values"));
		assertEquals(10.0, picked.getDoubleExtra("price", 0), 0);
		assertEquals("1", picked.getStringExtra("couponId"));

		// A fresh picker is needed because the first one has finished. Its last row, index 2,
		// chooses no coupon and returns the bare label with nothing after it.
		Activity none = Robolectric.buildActivity(MyCouponsActivity.class, new Intent().putExtra("type", 1)).setup().get();
		ListView rows = (ListView) none.findViewById(R.id.meListView_coupons);
		waitFor(() -> rows.getAdapter().getCount() == 3);
		tap(rows, 2);
		assertEquals("优惠券：", shadowOf(none).getResultIntent().getStringExtra("values"));
	}
}
