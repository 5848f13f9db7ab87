/*
 * Adapts a list of Carseries to rows that each show one csName. The list is held by reference, so
 * changes to it need notifyDataSetChanged to appear.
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
 * 所选品牌下的车系列表，每行一个车系名。
 */
public class DetailCarAdapter extends BaseAdapter {
	private Context context;
	private List<Carseries> list;

	public DetailCarAdapter(Context context, List<Carseries> list) {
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
		if (convertView == null) {
			// Inflating with a null parent drops the layout parameters of the row layout's root;
			// recycled rows are reused as they are, and their text is reset on every call.
			convertView = LayoutInflater.from(context).inflate(R.layout.detail_car_item, null);
		}
		TextView textView_detail_car = (TextView) convertView.findViewById(R.id.textView_detail_car);
		textView_detail_car.setText(list.get(position).csName);
		return convertView;
	}
}
