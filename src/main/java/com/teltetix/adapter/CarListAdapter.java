/*
 * Shows the user's cars, one row per CarInfoEntity, with plate, car type and query city. The
 * default label is shown only for the car whose is_on is "1". The list is held by reference, not
 * copied, so the caller changes it and then calls notifyDataSetChanged to refresh. Rows reuse a
 * HolderCar kept in the row view's tag.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltetix.carwashing.CarInfoEntity;
import com.teltetix.carwashing.R;

import java.util.ArrayList;

/**
 * 我的车辆: 车牌号、车型、查询城市，默认车辆(is_on 为 "1")标出“默认”。
 */
public class CarListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<CarInfoEntity> list;

	public CarListAdapter(Context context, ArrayList<CarInfoEntity> list) {
		this.context = context;
		this.list = list;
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
		HolderCar holder;
		if (convertView == null) {
			holder = new HolderCar();
			convertView = LayoutInflater.from(context).inflate(R.layout.car_list_item, null);
			holder.tv_car_number = (TextView) convertView.findViewById(R.id.tv_car_number);
			holder.tv_car_type = (TextView) convertView.findViewById(R.id.tv_car_type);
			holder.tv_car_city = (TextView) convertView.findViewById(R.id.tv_car_city);
			holder.tv_car_default = (TextView) convertView.findViewById(R.id.tv_car_default);
			// The tag carries the holder, so a recycled row reuses its four looked-up views.
			convertView.setTag(holder);
		} else {
			holder = (HolderCar) convertView.getTag();
		}
		CarInfoEntity car = list.get(position);
		holder.tv_car_number.setText(car.getCar_id());
		holder.tv_car_type.setText(car.getCar_type());
		holder.tv_car_city.setText(car.getCity_name());
		// "1".equals(...) treats a null is_on as not default. GONE takes the label's space away,
		// and both cases are set because rows are recycled.
		holder.tv_car_default.setVisibility("1".equals(car.getIs_on()) ? View.VISIBLE : View.GONE);
		return convertView;
	}

	class HolderCar {
		/**
		 * The four TextViews of one row, found once when the row is inflated.
		 */
		TextView tv_car_number, tv_car_type, tv_car_city, tv_car_default;
	}
}
