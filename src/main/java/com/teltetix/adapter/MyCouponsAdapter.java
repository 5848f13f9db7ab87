/*
 * Binds coupon rows, either a "no coupon" choice or a coupon with a name, an amount, a background
 * chosen by that amount, and an expiry date or expired mark. Expiry is midnight of the start day
 * in seconds plus effectiveTime whole days, compared with the current time in seconds.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.FormartNum;
import com.teltetix.helper.ViewHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

public class MyCouponsAdapter extends MyBaseAdapter<Object> {
	private List<Map<String, Object>> list;
	private Context context;
	
	private int oneDay = 86400;//一天的秒数
	
	
	public MyCouponsAdapter(List<Map<String, Object>> list, Context context,int resourseId) {
		super(list, context,resourseId);
		this.list = list;
		this.context = context;
	}

@Override
protected void initView(View convertView, int position) {
	TextView textView_coupons = ViewHolder.get(convertView,R.id.tv_coupons);
	TextView textView_coupons_timelimit = ViewHolder.get(convertView,R.id.textView_coupons_timelimit);
	TextView tv_money = ViewHolder.get(convertView, R.id.tv_coupons_money);//金额
	ImageView img_tips = ViewHolder.get(convertView,R.id.coupons_img_tips);
	LinearLayout lay_bgLayout = ViewHolder.get(convertView,R.id.coupons_lay_bg);
	LinearLayout coupons_lay_money = ViewHolder.get(convertView,R.id.coupons_lay_money);
	
	// A title equal to the string "null" marks the option of using no coupon, so its timing, money
	// and tip views are hidden.
	if(list.get(position).get("title").equals("null")){
		textView_coupons_timelimit.setVisibility(View.GONE);
		textView_coupons.setText("不选择优惠券");
		lay_bgLayout.setBackgroundResource(R.drawable.coupons_bg6);
		coupons_lay_money.setVisibility(View.GONE);
		img_tips.setVisibility(View.GONE);
	}else{
		coupons_lay_money.setVisibility(View.VISIBLE);
		textView_coupons_timelimit.setVisibility(View.VISIBLE);
		//获取优惠券领取时间
		long startTime = Long.parseLong(list.get(position).get("startTime").toString());
		long allTime = 0;
		
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd");
		Date date = null;
		
		try {
			 // Formatting startTime as a yyyy-MM-dd date and parsing it back drops the time of
			 // day, so the count starts at that day's midnight. If parsing fails, allTime stays 0
			 // and expiry is counted from zero.
			 date = sdr.parse(DateUtil.getDateToStrings(startTime));
			
			allTime = date.getTime()/1000;
			
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		
		// Amounts below 10 use bg3, 10 up to under 20 use bg2, and 20 or more use bg4; an expired
		// coupon then replaces this with bg5.
		if(FormartNum.toDouble(list.get(position).get("money").toString(), 0)<10){
			lay_bgLayout.setBackgroundResource(R.drawable.coupons_bg3);
		}else if(FormartNum.toDouble(list.get(position).get("money").toString(), 0)<20){
			lay_bgLayout.setBackgroundResource(R.drawable.coupons_bg2);
		}else{
			lay_bgLayout.setBackgroundResource(R.drawable.coupons_bg4);
		}
		
		int day = Integer.parseInt(list.get(position).get("effectiveTime").toString());
		long now = Long.parseLong(DateUtil.getTimeStamp());
		
		// Example: a start midnight of 1,000,000 s with effectiveTime 7 gives 1,000,000 + 7 ×
		// 86,400 = 1,604,800 s.
		allTime = allTime + oneDay*day;
		
		Log.i("-----allTime---->", "-allTime-"+allTime+"now-"+now/1000);
		String expiryDate = DateUtil.getDateToStrings(allTime);
		
		// now is divided by 1000 to match allTime's seconds, so a coupon counts as expired from
		// the expiry second on. Text colors are set in both branches so recycled rows do not keep
		// gray text.
		if(now/1000>=allTime){
			lay_bgLayout.setBackgroundResource(R.drawable.coupons_bg5);
			textView_coupons_timelimit.setText("已过期");
			textView_coupons.setTextColor(context.getResources().getColor(R.color.gray_text));
			textView_coupons_timelimit.setTextColor(context.getResources().getColor(R.color.gray_text));
			img_tips.setVisibility(View.VISIBLE);
		}else{
			textView_coupons_timelimit.setText("到期时间："+expiryDate);
			textView_coupons.setTextColor(context.getResources().getColor(R.color.black));
			textView_coupons_timelimit.setTextColor(context.getResources().getColor(R.color.black));
			img_tips.setVisibility(View.GONE);
		}
		textView_coupons.setText(list.get(position).get("couponName").toString());
	
		tv_money.setText(list.get(position).get("money").toString());
	}
}
}
