/*
 * Feeds a list view one row per review map. Each row fills the item_showall_appraise layout with a
 * masked platformId, the evaluation time, the content text, a star rating and an avatar. Every map
 * must hold all of these keys, because each value is read through toString() and a missing one
 * throws NullPointerException.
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

import com.teltetix.carwashing.R;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class AllAppraiseAdatper extends BaseAdapter
{

	private List<Map<String, Object>> list;
	private Context context;

	public AllAppraiseAdatper(List<Map<String, Object>> list, Context context)
	{
		super();
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount()
	{
		return this.list.size();
	}

	@Override
	public Object getItem(int position)
	{
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// Inflates only when no recycled row is offered; ViewHolder.get then fetches the child
		// views from whichever row is used.
		if (convertView==null) {
			convertView=LayoutInflater.from(context).inflate(R.layout.item_showall_appraise, null);
		}
		 TextView tv_showId=ViewHolder.get(convertView, R.id.tv_showId);
		 TextView tv_showAppraiseTime=ViewHolder.get(convertView, R.id.tv_showAppraiseTime);
		 TextView tv_showAppraiseText=ViewHolder.get(convertView, R.id.tv_showAppraiseText);
		 ImageView MyIconView_showAllappraise=ViewHolder.get(convertView, R.id.MyIconView_showAllappraise);
		 RatingBar ratingBar_show_appraise=ViewHolder.get(convertView, R.id.ratingBar_show_appraise);
		
		 // An 11-character platformId is masked to its first 3 and last 4 characters, so
		 // 12345678901 becomes 123****8901. Other lengths are shown unchanged.
		 String  mphone=list.get(position).get("platformId").toString();
         if(list.get(position).get("platformId").toString().length()==11){
        	mphone=mphone.substring(0, 3)+"****"+mphone.substring(mphone.length()-4, mphone.length());
        }
		tv_showId.setText(mphone);
		tv_showAppraiseTime.setText(list.get(position).get("evaluationTime").toString());
		tv_showAppraiseText.setText(list.get(position).get("content").toString());
		// stars is parsed from its text form, so "4" gives a rating of 4.0; non-numeric text
		// throws NumberFormatException.
		ratingBar_show_appraise.setRating(Float.valueOf(list.get(position).get("stars").toString()));
        
		// log_image is the fallback drawable passed to StartLoadImage for the avatar.
		StartLoadImage.disPlay(list.get(position).get("headIcon").toString(),MyIconView_showAllappraise, R.drawable.log_image, false, true);
		
		return convertView;
	}

}
