/*
 * Lists the traffic violations held by one WZBaseBean. The adapter keeps the bean, not a list, and
 * reads getWzList() in each of getCount, getItem and getView. Each row shows time, place and
 * content as they are given, and wraps the fine and the points in fixed labels. Rows reuse a
 * HolderWz kept in the row view's tag.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.carwashing.WZBaseBean;
import com.teltetix.carwashing.WZBean;

/**
 * 违章记录: 时间、地点、违章内容、罚款和扣分。
 */
public class RTAAdapter extends BaseAdapter {
	private Context context;
	private WZBaseBean wzBaseBean;

	public RTAAdapter(Context context, WZBaseBean wzBaseBean) {
		this.context = context;
		this.wzBaseBean = wzBaseBean;
	}

	@Override
	public int getCount() {
		// The row count comes from the same getWzList() that getView indexes into. The positions
		// the list asks for therefore stay within that list while it is unchanged.
		return wzBaseBean.getWzList().size();
	}

	@Override
	public Object getItem(int position) {
		return wzBaseBean.getWzList().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderWz holder;
		if (convertView == null) {
			holder = new HolderWz();
			convertView = LayoutInflater.from(context).inflate(R.layout.rta_item, null);
			holder.tv_wz_time = (TextView) convertView.findViewById(R.id.tv_wz_time);
			holder.tv_wz_address = (TextView) convertView.findViewById(R.id.tv_wz_address);
			holder.tv_wz_content = (TextView) convertView.findViewById(R.id.tv_wz_content);
			holder.tv_wz_price = (TextView) convertView.findViewById(R.id.tv_wz_price);
			holder.tv_wz_score = (TextView) convertView.findViewById(R.id.tv_wz_score);
			// The tag keeps the holder so a recycled row skips the five findViewById lookups.
			convertView.setTag(holder);
		} else {
			holder = (HolderWz) convertView.getTag();
		}
		WZBean wz = wzBaseBean.getWzList().get(position);
		holder.tv_wz_time.setText(wz.getTime());
		holder.tv_wz_address.setText(wz.getAddress());
		holder.tv_wz_content.setText(wz.getContent());
		// Values are joined into fixed text. For example, a price of 200 and a score of 3 show as
		// 罚款：200元 and 扣分：3分.
		holder.tv_wz_price.setText("罚款：" + wz.getPrice() + "元");
		holder.tv_wz_score.setText("扣分：" + wz.getScore() + "分");
		return convertView;
	}

	class HolderWz {
		TextView tv_wz_time, tv_wz_address, tv_wz_content, tv_wz_price, tv_wz_score;
	}
}
