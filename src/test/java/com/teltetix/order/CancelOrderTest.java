/*
 * Builds ActivityCancelOrder from a hand-made order map placed in StaticData.orderInfo. It checks
 * the title, status, refund button and amount for three combinations of payTime, isRefund and
 * couponId. The refund state appears only after an asynchronous coupon lookup, so the first test
 * waits for it with waitFor.
 */
package com.teltetix.order;

import static com.teltetix.loginpage.RegisterTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.StaticData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A cancelled (expired, state 3) order and its refund state, opened as the order list opens it. */
@RunWith(RobolectricTestRunner.class)
public class CancelOrderTest {

	/** The order as OrderFragment puts it in StaticData.orderInfo. */
	private static Activity open(String payTime, String isRefund, String couponId) {
		// kv holds keys and values alternately; only payTime, isRefund and couponId vary between
		// calls.
		Map<String, String> o = new HashMap<String, String>();
		String[] kv = { "orderId", "3", "orderState", "3", "orderTime", "2016年03月08日\t\t09时", "carParkingSpace",
				"上海市浦东新区世纪大道100号，B2-105", "carNumber", "沪A12345", "phoneNum", "13800000001", "serviceMark", "[1]",
				"serviceAndPrice", "外观清洗", "everyPrice", "￥25.0", "payall", "25.0", "washerId", "",
				"payTime", payTime, "isRefund", isRefund, "couponId", couponId };
		// Steps by two, putting each even entry as a key and the entry after it as its value.
		for (int i = 0; i < kv.length; i += 2) {
			o.put(kv[i], kv[i + 1]);
		}
		// The order is set before the activity is built, so it is in place when setup runs.
		StaticData.orderInfo = o;
		return Robolectric.buildActivity(ActivityCancelOrder.class).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void aPaidOrderIsShownBeingRefundedOnceItsCouponPriceIsKnown() {
		// A non-zero payTime marks the order as paid, isRefund "0" means not yet refunded, and
		// coupon 1 will reduce the shown amount.
		Activity a = open("1457000000", "0", "1");
		// The button changes only after the coupon price has been fetched, so the test waits for
		// its text.
		waitFor(() -> "正在退款".equals(text(a, R.id.btn_delete_order_disappear)));
		// While a refund is in progress the button cannot be clicked.
		assertFalse(a.findViewById(R.id.btn_delete_order_disappear).isClickable());
		// 25.0 less the 10 of coupon 1
		assertEquals("15.0", text(a, R.id.tv_show_Cancel_menoy));
		assertEquals("已付款：", text(a, R.id.tv_disappear_total));
		assertEquals("已过期", text(a, R.id.tv_showtitle));
		// The washer section is hidden for this order.
		assertEquals(View.GONE, a.findViewById(R.id.l_showWasherInfo).getVisibility());
	}

	@Test
	public void refundedAndUnpaidOrdersCanBeDeleted() {
		// isRefund "1" sets both the title and the status to refunded and offers deletion.
		Activity refunded = open("1457000000", "1", "");
		assertEquals("已退款", text(refunded, R.id.tv_showtitle));
		assertEquals("已退款", text(refunded, R.id.tv_show_disappear_status));
		assertEquals("删除订单", text(refunded, R.id.btn_delete_order_disappear));

		// payTime "0" marks the order unpaid. With no coupon, the full 25.0 is shown and the
		// delete button can be clicked.
		Activity unpaid = open("0", "0", "");
		assertEquals("已过期", text(unpaid, R.id.tv_show_disappear_status));
		assertEquals("未付款：", text(unpaid, R.id.tv_disappear_total));
		assertEquals("25.0", text(unpaid, R.id.tv_show_Cancel_menoy));
		assertEquals("删除订单", text(unpaid, R.id.btn_delete_order_disappear));
		assertTrue(unpaid.findViewById(R.id.btn_delete_order_disappear).isClickable());
	}
}
