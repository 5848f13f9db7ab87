/*
 * Shows in-progress orders as rows of the all-order layout, each bound from a map of string
 * fields. A row gets its service time, service type and car address, then a status label and
 * colour chosen from orderState and cancelReason. Only states "4", "5" and "6" set the status, and
 * for any other state the status view's text and colour are left as they were. orderState and
 * cancelReason must be non-null, since equals is called on them.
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

public class OrderDoingAdatper extends BaseAdapter{

	private List<Map<String, String>> list;
	private Context context;

	public OrderDoingAdatper(List<Map<String, String>> list, Context context) {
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_all_order, null);
		}

		// The views are looked up on every bind through the helper, because the row may have been
		// reused from another position.
		TextView tv_setTime = (TextView) ViewHolder.get(convertView,R.id.tv_setTime);
		TextView tv_show_clean = (TextView) ViewHolder.get(convertView,R.id.tv_show_clean);
		TextView tv_show_address = (TextView) ViewHolder.get(convertView,R.id.tv_show_address);
		TextView tv_show_staus = (TextView) ViewHolder.get(convertView,R.id.tv_show_staus);

		// 服务时间
		tv_setTime.setText("服务时间："+ list.get(position).get("orderTime"));

		// 清洗类型
		tv_show_clean.setText(list.get(position).get("service"));

		// 清洗地址
		tv_show_address.setText(list.get(position).get("carAddress"));

		//订单状态
	
		if (list.get(position).get("orderState").equals("4")) {
			//cancelReason不为空的订单显示为待处理
			if (!(list.get(position).get("cancelReason").equals(""))) {
				// In each of the three states, a non-empty cancelReason takes precedence and shows
				// the pending-handling label in the highlight colour, whatever the state's normal
				// label is.
				tv_show_staus.setTextColor(context.getResources().getColor(R.color.rigistor_top));
				tv_show_staus.setText("待处理");
			}else{
				// State "4" with no cancel reason reads as awaiting acceptance.
				tv_show_staus.setText("待接单");
				tv_show_staus.setTextColor(context.getResources().getColor(R.color.rigistor_top));
			}
			
		}else if(list.get(position).get("orderState").equals("5")){
			if (!(list.get(position).get("cancelReason").equals(""))) {
				tv_show_staus.setTextColor(context.getResources().getColor(R.color.rigistor_top));
				tv_show_staus.setText("待处理");
			}else{
				// State "5" with no cancel reason reads as awaiting service, in yellow from the
				// library's resources.
				tv_show_staus.setText("待服务");
				tv_show_staus.setTextColor(context.getResources().getColor(com.centaline.lib.R.color.yellow));
			}
		}else if (list.get(position).get("orderState").equals("6")) {
			if (!(list.get(position).get("cancelReason").equals(""))) {
				tv_show_staus.setTextColor(context.getResources().getColor(R.color.rigistor_top));
				tv_show_staus.setText("待处理");
			}else{
				// State "6" with no cancel reason reads as awaiting confirmation, in red from the
				// library's resources.
				tv_show_staus.setText("待确认");
				tv_show_staus.setTextColor(context.getResources().getColor(com.centaline.lib.R.color.red));
			}
			
		}
	
		return convertView;
	}

}
