/*
 * Lists CarModel brands and shows a letter header above a row only when that row is the first with
 * its letter. getView gets the row's first letter as a char code, then asks getPositionForSection
 * for the first index with that letter, and shows the header when the two positions match. The
 * list must already be grouped by letter for each header to appear once.
 */
package com.teltetix.choose.car;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;

import java.util.List;

/**
 * 按拼音首字母排好序的品牌列表: 每个字母的第一个品牌上方显示该字母。
 */
public class SortAdapter extends BaseAdapter {
	private Context context;
	private List<CarModel> list;

	public SortAdapter(Context context, List<CarModel> list) {
		this.context = context;
		this.list = list;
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
		HolderSort holder;
		if (convertView == null) {
			holder = new HolderSort();
			convertView = LayoutInflater.from(context).inflate(R.layout.sort_brand_item, null);
			holder.textView_catalog = (TextView) convertView.findViewById(R.id.textView_catalog);
			holder.textView_brand_name = (TextView) convertView.findViewById(R.id.textView_brand_name);
			convertView.setTag(holder);
		} else {
			holder = (HolderSort) convertView.getTag();
		}
		CarModel model = list.get(position);
		int section = getSectionForPosition(position);
		if (position == getPositionForSection(section)) {
			holder.textView_catalog.setVisibility(View.VISIBLE);
			holder.textView_catalog.setText(model.getSortLetters());
		} else {
			holder.textView_catalog.setVisibility(View.GONE);
		}
		holder.textView_brand_name.setText(model.getName());
		return convertView;
	}

	/**
	 * 该行品牌的首字母
	 */
	private int getSectionForPosition(int position) {
		// Returns the char code, for example 'B' gives 66; it throws if sortLetters is null or
		// empty.
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * 首字母为 section 的第一个品牌的位置，没有则 -1
	 */
	public int getPositionForSection(int section) {
		// Scans from the start each time, so each getView call costs a pass over the list up to
		// the match.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}

	class HolderSort {
		TextView textView_catalog;
		TextView textView_brand_name;
	}
}
