/*
 * Flow layout: onMeasure and onLayout walk the visible children with the same rule. Each child is
 * placed at its measured size, and a new row starts when the child would pass the inner width. A
 * fixed gap separates items and rows.
 */
package com.teltetix.wiget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * 关键词标签容器: 子控件按原大小从左到右排列，一行放不下就换到下一行。
 */
public class CustomLinearLayout extends LinearLayout {
	private int spacing;

	public CustomLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// A 10dp gap, used both between items in a row and between rows.
		spacing = (int) (10 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children added without params get wrap_content on both axes.
		return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		boolean bounded = MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED;
		int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int x = 0, rowHeight = 0, height = 0, widest = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// x > 0 keeps a child wider than the row on a row of its own instead of leaving an
			// empty row before it. An unspecified width never wraps.
			if (bounded && x > 0 && x + child.getMeasuredWidth() > maxWidth) {
				height += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			x += child.getMeasuredWidth();
			// widest leaves out the trailing gap. With inner width 200, gap 10 and widths 80, 80,
			// 50, the second child ends at 170. The third would end at 230, so it starts row two.
			widest = Math.max(widest, x);
			x += spacing;
			rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
		}
		height += rowHeight;
		setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
		int x = 0, y = 0, rowHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getVisibility() == GONE) {
				continue;
			}
			int w = child.getMeasuredWidth();
			int h = child.getMeasuredHeight();
			// This must match onMeasure's wrap rule, or children land outside the measured height.
			if (x > 0 && x + w > maxWidth) {
				y += rowHeight + spacing;
				x = 0;
				rowHeight = 0;
			}
			child.layout(getPaddingLeft() + x, getPaddingTop() + y, getPaddingLeft() + x + w, getPaddingTop() + y + h);
			x += w + spacing;
			rowHeight = Math.max(rowHeight, h);
		}
	}
}
