/*
 * ViewPager that claims a gesture from its ancestors on DOWN. It releases the gesture once the
 * finger has moved more vertically than horizontally from the down point, or when the gesture
 * ends.
 */
package com.teltetix.wiget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 列表顶部的广告轮播: 横向滑动时不让外层的列表和下拉刷新截走触摸，竖向滑动仍交给外层。
 */
public class AdvViewPager extends ViewPager {
	private float downX;
	private float downY;

	public AdvViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// For example, 5px sideways and 20px down counts as vertical, so the parent list may
			// take over.
			if (Math.abs(ev.getY() - downY) > Math.abs(ev.getX() - downX)) {
				getParent().requestDisallowInterceptTouchEvent(false);
			}
			break;
		default:
			getParent().requestDisallowInterceptTouchEvent(false);
			break;
		}
		return super.dispatchTouchEvent(ev);
	}
}
