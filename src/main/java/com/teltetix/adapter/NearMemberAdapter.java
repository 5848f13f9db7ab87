/*
 * Fills nearby-member rows from a list of string-keyed maps, one map per row. Each row shows an
 * avatar, nickname, order count, distance, an availability label and a star rating. Views come
 * from the helper ViewHolder.get on a row that may be recycled. Every key read with toString must
 * be present and non-null in the map, or the bind throws a NullPointerException.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.helper.ViewHolder;
import com.ta.utdid2.android.utils.StringUtils;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class NearMemberAdapter extends BaseAdapter {
	private Context context;
	private List<Map<String, Object>> alist;

	public NearMemberAdapter(List<Map<String, Object>> list, Context context) {
		this.alist = list;
		this.context = context;
	}

	@Override
	public int getCount() {

		return alist.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(final int position, View convertView,ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_show_nearmember, null);
		}
		
		// All seven views are fetched on every bind because the row may be a recycled one showing
		// another member.
		ImageView iv_show_near_member = (ImageView) ViewHolder.get(
				convertView, R.id.iv_show_near_member);
		TextView tv_show_near_name = (TextView) ViewHolder.get(convertView,
				R.id.tv_show_near_name);
		TextView tv_show_near_number = (TextView) ViewHolder.get(convertView,
				R.id.tv_show_near_number);
		TextView tv_distance = (TextView) ViewHolder.get(convertView,
				R.id.tv_distance);
		TextView tv_show__near_state = (TextView) ViewHolder.get(convertView,
				R.id.tv_show__near_state);
		TextView tv_show_near_menoy = (TextView) ViewHolder.get(convertView,R.id.tv_show_near_menoy);
		RatingBar ratingBar_show = (RatingBar) ViewHolder.get(convertView,R.id.ratingBar_show_near);
		// An empty smallIcon shows the bundled default drawable; any other value is handed to the
		// shared image loader as the image source, with the application's display options.
		if (StringUtils.isEmpty(alist.get(position).get("smallIcon").toString())) {
			iv_show_near_member.setImageResource(R.drawable.icon23);
		} else {
			MyBaseApplication.imageloader.displayImage(alist.get(position).get("smallIcon").toString(),iv_show_near_member,MyBaseApplication.getInstence().options);
		}
		//用户昵称
		tv_show_near_name.setText(alist.get(position).get("nickName").toString());
		//接单数
		tv_show_near_number.setText("接单："+alist.get(position).get("orderNum"));
		//获取距离
		tv_distance.setText(alist.get(position).get("distances").toString());
		//获取状态
		if (alist.get(position).get("canAcceptOrder").toString().equals("0")) {
			// Only a canAcceptOrder value of exactly "0" shows the idle label in the highlight
			// colour; any other value shows the busy label in gray.
			tv_show__near_state.setText("空闲");
			tv_show__near_state.setTextColor(context.getResources().getColor(R.color.rigistor_top));
		} else {
			tv_show__near_state.setText("忙碌");
			tv_show__near_state.setTextColor(context.getResources().getColor(R.color.gray_text));
		}
		
		// 获取评分
		if (Integer.parseInt(alist.get(position).get("allEvaluations").toString())==0) {
			// With no evaluations, allStars is used directly as the rating, which also keeps the
			// division below from running with a zero divisor.
			int grade = Integer.parseInt(alist.get(position).get("allStars").toString());
			ratingBar_show.setRating(grade);
		}else {
			// The rating is the mean star count: allStars 14 over allEvaluations 4 gives 3.5.
			Double starts = Double.parseDouble(alist.get(position).get("allStars").toString())/Double.parseDouble(alist.get(position).get("allEvaluations").toString());
			// Rounding half up to a whole number turns 3.5 into 4 stars and 3.25 into 3, so the
			// bar only ever shows whole stars.
			BigDecimal decimal = new BigDecimal(starts).setScale(0,BigDecimal.ROUND_HALF_UP);
			ratingBar_show.setRating((float) decimal.doubleValue());
		}
		
		return convertView;
	}
}
