/*
 * Shows place suggestions in the search_address_item row layout. Each map's "key" is the title,
 * and "city" followed by "district" is the second line. Rows reuse a HolderSuggess kept in the row
 * view's tag, so only the two texts are set on each bind.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;

import java.util.List;
import java.util.Map;

/**
 * 地点联想列表: 每行 "key"，下面是 "city" 和 "district"。
 */
public class SuggessAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public SuggessAdapter(List<Map<String, String>> list, Context context) {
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
		HolderSuggess holder;
		if (convertView == null) {
			holder = new HolderSuggess();
			convertView = LayoutInflater.from(context).inflate(R.layout.search_address_item, null);
			holder.textView_search_name = (TextView) convertView.findViewById(R.id.textView_search_name);
			holder.textView_search_address = (TextView) convertView.findViewById(R.id.textView_search_address);
			convertView.setTag(holder);
		} else {
			holder = (HolderSuggess) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// When a map has no "key", setText(null) shows an empty title.
		holder.textView_search_name.setText(map.get("key"));
		// The two values are joined with no separator: city "A" and district "B" show as "AB". A
		// missing value appears as the text "null", because string concatenation turns null into
		// that word.
		holder.textView_search_address.setText(map.get("city") + map.get("district"));
		return convertView;
	}

	class HolderSuggess {
		TextView textView_search_name;
		TextView textView_search_address;
	}
}
