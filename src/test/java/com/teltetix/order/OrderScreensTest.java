package com.teltetix.order;

import static com.teltetix.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.DataSetObserver;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.fragment.OrderFragment;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.washmember.WashMemberInfo;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The order screens of seed user 13500000019 (orders 194-199, washer 119), each opened as a tap on
 * its row opens it: OrderFragment looks the order up and starts the screen for its state.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {

	@Before
	public void signIn() {
		// Every test starts signed in as the seed user.
		login("13500000019");
	}

	/** Signs the account in as the login page does (password 123456 for the seed users). */
	public static void login(String account) {
		// Dropping the cookies first makes the new session belong to this account.
		HttpClientHelper.cookieStore = null;
		String data = StaticData.callAPI(APIUtils.STARTLOGIN, new String[] { "platform", "client", "userType", "info" },
				new String[] { "1", "1", "1", StaticData.valuesToJson(new String[] { "accountId", "password" }, new String[] { account, "123456" }) });
		// Filled from the answer the way the login page fills it.
		StaticData.selfInfo = new HashMap<String, String>();
		StaticData.parseLoginInfoJSON(StaticData.selfInfo, data);
		StaticData.needPayOrder = "";
	}

	/** A new order tab (as MainActivity makes one), once its first loads have answered. */
	public static OrderFragment orders() throws Exception {
		// Earlier screens are cleared, so next() sees only the one this test starts.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		OrderFragment orders = new OrderFragment();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, orders).commit();
		firstLoadsAnswered(host);
		return orders;
	}

	/** Counts the answers that a list of the order tab shows: each one notifies the list's adapter. */
	public static final class Answers extends DataSetObserver {
		public int count;

		public Answers(ListView list) {
			// The adapter must already be set when this is built, so it is built after the view
			// exists.
			list.getAdapter().registerDataSetObserver(this);
		}

		@Override
		public void onChanged() {
			count++;
		}
	}

	/**
	 * Makes the order tab just committed in the host, and waits until its first loads have answered:
	 * all orders twice (its view asks twice, the second time after reloading the user), the doing
	 * and the appraise lists once each, and so the user it reloads.
	 */
	public static void firstLoadsAnswered(Activity host) throws Exception {
		host.getFragmentManager().executePendingTransactions(); // the view, before any answer is shown
		Answers all = new Answers((ListView) host.findViewById(R.id.lv_show_order_all));
		Answers doing = new Answers((ListView) host.findViewById(R.id.lv_show_order_doing));
		Answers appraise = new Answers((ListView) host.findViewById(R.id.lv_show_order_appraise));
		// Exact counts: once a list gets more answers than expected the condition can no longer
		// hold, and the wait runs out.
		await(() -> all.count == 2 && doing.count == 1 && appraise.count == 1, 5000);
		// The user reload has answered, since it brings todayCancelTimes.
		assertTrue(StaticData.selfInfo.containsKey("todayCancelTimes"));
	}

	/** The screen started next, which must be the given one, built and shown. */
	static <T extends Activity> T next(Class<T> screen) throws Exception {
		Intent next = await(() -> shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(), 5000);
		assertEquals(screen.getName(), next.getComponent().getClassName());
		// Built from the started intent, so the screen gets its extras.
		return Robolectric.buildActivity(screen, next).setup().visible().get();
	}

	/** Opens the order's screen as a tap on its row does (OrderFragment.getPayOrderInfo picks it by state). */
	static <T extends Activity> T open(String orderId, Class<T> screen) throws Exception {
		orders().getPayOrderInfo(orderId);
		return next(screen);
	}

	/** A field of the order as the server holds it now. */
	static String order(String orderId, String key) throws Exception {
		// One id as a JSON array: "194" is sent as ["194"]. The answer keys its orders by id.
		String data = StaticData.callAPI(APIUtils.LOOK_ALL_ORDER, new String[] { "orderIds" }, new String[] { "[\"" + orderId + "\"]" });
		return new JSONObject(data).getJSONObject("orderInfos").getJSONObject(orderId).getString(key);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static View popup() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// A popup that has already closed fails here instead of handing out a dead view.
		assertTrue(p.isShowing());
		return p.getContentView();
	}

	/** The request an activity's WeChat api was last given (the stand-in keeps it). */
	static Object sent(Object owner, String apiField) throws Exception {
		return field(field(owner, apiField), "lastReq");
	}

	public static Object field(Object o, String name) throws Exception {
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	@Test
	public void cancelledPaidOrderShowsItsRefundOnceTheCouponPriceIsKnownAndItsWasher() throws Exception {
		ActivityDisappearOrder a = open("194", ActivityDisappearOrder.class);
		// The refund label waits for the coupon's price.
		await(() -> "正在退款".equals(text(a, R.id.btn_delete_order_disappear)), 5000);
		// 45.0 less the 10 of coupon 19
		assertEquals("35.0", text(a, R.id.tv_show_Cancel_menoy));
		assertEquals("已付款：", text(a, R.id.tv_disappear_total));
		assertFalse(a.findViewById(R.id.btn_delete_order_disappear).isClickable());
		// The washer's details arrive separately from the order.
		await(() -> "文三路上门洗车".equals(text(a, R.id.tv_show_name_sure)), 5000);
		assertEquals("电话：13619190019", text(a, R.id.tv_wait_phone));

		// calling the washer
		a.findViewById(R.id.image_waitTakePhone).performClick();
		// In the phone sheet, btn_delete is the call button.
		popup().findViewById(R.id.btn_delete).performClick();
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13619190019", call.getDataString());

		// opening the washer
		a.findViewById(R.id.l_showInfo).performClick();
		assertEquals(WashMemberInfo.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// Opening the washer puts his user in StaticData.otherInfo.
		assertEquals("119", StaticData.otherInfo.get("userId"));
	}

	/** A tap on the washer's phone on the screen of an order whose washer the server does not know (aMap gets no contact). */
	private static <T extends Activity> void callTheUnknownWasher(Class<T> screen, String state, int phone) {
		Map<String, String> o = new HashMap<String, String>();
		// Washer 999 is unknown to the server, so no phone number ever arrives.
		String[] kv = { "orderId", "0", "orderState", state, "washerId", "999", "cancelReason", "", "couponId", "", "payall", "25.0",
				"serviceMark", "[1]", "serviceAndPrice", "外观清洗", "everyPrice", "￥25.0", "orderTime", "2027年01月15日\t\t10时",
				"carParkingSpace", "世纪大道100号", "carNumber", "沪A12345", "phoneNum", "13800000001", "servicePics", "",
				"isRefund", "0", "payTime", "0", "evaluationId", "" };
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		StaticData.orderInfo = o;
		T a = Robolectric.buildActivity(screen).setup().visible().get();
		a.findViewById(phone).performClick();
		// Nothing is started: no call without a number.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void aTapOnTheWasherPhoneWithoutHisNumberCallsNobody() throws Exception {
		callTheUnknownWasher(ActivityDisappearOrder.class, "2", R.id.image_waitTakePhone);
		callTheUnknownWasher(ActivityAlreadyBuy.class, "4", R.id.image_waitTakePhone);
		callTheUnknownWasher(ActivityWaitSure.class, "5", R.id.image_waitTakePhone);
		callTheUnknownWasher(ActivityHasbeenEvaluated.class, "8", R.id.image_hasEvaTakePhone);
	}

	@Test
	public void paidOrderSharesItsRedPacketThroughWeChat() throws Exception {
		ActivityAlreadyBuy a = open("195", ActivityAlreadyBuy.class);
		assertEquals("25.0", text(a, R.id.tv_show_alreadypay_menoy));
		a.findViewById(R.id.btn_sendHongbao).performClick();
		popup().findViewById(R.id.linear_weixin_pay).performClick();
		SendMessageToWX.Req req = (SendMessageToWX.Req) sent(a, "api");
		assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
		// The shared page is SHAREURL followed by the order id.
		assertEquals(APIUtils.SHAREURL + "195", ((WXWebpageObject) req.message.mediaObject).webpageUrl);
	}

	@Test
	public void acceptedOrderIsCancelledOnlyWithAReason() throws Exception {
		ActivityWaitSure a = open("196", ActivityWaitSure.class);
		assertEquals("待服务", text(a, R.id.tv_show_service_status));
		assertFalse(a.findViewById(R.id.btn_buy_order).isClickable());

		a.findViewById(R.id.btn_cancel_sure).performClick();
		View reason = popup();
		reason.findViewById(R.id.canlorder_ok).performClick();
		// An empty reason is refused on the screen and nothing reaches the server.
		assertEquals("您的理由不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals("", order("196", "cancelReason"));

		((EditText) reason.findViewById(R.id.editText_canlreason)).setText("临时有事");
		reason.findViewById(R.id.canlorder_ok).performClick();
		await(() -> "申请处理中".equals(text(a, R.id.wait_sure)), 5000);
		assertEquals("待处理", text(a, R.id.tv_show_service_status));
		assertEquals(View.GONE, a.findViewById(R.id.btn_cancel_sure).getVisibility());
		assertEquals("临时有事", order("196", "cancelReason"));
	}

	@Test
	public void confirmingTheWashOpensTheAppraisal() throws Exception {
		ActivityWaitSure a = open("197", ActivityWaitSure.class);
		a.findViewById(R.id.btn_buy_order).performClick();
		Intent next = await(() -> shadowOf(a).getNextStartedActivity(), 5000);
		assertEquals(ActivityWriteAppraise.class.getName(), next.getComponent().getClassName());
		assertTrue(a.isFinishing());
		// Confirming the wash moves the order to state 7.
		assertEquals("7", order("197", "orderState"));
	}

	@Test
	public void appraisalNeedsATextAndIsSentWithItsStars() throws Exception {
		ActivityWriteAppraise a = open("198", ActivityWriteAppraise.class);
		a.findViewById(R.id.btn_submit_appraise).performClick();
		assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
		// A refused appraisal leaves the order in state 7.
		assertEquals("7", order("198", "orderState"));

		((RatingBar) a.findViewById(R.id.ratingBar_write_appraise)).setRating(3);
		((EditText) a.findViewById(R.id.edt_appraise_content)).setText("很满意");
		a.findViewById(R.id.btn_submit_appraise).performClick();
		Intent next = await(() -> shadowOf(a).getNextStartedActivity(), 5000);
		assertEquals(ActivityHasbeenEvaluated.class.getName(), next.getComponent().getClassName());
		// Sending the appraisal moves the order to state 8.
		assertEquals("8", order("198", "orderState"));
		String eva = StaticData.callAPI(APIUtils.GET_EVAINFO, new String[] { "evaIds" }, new String[] { "[\"" + order("198", "evaluationId") + "\"]" });
		JSONObject e = new JSONObject(eva).getJSONObject("evaInfos").getJSONObject(order("198", "evaluationId"));
		assertEquals("3", e.getString("stars"));
		assertEquals("很满意", e.getString("content"));
	}

	@Test
	public void evaluatedOrderShowsItsEvaluationAndIsDeleted() throws Exception {
		ActivityHasbeenEvaluated a = open("199", ActivityHasbeenEvaluated.class);
		await(() -> "准时上门,洗得干净".equals(text(a, R.id.show_mesg)), 5000);
		assertEquals("2027-01-20 12:00:00", text(a, com.centaline.lib.R.id.time));

		a.findViewById(R.id.btn_delete_order_hasbeen_evaluated).performClick();
		popup().findViewById(R.id.textView_ok_delete).performClick();
		await(() -> a.isFinishing(), 5000);
		// Deleting keeps the order on the server and only clears isBelongClient.
		assertEquals("0", order("199", "isBelongClient"));
	}
}
