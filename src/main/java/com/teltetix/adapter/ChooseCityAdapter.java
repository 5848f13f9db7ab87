/*
 * Shows a list of cities, one row per map, with a check mark visible only on rows whose "isCheck"
 * value is "true". getView inflates a row once, caches its two child views in a HodlerCity tag,
 * and reuses them when the list passes back a recycled view.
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

public class ChooseCityAdapter extends BaseAdapter{
	/**
	 * Each map needs both "isCheck" and "cityName"; a row without "isCheck" throws when its value
	 * is compared.
	 */
	private List<Map<String, String>> list;
	private Context context;
	public ChooseCityAdapter(List<Map<String, String>> list,Context context){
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
		HodlerCity hodler ;
        if (convertView == null) {
        	hodler = new HodlerCity();          
        	convertView = LayoutInflater.from(context)
                    .inflate(R.layout.fragment_city_item, null);
        	hodler.imageView_item_isCheck = (ImageView)convertView.findViewById(R.id.imageView_item_isCheck);
        	hodler.textView_item_city = (TextView)convertView.findViewById(R.id.textView_item_city);
            convertView.setTag(hodler);
        } else {
        	hodler = (HodlerCity) convertView.getTag();
        }
		// Both visibilities are set on every bind because a recycled row may still carry the
		// previous row's check mark.
		if (list.get(position).get("isCheck").equals("true")) {
			hodler.imageView_item_isCheck.setVisibility(View.VISIBLE);
		}else {
			hodler.imageView_item_isCheck.setVisibility(View.GONE);
		}
		hodler.textView_item_city.setText(list.get(position).get("cityName"));
		return convertView;
	}
	
	class HodlerCity{
		ImageView imageView_item_isCheck;
		TextView textView_item_city;
	}
}
