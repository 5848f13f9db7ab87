// Stands in for com.loveplusplus.demo.image.ImagePagerActivity (image viewer library): pages through
// the image urls of the extra "image_urls", starting at the extra "image_index", loading each through
// Universal Image Loader, with a "position/count" line below.
package com.loveplusplus.demo.image;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.widget.PagerAdapter;
import com.android.internal.widget.ViewPager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImagePagerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String[] urls = getIntent().getStringArrayExtra("image_urls");
		int index = getIntent().getIntExtra("image_index", 0);

		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		ViewPager pager = new ViewPager(this);
		final TextView indicator = new TextView(this);
		indicator.setTextColor(Color.WHITE);
		root.addView(pager);
		root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		setContentView(root);

		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return urls.length;
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// In this stub each page is a plain ImageView with no pinch zoom and no loading
				// progress, unlike the library's viewer, which shows each image in a zoomable
				// PhotoView.
				ImageView image = new ImageView(ImagePagerActivity.this);
				container.addView(image);
				ImageLoader.getInstance().displayImage(urls[position], image);
				return image;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				indicator.setText((position + 1) + "/" + urls.length);
			}
		});
		pager.setCurrentItem(index);
		indicator.setText((pager.getCurrentItem() + 1) + "/" + urls.length);
	}
}
