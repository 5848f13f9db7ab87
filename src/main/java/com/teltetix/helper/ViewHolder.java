package com.teltetix.helper;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表行的控件缓存: 每行的 tag 里放一个 id 到控件的 SparseArray, 同一行的 findViewById 只做一次.
 * 用它的行布局不能再给行的根 View 设 tag.
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
