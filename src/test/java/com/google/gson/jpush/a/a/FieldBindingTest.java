/*
 * Gets an al for a small class from q.a, built the same way in both tests, and checks the JSON
 * names the test expects from annotation c. The a name is written and read, each b name is also
 * accepted on reading, and fields without c keep their Java names. A class where two fields end up
 * under one name is expected to make building fail.
 */
package com.google.gson.jpush.a.a;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.jpush.a.f;
import com.google.gson.jpush.al;
import com.google.gson.jpush.annotations.c;
import com.google.gson.jpush.b.a_2;
import com.google.gson.jpush.k;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

// q's static block throws on its hidden (empty) string, so the test skips it: q.z stays null
@RunWith(RobolectricTestRunner.class)
@Config(shadows = FieldBindingTest.SkipHiddenStrings.class)
public class FieldBindingTest {
	@Implements(q.class)
	public static class SkipHiddenStrings {
		@Implementation
		protected static void __staticInitializer__() {
		}
	}

	static class Car {
		@c(a = "car_no", b = {"plate"})
		String number;
		int seats;
	}

	static class Twice {
		/**
		 * a = seats gives number the same name that the int field seats already has.
		 */
		@c(a = "seats")
		String number;
		int seats;
	}

	@SuppressWarnings("unchecked")
	private static <T> al<T> adapter(Class<T> type) {
		q factory = new q(new f(), Field::getName, new com.google.gson.jpush.a.s());
		return factory.a(new k(new Gson()), (a_2<T>) a_2.a(type));
	}

	@Test
	public void writesAndReadsFieldsByTheirNames() throws Exception {
		Car car = new Car();
		car.number = "京A12345";
		car.seats = 5;
		al<Car> adapter = adapter(Car.class);
		String json = adapter.toJson(car);
		// The expected text fixes the order: number under car_no first, then seats.
		assertEquals("{\"car_no\":\"京A12345\",\"seats\":5}", json);
		Car back = adapter.fromJson(json);
		assertEquals("京A12345", back.number);
		assertEquals(5, back.seats);
		// plate, listed in b, is read into number, and the unknown member other is skipped without
		// error.
		assertEquals("沪B1", adapter.fromJson("{\"plate\":\"沪B1\",\"other\":1}").number);
	}

	/**
	 * Building alone must throw; no JSON is needed.
	 */
	@Test(expected = IllegalArgumentException.class)
	public void refusesTwoFieldsUnderOneName() {
		adapter(Twice.class);
	}
}
