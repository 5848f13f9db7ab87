/*
 * Stores data through two helpers against the application context and reads it back: FileUtils
 * keeps one object under a name, and SDkSavaHelper keeps a list under a file name. Each test first
 * checks that nothing is stored yet, so a missing entry reads as null.
 */
package com.teltetix.carwashing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.teltetix.helper.SDkSavaHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FileUtilsTest {

	@Test
	public void savedCarComesBackAndSavingNullClearsIt() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(FileUtils.getObject(context, "wz.s"));

		CarInfoEntity car = new CarInfoEntity();
		car.setCar_id("沪A12345");
		car.setCity_name("上海");
		car.setIs_on("1");
		FileUtils.saveObject(context, "wz.s", car);
		CarInfoEntity back = (CarInfoEntity) FileUtils.getObject(context, "wz.s");
		assertEquals("沪A12345", back.getCar_id());
		assertEquals("上海", back.getCity_name());

		// logout saves null: the violation screens then find no car
		FileUtils.saveObject(context, "wz.s", null);
		assertNull(FileUtils.getObject(context, "wz.s"));
	}

	@Test
	public void pendingOrderListIsRewrittenInPlace() {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(SDkSavaHelper.getListDate("order.bin", context));
		List<Object> orders = new ArrayList<Object>(Arrays.asList("1001", "1002"));
		SDkSavaHelper.writeListDate("order.bin", context, orders);
		// The second write replaces the stored list rather than adding to it, so only "1002" is
		// read back.
		orders.remove(0);
		SDkSavaHelper.writeListDate("order.bin", context, orders);
		assertEquals(Arrays.asList("1002"), SDkSavaHelper.getListDate("order.bin", context));
	}
}
