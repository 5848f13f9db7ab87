/*
 * Binds each collected provider's row: avatar, nickname, order count and a star rating. The rating
 * is the raw "allStars" value when there are no evaluations; otherwise it is the average stars per
 * evaluation, rounded half up to a whole star.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.ViewHolder;
import com.teltetix.myView.MyIconView;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public class MyCollectAdapter extends MyBaseAdapter<Object> {
	private List<Map<String, Object>> list;
	private Context context;

	public MyCollectAdapter(List<Map<String, Object>> list, Context context,int resourseId) {
		super(list, context,resourseId);
		this.list = list;
		this.context = context;
	}

@Override
protected void initView(View convertView, int position) {
	TextView textView_nickname = ViewHolder.get(convertView,R.id.textView_nickname);
	TextView textView_get_count = ViewHolder.get(convertView,R.id.textView_get_count);
	LinearLayout linear_grade =  ViewHolder.get(convertView,R.id.Linear_grade);
	MyIconView myIconView_collect_icon = ViewHolder.get(convertView,R.id.myIconView_collect_icon);
	// Values are read through toString, so "smallIcon" and "nickName" must be present; a missing
	// key throws.
	StartLoadImage.disPlay(list.get(position).get("smallIcon").toString(),myIconView_collect_icon, R.drawable.log_image,true,false);
	textView_nickname.setText(list.get(position).get("nickName").toString());
	textView_get_count.setText("接单："+list.get(position).get("orderNum"));
	//设置等级
	RatingBar ratingBar_grade = ViewHolder.get(convertView,R.id.ratingBar_grade);
	
	// With zero evaluations the division is skipped and allStars is used as is, which avoids
	// dividing by zero.
	if(Integer.parseInt(list.get(position).get("allEvaluations").toString())==0){
		int grade = Integer.parseInt(list.get(position).get("allStars").toString());//星数
		ratingBar_grade.setRating(grade);
	}else{
		// Example: 14 stars over 4 evaluations gives 3.5, which rounds to 4 stars; 13 over 4 gives
		// 3.25, which rounds to 3.
		double grade = Double.parseDouble(list.get(position).get("allStars").toString())/Double.parseDouble(list.get(position).get("allEvaluations").toString());
		BigDecimal starts = new BigDecimal(grade);
		// 保留整数，四舍五入模式
		BigDecimal roundstarts = starts.setScale(0,BigDecimal.ROUND_HALF_UP);  
		ratingBar_grade.setRating((float)roundstarts.doubleValue());//星数
	}
	
}
}
