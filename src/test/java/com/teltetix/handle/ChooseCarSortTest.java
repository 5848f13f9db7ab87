package com.teltetix.handle;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.teltetix.choose.car.CarModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChooseCarSortTest {

	/** the sort letter as ChooseCarActivity.initdirectory computes it */
	private static CarModel brand(String name) {
		CarModel model = new CarModel();
		model.setName(name);
		String pinyin = CharacterParser.getInstance().getSelling(name).substring(0, 1).toUpperCase();
		model.setSortLetters(pinyin.matches("[A-Z]") ? pinyin : "#");
		return model;
	}

	@Test
	public void brandsSortByPinyinLetterWithOthersLast() {
		List<CarModel> item = new ArrayList<CarModel>();
		for (String name : new String[] { "·新能源", "大众", "Jeep", "宝马", "奥迪", "比亚迪", "沃尔沃" }) {
			item.add(brand(name));
		}
		Collections.sort(item, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (CarModel model : item) {
			order.append(model.getSortLetters()).append(model.getName()).append(' ');
		}
		assertEquals("A奥迪 B宝马 B比亚迪 D大众 JJeep W沃尔沃 #·新能源 ", order.toString());
	}

	@Test
	public void sideBarReportsTouchedLetterAndHidesItOnRelease() {
		SideBar sideBar = new SideBar(RuntimeEnvironment.getApplication());
		sideBar.layout(0, 0, 30, 270); // 27 letters, 10 px each
		TextView dialog = new TextView(RuntimeEnvironment.getApplication());
		dialog.setVisibility(View.INVISIBLE);
		sideBar.setTextView(dialog);
		final List<String> touched = new ArrayList<String>();
		sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				touched.add(s);
			}
		});

		touch(sideBar, MotionEvent.ACTION_DOWN, 25);
		touch(sideBar, MotionEvent.ACTION_MOVE, 28); // same letter: no second report
		touch(sideBar, MotionEvent.ACTION_MOVE, 265);
		assertEquals("[C, #]", touched.toString());
		assertEquals("#", dialog.getText().toString());
		assertEquals(View.VISIBLE, dialog.getVisibility());

		touch(sideBar, MotionEvent.ACTION_UP, 265);
		assertEquals(View.INVISIBLE, dialog.getVisibility());
	}

	private static void touch(View view, int action, float y) {
		long now = SystemClock.uptimeMillis();
		MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}
}
