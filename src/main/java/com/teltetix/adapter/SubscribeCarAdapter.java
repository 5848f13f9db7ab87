/*
 * Builds the booking form rows from maps with "info", "txt" and "icon" keys. A row whose info is
 * the text "null" becomes an edit box filled from txt, and that box is passed out through
 * EditextLinstenner. Every other row shows its info text, in gray while it is one of four prompts
 * and in black otherwise. The icon comes from looking up the drawable named by "icon". A
 * HodlerBook stored as each row's tag caches the row's views for reuse.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.myView.MyEditText;

import java.util.List;
import java.util.Map;

public class SubscribeCarAdapter extends BaseAdapter{
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * This listener must be set before any edit row is bound, since getView calls it without a
	 * null check.
	 */
	private EditextLinstenner edLinstenner;
	public void setEdLinstenner(EditextLinstenner edLinstenner) {
		this.edLinstenner = edLinstenner;
	}

	// 编辑框的接口，只有一个抽象方法，用于将编辑框传出去。
	public interface EditextLinstenner {
		/**
		 * Receives the edit box of each edit row bound, so the caller can read or watch its text.
		 */
		void getEditext(EditText subscribe_car_edit);
	}

	public SubscribeCarAdapter(List<Map<String, String>> list, Context context) {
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
	public View getView(int position, View view, ViewGroup parent) {
		HodlerBook hodler = null;
		// A new row gets its HodlerBook filled and tagged; a recycled row reads the holder back
		// from its tag.
		if (view == null) {
			hodler = new HodlerBook();
			view = LayoutInflater.from(context).inflate(
					R.layout.subscribe_car_item, null);
			hodler.editText_car_stop = (MyEditText) view.findViewById(R.id.editText_car_stop);
			hodler.imageView_subscribeCar_icon = (ImageView) view
					.findViewById(R.id.imageView_subscribeCar_icon);
			hodler.linear_car_show = (LinearLayout) view
					.findViewById(R.id.linear_car_show);
			hodler.textView_self_info = (TextView) view
					.findViewById(R.id.textView_self_info);
			view.setTag(hodler);
		} else {
			hodler = (HodlerBook) view.getTag();
		}
		// This compares against the text "null", not a null reference, and info itself must be
		// non-null or the call throws.
		if (list.get(position).get("info").equals("null")) {
			// Both views' visibility is set on each branch because a reused row may still show the
			// other layout.
			hodler.linear_car_show.setVisibility(View.GONE);
			hodler.editText_car_stop.setVisibility(View.VISIBLE);
			hodler.editText_car_stop.setText(list.get(position).get("txt"));
			//将我们的编辑文本框自定义控件传出去
			edLinstenner.getEditext(hodler.editText_car_stop);

		} else {
			hodler.linear_car_show.setVisibility(View.VISIBLE);
			hodler.editText_car_stop.setVisibility(View.GONE);
			hodler.textView_self_info.setText(list.get(position).get("info"));
			
			// These four strings are the unfilled prompts for contact, plate number, parking
			// address and service time, and they show gray; any other text counts as a filled
			// value and shows black.
			if (list.get(position).get("info").equals("您的联系方式")||list.get(position).get("info").equals("您的车牌号码")||list.get(position).get("info").equals("车辆停放地址")||list.get(position).get("info").equals("选择服务时间")) {
				hodler.textView_self_info.setTextColor(context.getResources().getColor(R.color.gray_text));
			}else {
				hodler.textView_self_info.setTextColor(context.getResources().getColor(R.color.black));
			}

		}
		
		// 获取所在位置的icon
		int id = context.getResources().getIdentifier(
				list.get(position).get("icon"), "drawable",
				context.getPackageName());
		// 设置图标
		hodler.imageView_subscribeCar_icon.setImageResource(id);
		return view;
	}

	/**
	 * Caches one row's four views; instances exist only as row tags set in getView.
	 */
	class HodlerBook {
		TextView textView_self_info;

		MyEditText editText_car_stop;
		ImageView imageView_subscribeCar_icon;
		LinearLayout linear_car_show;

	}

}
