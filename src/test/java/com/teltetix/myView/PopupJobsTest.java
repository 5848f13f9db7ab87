/*
 * Tests OpenPopuWindow's popups and MyDialogToast's dialogs over a plain visible Activity. After
 * each open, the popup is found as the application's latest PopupWindow. Its buttons are checked
 * one of two ways: either the click reaches the caller's listener, which records the view id in
 * clicked, and the popup stays open, or the popup closes without calling the listener. Dialogs are
 * read through ShadowDialog, and TestSupport closes any dialog an earlier test left.
 */
package com.teltetix.myView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.teltetix.TestSupport;
import com.teltetix.MyInterface.IReturnTrueOrFalse;
import com.teltetix.carwashing.R;
import com.teltetix.helper.StaticData;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** OpenPopuWindow's popups and MyDialogToast's dialogs over a visible screen. */
@RunWith(RobolectricTestRunner.class)
public class PopupJobsTest {
	/**
	 * The activity's content frame id serves as the anchor every popup is opened against.
	 */
	private static final int ANCHOR = android.R.id.content;
	private Activity activity;
	/** ids of the views handed to the caller's listener */
	private final List<Integer> clicked = new ArrayList<Integer>();
	/**
	 * The listener only records ids, so a test can tell exactly which view reached it and how many
	 * clicks did.
	 */
	private final View.OnClickListener caller = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			clicked.add(v.getId());
		}
	};

	@Before
	public void setUp() {
		TestSupport.noDialogShowing();
		// The activity is made visible so popups and dialogs have a window to attach to.
		activity = Robolectric.buildActivity(Activity.class).setup().visible().get();
	}

	private PopupWindow popup() {
		// Returns whichever popup was opened last in the application, so after each open it refers
		// to the new one.
		return shadowOf(activity.getApplication()).getLatestPopupWindow();
	}

	private View view(int id) {
		return popup().getContentView().findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** clicks each id and checks it reached the caller with the popup left open */
	private void assertHandedToCaller(int... ids) {
		// clicked is cleared before each click so get(0) belongs to that click. If the listener
		// was never called, get(0) throws and the test fails.
		for (int id : ids) {
			clicked.clear();
			view(id).performClick();
			assertEquals(id, (int) clicked.get(0));
			assertTrue(popup().isShowing());
		}
	}

	/**
	 * Passes only if the popup handles the click itself: it must close and the caller's listener
	 * must not be called.
	 */
	private void assertCloses(int id) {
		clicked.clear();
		view(id).performClick();
		assertFalse(popup().isShowing());
		assertTrue(clicked.isEmpty());
	}

	@Test
	public void confirmPopupsShowTheirMessageHandOkOnAndCancelCloses() {
		OpenPopuWindow.exit_login(activity, ANCHOR, caller, "确定退出登录吗？");
		assertEquals("确定退出登录吗？", text(R.id.textView_msg));
		assertHandedToCaller(R.id.textView_ok);
		assertCloses(R.id.textView_cancle);

		OpenPopuWindow.CallCustomer(activity, ANCHOR, caller, "是否呼叫客服？");
		// CallCustomer shows the same confirm layout but relabels the OK button.
		assertEquals("呼叫客服", text(R.id.textView_ok));
		assertHandedToCaller(R.id.textView_ok);
		// The static dismiss closes the open popup without any button being clicked.
		OpenPopuWindow.dismiss();
		assertFalse(popup().isShowing());

		OpenPopuWindow.deleteOrder(activity, ANCHOR, caller, "确定删除订单？");
		assertEquals("确定删除订单？", text(R.id.tv_deleteOrder));
		assertHandedToCaller(R.id.textView_ok_delete);
		assertCloses(R.id.textView_cancle_delete);

		// hintItem takes no listener; its only button just closes it.
		OpenPopuWindow.hintItem(activity, ANCHOR, "洗车员条款");
		assertEquals("洗车员条款", text(R.id.textView_hint_mesg));
		assertCloses(R.id.textView_ok_hint);
	}

	@Test
	public void inputPopupsCarryTheirEditBoxOnTheOkButton() {
		final List<String> typed = new ArrayList<String>();
		View.OnClickListener reader = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The OK button carries the popup's EditText as its tag, so the listener reads the
				// typed text through v.getTag().
				typed.add(((EditText) v.getTag()).getText().toString());
			}
		};
		OpenPopuWindow.cashCpupons(activity, ANCHOR, reader);
		((EditText) view(R.id.editText_change_nickname)).setText("CODE88");
		view(R.id.textView_ok).performClick();
		OpenPopuWindow.changeNickName(activity, ANCHOR, reader);
		((EditText) view(R.id.editText_change_nickname)).setText("小明");
		view(R.id.textView_ok).performClick();
		assertCloses(R.id.textView_cancle);

		// Opening the cancel-reason popup sets cancelReason back to false, as asserted below.
		StaticData.cancelReason = true;
		OpenPopuWindow.canOrderReason(activity, ANCHOR, reader, "洗车员已出发");
		assertEquals("洗车员已出发", text(R.id.textV_showHint));
		EditText reason = (EditText) view(R.id.editText_canlreason);
		assertEquals("申请取消订单的理由…", reason.getHint().toString());
		assertFalse(StaticData.cancelReason);
		reason.setText("等太久");
		view(R.id.canlorder_ok).performClick();
		// One entry per OK click, in the order the three popups were opened.
		assertEquals("[CODE88, 小明, 等太久]", typed.toString());
		assertCloses(R.id.textView_canlorder);
	}

	@Test
	public void updatePopupShowsTheBundledVersionAndRemembersTheOptOut() {
		// With updata at 1 the popup hides its opt-out checkbox and resets updata to 0, so the
		// second open below shows the checkbox.
		StaticData.updata = 1;
		OpenPopuWindow.checkUpdata(activity, ANCHOR, caller, "");
		assertEquals("版本号：V1.0", text(R.id.tv_updata_version));
		assertEquals("修复已知问题\n优化下单流程\n", text(R.id.tv_updata_msg));
		assertEquals(View.INVISIBLE, view(R.id.checkbox_updata).getVisibility());
		assertEquals(0, StaticData.updata);
		assertHandedToCaller(R.id.tv_updata);
		assertCloses(R.id.tv_cancel);

		OpenPopuWindow.checkUpdata(activity, ANCHOR, caller, "");
		assertEquals(View.VISIBLE, view(R.id.checkbox_updata).getVisibility());
		((CheckBox) view(R.id.checkbox_updata)).setChecked(true);
		assertEquals("1.0", StaticData.getsharedPreferencesInfo(activity, "login", "versionName", null, null));
	}

	@Test
	public void bottomSheetsHandTheirChoicesToTheCaller() {
		OpenPopuWindow.openTakePhoto(activity, ANCHOR, caller);
		assertHandedToCaller(R.id.btn_take_photo, R.id.btn_pick_photo);
		assertCloses(R.id.btn_cancel);

		OpenPopuWindow.openCarTag(activity, ANCHOR, caller, "标记为默认的地址");
		assertEquals("标记为默认的地址", text(R.id.btn_content));
		assertHandedToCaller(R.id.btn_content, R.id.btn_delete);
		assertCloses(R.id.btn_cancel);

		OpenPopuWindow.openTelPhone(activity, ANCHOR, caller, "13800000000");
		// openTelPhone reuses the sheet layout with its delete button relabelled for calling.
		assertEquals("呼叫", text(R.id.btn_delete));
		assertHandedToCaller(R.id.btn_delete);

		OpenPopuWindow.openForPay(activity, ANCHOR, caller);
		// On these sheets even the cancel button goes to the caller, and the popup stays open.
		assertHandedToCaller(R.id.linear_zhifubao_pay, R.id.linear_weixin_pay, R.id.btn_cancel);
		OpenPopuWindow.openForShareHongBao(activity, ANCHOR, caller);
		assertHandedToCaller(R.id.linear_zhifubao_pay, R.id.linear_weixin_pay, R.id.btn_cancel);
		OpenPopuWindow.popForPayShare(activity, ANCHOR, caller);
		assertHandedToCaller(R.id.img_close, R.id.btn_sendHongBao);
	}

	@Test
	public void releasingATouchOutsideTheBoxClosesThePopup() {
		OpenPopuWindow.exit_login(activity, ANCHOR, caller, "确定退出登录吗？");
		View content = popup().getContentView();
		// Measuring and laying out the view at 480 by 800 gives the box real bounds; before
		// layout, getTop and getBottom would both be 0.
		content.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		content.layout(0, 0, 480, 800);
		View box = view(R.id.pop_layout);
		long now = SystemClock.uptimeMillis();
		// A release inside the box leaves the popup open; the next release, 5 px below the box,
		// closes it.
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, box.getTop() + 5, 0));
		assertTrue(popup().isShowing());
		content.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, box.getBottom() + 5, 0));
		assertFalse(popup().isShowing());
	}

	@Test
	public void dialogToastsShowOneMessageAtATime() {
		MyDialogToast.showToast(activity, "名称不可为空");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("名称不可为空", ((TextView) dialog.findViewById(R.id.textView_show_msg)).getText().toString());
		MyDialogToast.showToast(activity, "第二条");
		// A second showToast while one is showing creates no new dialog, so the latest dialog is
		// still the first.
		assertEquals(dialog, ShadowDialog.getLatestDialog());
		dialog.findViewById(R.id.button_show_ok).performClick();
		assertFalse(dialog.isShowing());

		// This overload takes a view and does not show its dialog at once, so the main looper is
		// idled before the dialog is read.
		MyDialogToast.showToast(activity.findViewById(ANCHOR), activity, "兑换码错误！");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("兑换码错误！", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_show_msg)).getText().toString());
		MyDialogToast.dismiss();

		MyDialogToast.showGetJobToast(activity, "申请已提交", caller);
		assertEquals("申请已提交", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_show_getJob_msg)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_show_getJob_ok).performClick();
		// The job dialog's OK button is handed to the caller's listener with its own id.
		assertEquals(R.id.btn_show_getJob_ok, (int) clicked.get(0));
		MyDialogToast.dismiss();

		final List<Boolean> answers = new ArrayList<Boolean>();
		IReturnTrueOrFalse answer = new IReturnTrueOrFalse() {
			@Override
			public void returnBoolean(boolean result) {
				answers.add(result);
			}
		};
		MyDialogToast.chatDialog(activity, answer, "同意洗车员条款？");
		// Each answer calls returnBoolean once, and the dialog closes after the click.
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_chat_no).performClick();
		MyDialogToast.chatDialog(activity, answer, "同意洗车员条款？");
		ShadowDialog.getLatestDialog().findViewById(R.id.imageView_chat_yes).performClick();
		assertEquals("[true, false]", answers.toString());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
