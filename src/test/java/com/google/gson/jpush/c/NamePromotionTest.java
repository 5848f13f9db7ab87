/*
 * Checks b_2.a on an a_2 built on a JsonReader and on an h built on a JsonTreeReader. With the
 * reader just inside an object, the call is expected to let the member name k be read with
 * nextString. The value 1 still follows after it. A reader standing at an array element must be
 * refused with IllegalStateException.
 */
package com.google.gson.jpush.c;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonParser;
import com.google.gson.internal.bind.JsonTreeReader;
import com.google.gson.jpush.a.a.h;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

// b_2's static block throws on its hidden (empty) strings, so the test skips it and gives b_2.z four empty strings
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NamePromotionTest.SkipHiddenStrings.class)
public class NamePromotionTest {
	@Implements(b_2.class)
	public static class SkipHiddenStrings {
		@Implementation
		protected static void __staticInitializer__() {
			ReflectionHelpers.setStaticField(b_2.class, "z", new String[] {"", "", "", ""});
		}
	}

	@Test
	public void readsANameAsAValue() throws Exception {
		JsonReader in = new JsonReader(new StringReader("{\"k\":1}"));
		in.beginObject();
		a_2 reader = new a_2(in);
		new b_2().a(reader);
		// f() on a_2 is expected to answer STRING at the place where the next token was the name
		// k.
		assertEquals(JsonToken.STRING, reader.f());
		assertEquals("k", in.nextString());
		// The value after the name is still there to be read.
		assertEquals(1, in.nextInt());

		JsonTreeReader tree = new JsonTreeReader(JsonParser.parseString("{\"k\":1}"));
		tree.beginObject();
		new b_2().a(new h(tree));
		// The tree reader also gives the name as a string.
		assertEquals("k", tree.nextString());
	}

	@Test(expected = IllegalStateException.class)
	public void refusesAReaderNotAtAName() throws Exception {
		JsonReader in = new JsonReader(new StringReader("[1]"));
		in.beginArray();
		new b_2().a(new a_2(in));
	}
}
