/*
 * Lists car entries by setting each row's textView_car_name to the "car" value of the row's map.
 * MyBaseAdapter receives the same list and the layout id and takes care of everything else.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class BookCarAdapter extends MyBaseAdapter<String>{

	/**
	 * The same list given to the superclass, kept here typed as maps so that initView can read the
	 * car key by position.
	 */
	private List<Map<String, String>> list;
	
	public BookCarAdapter(List<Map<String, String>> list,Context context, int resourseId) {
		super(list, context, resourseId);
		this.list=list;
		
	}

	@Override
	protected void initView(View view,final int position) {
		
		TextView textView_car_name=ViewHolder.get(view, R.id.textView_car_name);
		textView_car_name.setText(list.get(position).get("car"));
	
	}

}
