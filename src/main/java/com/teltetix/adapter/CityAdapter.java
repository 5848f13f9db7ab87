/*
 * Fills each row's title text with the "city" value of the map at that position, passing the list
 * and layout id on to MyBaseAdapter and finding the title through ViewHolder.get.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.centaline.lib.R;
import com.teltetix.base.MyBaseAdapter;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class CityAdapter extends MyBaseAdapter<String> {
	private List <Map<String, String>>list;
	
	
	
	public CityAdapter(List<Map<String, String>> list, Context context,int resourseId) {
		super(list, context,resourseId);
		this.list=list;
	}


	@Override
	protected void initView(View convertView, int position) {
		TextView title=ViewHolder.get(convertView, R.id.title);
		title.setText(list.get(position).get("city"));
	}

}
