/*
 * Binds a list of maps to rows of common_car_item. Each row shows the "car" value up to its first
 * ';'. The default label is shown only where "hind" is "1". Rows reuse a HolderCommon kept in the
 * row view's tag.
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
 * 常用地址/常用车辆列表: 每行显示 "car"(地址存为 "地址;城市id"，只显示分号前的地址)，
 * "hind" 为 "1" 的一行标出“默认”。
 */
public class CommonCarAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public CommonCarAdapter(List<Map<String, String>> list, Context context) {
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
		HolderCommon holder;
		if (convertView == null) {
			holder = new HolderCommon();
			convertView = LayoutInflater.from(context).inflate(R.layout.common_car_item, null);
			holder.textView_common_car = (TextView) convertView.findViewById(R.id.textView_common_car);
			holder.textView_common_default = (TextView) convertView.findViewById(R.id.textView_common_default);
			convertView.setTag(holder);
		} else {
			holder = (HolderCommon) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// split returns the whole string when there is no ';', so index 0 always exists. For
		// example, "a;42" shows "a", "a" shows "a", and an empty value shows an empty row.
		holder.textView_common_car.setText(map.get("car").split(";")[0]);
		// Each branch sets the visibility, because a recycled row may still show the label from
		// the row it held before.
		if ("1".equals(map.get("hind"))) {
			holder.textView_common_default.setVisibility(View.VISIBLE);
		} else {
			holder.textView_common_default.setVisibility(View.GONE);
		}
		return convertView;
	}

	class HolderCommon {
		TextView textView_common_car;
		TextView textView_common_default;
	}
}
