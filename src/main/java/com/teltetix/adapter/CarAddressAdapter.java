/*
 * Lists the places around the map centre, one PoiInfo per row, with the name above the address.
 * Only the row whose position equals index gets the check mark. setIndex only stores the new
 * position, so the caller has to call notifyDataSetChanged afterwards before the mark moves. Rows
 * are recycled through a HolderAddress kept in each row view's tag.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltetix.carwashing.R;

import java.util.List;

/**
 * 地图中心点周边的地址列表: 名称和地址，选中的一行(setIndex)打勾。
 */
public class CarAddressAdapter extends BaseAdapter {
	private List<PoiInfo> list;
	private Context context;
	/**
	 * Starts at 0, so the first row is checked until setIndex is called. A value outside 0 to
	 * getCount()-1 leaves every row unchecked.
	 */
	private int index = 0;

	public CarAddressAdapter(List<PoiInfo> list, Context context) {
		this.list = list;
		this.context = context;
	}

	public void setIndex(int index) {
		this.index = index;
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
		HolderAddress holder;
		if (convertView == null) {
			holder = new HolderAddress();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_address_item, null);
			holder.textView_address_name = (TextView) convertView.findViewById(R.id.textView_address_name);
			holder.textView_address_detail = (TextView) convertView.findViewById(R.id.textView_address_detail);
			holder.imageView_address_check = (ImageView) convertView.findViewById(R.id.imageView_address_check);
			// With the holder saved in the tag, a recycled row skips the three findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (HolderAddress) convertView.getTag();
		}
		PoiInfo info = list.get(position);
		holder.textView_address_name.setText(info.name);
		holder.textView_address_detail.setText(info.address);
		// INVISIBLE, unlike GONE, keeps the mark's space in the row whether it is shown or not.
		// Both branches set the visibility, because a recycled row may still carry the mark from
		// its earlier position.
		holder.imageView_address_check.setVisibility(position == index ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}

	class HolderAddress {
		TextView textView_address_name;
		TextView textView_address_detail;
		ImageView imageView_address_check;
	}
}
