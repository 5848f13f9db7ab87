/*
 * Builds the menu rows of the personal centre. Each map's "valuesImage" text is turned into a
 * drawable id by name when the row is bound, and its "MyCenter" text is shown beside the icon.
 * Rows reuse a HolderSelf kept in the row view's tag, so only the image and the text change when a
 * row is recycled.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltetix.carwashing.R;

import java.util.List;
import java.util.Map;

/**
 * 个人中心的菜单: 每行是图标("valuesImage"，drawable 名)和名称("MyCenter")。
 */
public class MySelfAdapter extends BaseAdapter {
	private List<Map<String, String>> list;
	private Context context;

	public MySelfAdapter(List<Map<String, String>> list, Context context) {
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
		HolderSelf holder;
		if (convertView == null) {
			holder = new HolderSelf();
			convertView = LayoutInflater.from(context).inflate(R.layout.myself_item, null);
			holder.imageView_myself_item = (ImageView) convertView.findViewById(R.id.imageView_myself_item);
			holder.textView_myself_item = (TextView) convertView.findViewById(R.id.textView_myself_item);
			convertView.setTag(holder);
		} else {
			holder = (HolderSelf) convertView.getTag();
		}
		Map<String, String> map = list.get(position);
		// The name is resolved at run time against the app's own package. getIdentifier returns 0
		// when no drawable has that name, and setImageResource(0) then leaves the icon empty
		// instead of failing. The same lookup runs on every bind, recycled or not.
		int id = context.getResources().getIdentifier(map.get("valuesImage"), "drawable", context.getPackageName());
		holder.imageView_myself_item.setImageResource(id);
		holder.textView_myself_item.setText(map.get("MyCenter"));
		return convertView;
	}

	class HolderSelf {
		ImageView imageView_myself_item;
		TextView textView_myself_item;
	}
}
