/*
 * Lists collected cars; each row shows a title, mileage, date, price, two flag badges and a
 * picture, and tapping a row opens HaocheDetailActivity with that car's id. getView reuses a
 * recycled row but looks up its child views again on every call, then rebinds every field from the
 * DataEntity at that position.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.entity.CollectCarBean;
import com.teltetix.haoChe.HaocheDetailActivity;

import java.util.List;

/**
 * 收藏条目
 *
 */
public class CollectCarAdapter extends BaseAdapter{
	private List<CollectCarBean.DataEntity> list;
	private Context context;
	public CollectCarAdapter(List<CollectCarBean.DataEntity> list,Context context){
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
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.collect_car_item, null);
			
		}
		RelativeLayout llItem = (RelativeLayout) convertView.findViewById(R.id.ll_item);
		LinearLayout llbtm=(LinearLayout) convertView.findViewById(R.id.ll_btm);
		
		TextView tvdistance=(TextView) convertView.findViewById(R.id.tv_distance);
		TextView tvyear=(TextView) convertView.findViewById(R.id.tv_year);
		TextView tvPrice=(TextView) convertView.findViewById(R.id.tv_price);
		TextView tvname=(TextView) convertView.findViewById(R.id.tv_name);
		ImageView imgpic=(ImageView) convertView.findViewById(R.id.img_pic);
		LinearLayout imgAttestation = (LinearLayout) convertView.findViewById(R.id.img_attestation);
		ImageView imgFactorage = (ImageView) convertView.findViewById(R.id.img_factorage);
		
		// A new listener is attached on every bind and reads the id from the row's tag rather than
		// capturing it; the tag is reset below, so a recycled row opens the car it currently
		// shows.
		llItem.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
	
				Intent intent = new Intent(context, HaocheDetailActivity.class);
				// The empty-string concatenation sends the id as a String extra, whatever type
				// getId returns.
				intent.putExtra("id", "" + v.getTag());
				context.startActivity(intent);
			}
		});

		CollectCarBean.DataEntity dataBean = list.get(position);
	
		llItem.setTag(dataBean.getId());//详情id
		// The bottom bar of the shared layout is always hidden in this list.
		llbtm.setVisibility(View.GONE);
		tvname.setText(dataBean.getIntroduce());
		// Mileage and price carry the 万 unit (ten thousand), so 3.5 is shown as "3.5万公里".
		tvdistance.setText(dataBean.getMileage() + "万公里");
		tvyear.setText(dataBean.getDate());
		tvPrice.setText(dataBean.getPrice() + "万");
		
		// A flag must be the string "1" to show its badge; null or any other value hides it, and
		// setting both states keeps recycled rows correct.
		if ("1".equals(dataBean.getFactorage())) {
			imgAttestation.setVisibility(View.VISIBLE);
		} else {
			imgAttestation.setVisibility(View.GONE);
		}
		if ("1".equals(dataBean.getAttestation())) {
			imgFactorage.setVisibility(View.VISIBLE);
		} else {
			imgFactorage.setVisibility(View.GONE);
		}
		MyBaseApplication.imageloader.displayImage(dataBean.getSurvey(), imgpic,MyBaseApplication.getInstence().getOptions());
		return convertView;
	}

}
