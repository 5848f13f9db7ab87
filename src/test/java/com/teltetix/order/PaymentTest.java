/*
 * Drives the unpaid-order screen under Robolectric through the shared OrderScreensTest helpers.
 * Each test signs in, opens an order by id and uses its pay or cancel controls. It then checks
 * toasts, started screens and the order's state as order() reports it. The payment outcome is
 * steered through the static PayTask.setPaid switch. What happens after payment is read from
 * StaticData flags that outlive a single screen, so the teardown clears needPayOrder before the
 * next test.
 */
package com.teltetix.order;

import static com.teltetix.TestSupport.await;
import static com.teltetix.order.OrderScreensTest.field;
import static com.teltetix.order.OrderScreensTest.login;
import static com.teltetix.order.OrderScreensTest.next;
import static com.teltetix.order.OrderScreensTest.open;
import static com.teltetix.order.OrderScreensTest.order;
import static com.teltetix.order.OrderScreensTest.orders;
import static com.teltetix.order.OrderScreensTest.popup;
import static com.teltetix.order.OrderScreensTest.sent;
import static com.teltetix.order.OrderScreensTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.alipay.sdk.app.PayTask;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.R;
import com.teltetix.helper.StaticData;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Paying for or cancelling an unpaid order (seed user 13500000019, orders 191-193). */
@RunWith(RobolectricTestRunner.class)
public class PaymentTest {

	/**
	 * Runs before each test, so every case starts signed in as the same user.
	 */
	@Before
	public void signIn() {
		login("13500000019");
	}

	/** A later order tab would open the order left waiting for payment. */
	@After
	public void noOrderWaitsForPayment() {
		StaticData.needPayOrder = "";
	}

	/** An unpaid order's screen, its price known, with the pay choices showing (191: 29.9 less coupon 19 of 10). */
	private static ObligationActivity payChoices(String orderId) throws Exception {
		// open() starts the screen for the given id. Waiting for the buy button to show stands for
		// the price having loaded, and clicking it brings up the popup that holds the pay choices.
		ObligationActivity a = open(orderId, ObligationActivity.class);
		await(() -> a.findViewById(R.id.btn_buy_order).getVisibility() == View.VISIBLE, 5000);
		a.findViewById(R.id.btn_buy_order).performClick();
		return a;
	}

	@Test
	public void alipayUnpaidLeavesTheOrderUnpaid() throws Exception {
		ObligationActivity a = payChoices("191");
		assertEquals("19.9", text(a, R.id.tv_show_service_menoy_ob));
		popup().findViewById(R.id.linear_zhifubao_pay).performClick();
		// With PayTask left at its unpaid default, the failure toast arrives asynchronously, so it
		// is polled for up to 5 s.
		await(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// No next screen is started, and the order still reports state "1".
		assertNull(shadowOf(a).getNextStartedActivity());
		assertEquals("1", order("191", "orderState"));
	}

	@Test
	public void wechatPayIsAskedForTheAmountInFenRounded() throws Exception {
		ObligationActivity a = payChoices("191");
		popup().findViewById(R.id.linear_weixin_pay).performClick();
		// sent() fetches what the screen's weixinPay object handed to its api field. The request's
		// extData carries the order id.
		PayReq req = (PayReq) sent(field(a, "weixinPay"), "api");
		assertEquals("191", req.extData);
		// 19.9 * 100 is 1989.9999...: the amount is rounded, not cut
		assertEquals("1990", field(field(a, "weixinPay"), "totalFee"));
	}

	@Test
	public void alipayPaidMovesTheOrderOnAndTheOrderTabOpensItPaid() throws Exception {
		ObligationActivity a = payChoices("192");
		// Switches PayTask to report success. The finally block switches it back, so later tests
		// get the unpaid result even if an assertion here fails.
		PayTask.setPaid(true);
		try {
			popup().findViewById(R.id.linear_zhifubao_pay).performClick();
			// The start of MainActivity marks the paid path. It is polled because it follows the
			// asynchronous pay result.
			assertEquals(MainActivity.class.getName(), await(() -> shadowOf(a).getNextStartedActivity(), 5000).getComponent().getClassName());
		} finally {
			PayTask.setPaid(false);
		}
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		// After payment the order reports state "4", and canWelsaTra has been set.
		assertEquals("4", order("192", "orderState"));
		assertTrue(StaticData.canWelsaTra);

		// MainActivity, restarted, makes a new order tab, which opens the order just paid
		StaticData.canWelsaTra = false;
		// orders() opens the order tab, which opens the paid order in ActivityAlreadyBuy.
		// needPayOrder is found emptied once it has been used.
		orders();
		ActivityAlreadyBuy paid = next(ActivityAlreadyBuy.class);
		assertEquals("", StaticData.needPayOrder);
		// Lets delayed main-thread work run for 500 ms, so the red-packet popup is showing before
		// it is looked up.
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
		// the first-pay red packet is offered once
		assertNotNull(popup().findViewById(R.id.btn_sendHongBao));
		assertFalse(MyBaseApplication.getInstence().isFirstPay());
		assertEquals("待接单", text(paid, R.id.tv_show_alreadypay_status));
	}

	@Test
	public void unpaidOrderIsCancelled() throws Exception {
		ObligationActivity a = open("193", ObligationActivity.class);
		// Snapshot of live threads taken before the click, so threads started by the cancel
		// request can be told apart from ones already running.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		a.findViewById(R.id.btn_cancel).performClick();
		await(() -> a.isFinishing(), 5000);
		assertEquals("2", order("193", "orderState"));
		await(() -> "订单取消成功".equals(ShadowToast.getTextOfLatestToast()), 5000);
		// the thread that heard the answer and showed the toast ends
		await(() -> {
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				// Only new threads carrying the default name Java gives unnamed threads count. The
				// wait passes once none of them is still alive.
				if (!before.contains(t) && t.getName().startsWith("Thread-")) {
					return false;
				}
			}
			return true;
		}, 5000);
	}
}
