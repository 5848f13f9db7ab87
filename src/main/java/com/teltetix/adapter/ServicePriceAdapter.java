/*
 * Binds service-name and price rows inside the shared base adapter, which calls initView once for
 * each row it binds. Each bind tags the row's toggle with its position, sets the toggle's checked
 * state from the service name and then gives the toggle to the registered listener. The listener
 * must be set through the setter before the first row is bound, because initView calls it without
 * a null check.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltetix.MyInterface.IToggleButtonListenner;
import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class ServicePriceAdapter extends MyBaseAdapter<String> {

	private IToggleButtonListenner toggleButtonListenner;
	/**
	 * This field holds the same list that was passed to the superclass and is used to read each
	 * row's map entries by key.
	 */
	private List<Map<String, String>> list;

	public void setToggleButtonListenner(
			IToggleButtonListenner toggleButtonListenner) {
		this.toggleButtonListenner = toggleButtonListenner;
	}

	public ServicePriceAdapter(List<Map<String, String>> list, Context context,
			int resourseId) {
		super(list, context, resourseId);
		this.list = list;
	}

	@Override
	protected void initView(View convertView, final int position) {

		TextView tv_showService = (TextView) ViewHolder.get(convertView,
				R.id.tv_showService);
		TextView tv_showPrice = (TextView) ViewHolder.get(convertView,
				R.id.tv_showPrice);
		ToggleButton tb_choosePrice = (ToggleButton) ViewHolder.get(
				convertView, R.id.tb_choosePrice);
		tv_showService.setText(list.get(position).get("serviceName"));
		// The price is wrapped in full-width brackets with a yuan sign, so "30" shows as "（￥30）".
		tv_showPrice.setText("（￥"+list.get(position).get("servicePrice")+"）");
		// ToggleButton的默认选中
		tb_choosePrice.setTag(position);
		// Two named services start checked and every other service starts unchecked. The state is
		// set on both branches so a recycled toggle does not keep its old checked state.
		if (list.get(position).get("serviceName").equals("外观水蜡精洗") || list.get(position).get("serviceName").equals("内饰清洗")) {
			tb_choosePrice.setChecked(true);
		} else {
			tb_choosePrice.setChecked(false);
		}
		
		// 将带有位置标记的ToggleButton交给外部监听者
		toggleButtonListenner.exposeToggleButton(tb_choosePrice);
	}

}
