/*
 * Binds wish entries to list rows, one row per element of the list passed in, which the adapter
 * keeps by reference. Each new row is inflated from the report item layout. A holder with its four
 * text views is stored as the row's tag, so a recycled row skips the view lookups.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.entity.WishBean;

import java.util.ArrayList;

public class MyWishAcAdapter extends BaseAdapter{
	
	private Context context;
	private ArrayList<WishBean.DataBean> wish_list;
	
	public MyWishAcAdapter(Context context,ArrayList<WishBean.DataBean> wish_list) {
		this.context = context;
		this.wish_list = wish_list;
	}

	@Override
	public int getCount() {
		return wish_list.size();
	}

	@Override
	public Object getItem(int position) {
		return wish_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		WishBean.DataBean mDataBean = wish_list.get(position);
		// A null convertView means no row is available for reuse, so a new one is inflated and its
		// holder built; otherwise the holder saved earlier is read back from the tag.
		ViewHolder holder = null;
		if(convertView == null){
			holder = new ViewHolder();
			convertView= LayoutInflater.from(context).inflate(R.layout.item_report, null);
			
			holder.tv_info = (TextView) convertView.findViewById(R.id.tv_info);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			holder.tv_need = (TextView) convertView.findViewById(R.id.tv_need);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			
			// The tag set here is what the else branch casts back to ViewHolder, so every row this
			// adapter inflates must get it.
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The field names do not match the views: goal goes into tv_info, budget into tv_money,
		// info into tv_need and mobile into tv_phone.
		holder.tv_info.setText(mDataBean.getGoal());
		holder.tv_money.setText(mDataBean.getBudget());
		holder.tv_need.setText(mDataBean.getInfo());
		holder.tv_phone.setText(mDataBean.getMobile());
		return convertView;
	}
	
	/**
	 * Caches the four text views of one inflated row so they are looked up only once per row.
	 */
	class ViewHolder{
		private TextView tv_info,tv_money,tv_need,tv_phone;
	}

}
