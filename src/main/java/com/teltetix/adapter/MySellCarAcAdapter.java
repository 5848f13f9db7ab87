/*
 * Lists cars a user has put up for sale, showing the cities, name, date, mileage and a condition
 * grade. getView inflates a row once, stores its views in a ViewHolder tag, and on every call
 * rebinds them from the DataBean at that position. The rank string "1" to "4" picks both a label
 * and how many of the four icons stay visible.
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
import com.teltetix.entity.SellCarBean;

import java.util.ArrayList;

public class MySellCarAcAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<SellCarBean.DataBean> sell_list;

	public MySellCarAcAdapter(Context context, ArrayList<SellCarBean.DataBean> sell_list) {
		this.context = context;
		this.sell_list = sell_list;

	}

	@Override
	public int getCount() {
		return sell_list.size();
	}

	@Override
	public Object getItem(int position) {
		return sell_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("deprecation")
	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		// The bean is fetched before the view check because both paths, new and recycled, bind
		// from it.
		SellCarBean.DataBean bean = sell_list.get(position);
		ViewHolder vh;
		if (contentView == null) {
			vh = new ViewHolder();
			contentView = LayoutInflater.from(context).inflate(
					R.layout.item_sellcar, null);
			vh.sell_city = (TextView) contentView.findViewById(R.id.sell_city);
			vh.che_city = (TextView) contentView.findViewById(R.id.che_city);
			vh.name_tv = (TextView) contentView.findViewById(R.id.name_tv);
			vh.data_tv = (TextView) contentView.findViewById(R.id.data_tv);
			vh.licheng_tv = (TextView) contentView
					.findViewById(R.id.licheng_tv);
			vh.condition_tv = (TextView) contentView
					.findViewById(R.id.condition_tv);
			vh.img1 = (ImageView) contentView.findViewById(R.id.img1);
			vh.img2 = (ImageView) contentView.findViewById(R.id.img2);
			vh.img3 = (ImageView) contentView.findViewById(R.id.img3);
			vh.img4 = (ImageView) contentView.findViewById(R.id.img4);
			contentView.setTag(vh);

		} else {
			vh = (ViewHolder) contentView.getTag();
		}

		vh.sell_city.setText(bean.getSell_city());
		vh.che_city.setText(bean.getCar_city());
		vh.name_tv.setText(bean.getName());
		vh.data_tv.setText(bean.getDate());
		vh.licheng_tv.setText(bean.getMileage());
		// Starts empty, so any rank outside "1" to "4" leaves the condition text blank, and the
		// icons keep the visibility the recycled row had.
		String rank_str = "";
		// Rank "1" shows all four icons, "2" shows three, "3" two and "4" one; for example, rank
		// "3" shows img1 and img2 with the label 一般.
		if (bean.getRank().equals("1")) {
			rank_str = "优秀";
			vh.img1.setVisibility(View.VISIBLE);
			vh.img2.setVisibility(View.VISIBLE);
			vh.img3.setVisibility(View.VISIBLE);
			vh.img4.setVisibility(View.VISIBLE);
		} else if (bean.getRank().equals("2")) {
			rank_str = "良好";
			vh.img1.setVisibility(View.VISIBLE);
			vh.img2.setVisibility(View.VISIBLE);
			vh.img3.setVisibility(View.VISIBLE);
			vh.img4.setVisibility(View.GONE);
		} else if (bean.getRank().equals("3")) {
			rank_str = "一般";
			vh.img1.setVisibility(View.VISIBLE);
			vh.img2.setVisibility(View.VISIBLE);
			vh.img3.setVisibility(View.GONE);
			vh.img4.setVisibility(View.GONE);
		} else if (bean.getRank().equals("4")) {
			rank_str = "较差";
			vh.img1.setVisibility(View.VISIBLE);
			vh.img2.setVisibility(View.GONE);
			vh.img3.setVisibility(View.GONE);
			vh.img4.setVisibility(View.GONE);
		}
		vh.condition_tv.setText(rank_str);
		return contentView;
	}

	class ViewHolder {
		/**
		 * Filled on first inflate so that later binds of a recycled row skip findViewById.
		 */
		private TextView sell_city, che_city, name_tv, data_tv, licheng_tv,
				condition_tv;
		private ImageView img1, img2, img3, img4;
	}

}
