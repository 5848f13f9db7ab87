// Stands in for android.support.v4.view.ViewPager (support-v4): the framework's own copy,
// com.android.internal.widget.ViewPager (adapter, current item, OnPageChangeListener and the
// SCROLL_STATE_* constants are its own). It holds one listener, so listeners added with
// addOnPageChangeListener are handed to it together, in the order they were added.
package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;

public class ViewPager extends com.android.internal.widget.ViewPager {

	private List<OnPageChangeListener> addedListeners;

	public ViewPager(Context context) {
		super(context);
	}

	public ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void addOnPageChangeListener(OnPageChangeListener listener) {
		if (addedListeners == null) {
			final List<OnPageChangeListener> listeners = new ArrayList<OnPageChangeListener>();
			addedListeners = listeners;
			// A later setOnPageChangeListener replaces this and drops the added listeners; the
			// support library keeps both.
			setOnPageChangeListener(new OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
					for (OnPageChangeListener l : listeners) {
						l.onPageScrolled(position, positionOffset, positionOffsetPixels);
					}
				}

				@Override
				public void onPageSelected(int position) {
					for (OnPageChangeListener l : listeners) {
						l.onPageSelected(position);
					}
				}

				@Override
				public void onPageScrollStateChanged(int state) {
					for (OnPageChangeListener l : listeners) {
						l.onPageScrollStateChanged(state);
					}
				}
			});
		}
		addedListeners.add(listener);
	}
}
