/*
 * Gives list adapters over maps a shared skeleton. Count, item and id come straight from the list.
 * getView inflates resourseId against the parent without attaching it, then passes the row view
 * and its position to the subclass's initView to fill. No holder is kept, so initView looks up its
 * child views on every bind.
 */
package com.teltetix.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;
import java.util.Map;

/**
 * 一行一个 Map 的列表适配器: 行布局为 resourseId, 子类在 initView 里填这一行.
 */
public abstract class MyBaseAdapter<T> extends BaseAdapter {
	private List<Map<String, T>> list;
	private Context context;
	private int resourseId;

	public MyBaseAdapter(List<Map<String, T>> list, Context context, int resourseId) {
		this.list = list;
		this.context = context;
		this.resourseId = resourseId;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(resourseId, parent, false);
		}
		initView(convertView, position);
		return convertView;
	}

	/**
	 * Called for new and recycled rows alike, so it has to set every child view it changes.
	 */
	protected abstract void initView(View convertView, int position);
}
