package com.teltetix.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.AllCapTransformationMethod;
import com.teltetix.carwashing.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListAndImageTest {

	@Test
	public void rowsAreInflatedOnceAndFilledPerPosition() {
		Context context = RuntimeEnvironment.getApplication();
		List<Map<String, String>> list = new ArrayList<Map<String, String>>();
		for (String city : new String[] { "上海市", "北京市" }) {
			Map<String, String> row = new HashMap<String, String>();
			row.put("city", city);
			list.add(row);
		}
		// the same shape as the app's CityAdapter
		final List<Map<String, String>> rows = list;
		MyBaseAdapter<String> adapter = new MyBaseAdapter<String>(list, context,
				android.R.layout.simple_list_item_1) {
			@Override
			protected void initView(View convertView, int position) {
				TextView title = ViewHolder.get(convertView, android.R.id.text1);
				title.setText(rows.get(position).get("city"));
			}
		};
		ListView parent = new ListView(context);
		assertEquals(2, adapter.getCount());
		View row = adapter.getView(0, null, parent);
		TextView text = ViewHolder.get(row, android.R.id.text1);
		assertSame(row, adapter.getView(1, row, parent));
		assertSame(text, ViewHolder.get(row, android.R.id.text1));
		assertEquals("北京市", text.getText().toString());
	}

	@Test
	public void emptyImageAddressShowsPlaceholder() {
		Context context = RuntimeEnvironment.getApplication();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
		try {
			ImageView avatar = new ImageView(context);
			StartLoadImage.disPlay("", avatar, R.drawable.ic_launcher);
			assertNotNull(avatar.getDrawable());
			ImageView cover = new ImageView(context);
			StartLoadImage.disPlay(null, cover, 0, false, true);
			assertNull(cover.getDrawable());
			StartLoadImage.clearAll();
		} finally {
			ImageLoader.getInstance().destroy();
		}
	}

	@Test
	public void plateShowsInCapitalsButKeepsTypedText() {
		TextView plate = new TextView(RuntimeEnvironment.getApplication());
		plate.setTransformationMethod(new AllCapTransformationMethod());
		plate.setText("沪a12b3");
		assertEquals("沪a12b3", plate.getText().toString());
		assertEquals("沪A12B3", plate.getTransformationMethod()
				.getTransformation(plate.getText(), plate).toString());
	}
}
