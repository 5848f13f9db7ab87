/*
 * Shows the results of a keyword place search, one PoiInfo per row with its name above its
 * address. The list is held by reference, so the search screen can refill it and call
 * notifyDataSetChanged. Rows reuse a HolderSearch kept in the row view's tag.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltetix.carwashing.R;

import java.util.List;

/**
 * 关键词搜索到的地点: 名称和地址。
 */
public class SearchAddressAdapter extends BaseAdapter {
	private List<PoiInfo> list;
	private Context context;

	public SearchAddressAdapter(List<PoiInfo> list, Context context) {
		this.list = list;
		this.context = context;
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
		HolderSearch holder;
		if (convertView == null) {
			holder = new HolderSearch();
			// search_address_item is the same row layout that SuggessAdapter inflates, so results
			// and suggestions look alike.
			convertView = LayoutInflater.from(context).inflate(R.layout.search_address_item, null);
			holder.textView_search_name = (TextView) convertView.findViewById(R.id.textView_search_name);
			holder.textView_search_address = (TextView) convertView.findViewById(R.id.textView_search_address);
			convertView.setTag(holder);
		} else {
			holder = (HolderSearch) convertView.getTag();
		}
		// name and address are read straight from the map SDK's public PoiInfo fields.
		// setText(null) on either shows an empty line.
		PoiInfo info = list.get(position);
		holder.textView_search_name.setText(info.name);
		holder.textView_search_address.setText(info.address);
		return convertView;
	}

	class HolderSearch {
		TextView textView_search_name;
		TextView textView_search_address;
	}
}
