/*
 * Serves a list of ready-made Views as ViewPager pages. instantiateItem adds the page's own View
 * to the container and returns that View as the page key. isViewFromObject matches the key by
 * identity, and destroyItem removes the View again, so each View sits in the container at most
 * while its page is alive.
 */
package com.teltetix.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 把一组 View 作为 ViewPager 的页面。列表按引用保存，调用者往里加页面后 notifyDataSetChanged 即可。
 */
public class ListPagerAdapter extends PagerAdapter {
	private List<View> views;

	public ListPagerAdapter(List<View> views) {
		this.views = views;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
