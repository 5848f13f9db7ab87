/*
 * Feeds a list view one order row per string map, reusing the item_all_order layout for the time,
 * service and car address. Only orderState 7 gets status styling, the library's red. In any other
 * state the status view keeps whatever a recycled row last set. getItem returns the row map and
 * getItemId returns the position.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class AppraiseAdapter extends BaseAdapter{
	
	
	private List<Map<String, String>> list;
	private Context context;

	public AppraiseAdapter(List<Map<String, String>> list, Context context) {
		super();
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
	public View getView(int position, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_order, null);
		}
		TextView tv_setTime = ViewHolder.get(convertView, R.id.tv_setTime);
		TextView tv_show_clean = ViewHolder.get(convertView, R.id.tv_show_clean);
		TextView tv_show_address = ViewHolder.get(convertView, R.id.tv_show_address);
		TextView tv_show_staus = ViewHolder.get(convertView, R.id.tv_show_staus);
		
		// Prefixing "" shows a missing orderTime as the text null instead of failing.
		tv_setTime.setText(""+list.get(position).get("orderTime"));
		tv_show_clean.setText(list.get(position).get("service"));
		tv_show_address.setText(list.get(position).get("carAddress"));
		
		// equals is called on orderState, so every map needs that key.
		if (list.get(position).get("orderState").equals("7")) {
			tv_show_staus.setText("");
			tv_show_staus.setTextColor(context.getResources().getColor(com.centaline.lib.R.color.red));
		}
		return convertView;
	}

}
