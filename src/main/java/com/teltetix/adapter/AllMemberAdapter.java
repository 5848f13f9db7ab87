/*
 * Feeds a list view one row per map. Each row fills the item_show_allmember layout with an icon, a
 * name, an order count, a distance, an order-acceptance state colour and a star rating. getItem
 * returns the row map itself and getItemId returns the position. The rating is either allStars
 * taken directly or, when evaluations exist, the rounded average per evaluation.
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

/**
 * 周边洗车行分类列表
 */
public class AllMemberAdapter extends BaseAdapter 
{
    private List<Map<String, Object>> list;
    private Context context;

    public AllMemberAdapter(List<Map<String, Object>> list, Context context)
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
    public Object getItem(final int position)
    {
        return this.list.get(position);
    }

    @Override
    public long getItemId(final int position)
    {
        return position;
    }
        
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflates only when no recycled row is supplied.
        if (convertView == null)
        {
            convertView = LayoutInflater.from(this.context).inflate(R.layout.item_show_allmember, null);
        }
        final ImageView iv_showmember = ViewHolder.get(convertView, R.id.iv_show_member);
        final TextView tv_show_name = ViewHolder.get(convertView, R.id.tv_show_name);
        final TextView tv_showAllWasherDistance = ViewHolder.get(convertView, R.id.tv_showAllWasherDistance);
        final TextView tv_show_number = ViewHolder.get(convertView, R.id.tv_show_number);
        final TextView tv_show_state = ViewHolder.get(convertView, R.id.tv_show_state);
        final TextView tv_show_allwasher_state = ViewHolder.get(convertView, R.id.tv_show_allwasher_state);
        final TextView tv_show_menoy = ViewHolder.get(convertView, R.id.tv_show_menoy);
        final RatingBar ratingBar_show_all = ViewHolder.get(convertView, R.id.ratingBar_show_all);
        
        // An empty smallIcon shows the bundled log_image drawable. Otherwise the application's
        // shared image loader fetches the URL using its shared display options.
        if(StringUtils.isEmpty(list.get(position).get("smallIcon").toString())){
        	iv_showmember.setImageResource(R.drawable.log_image);
		}else{
			MyBaseApplication.getInstence().imageloader.displayImage(list.get(position).get("smallIcon").toString(), iv_showmember, MyBaseApplication.getInstence().options);
		}
        tv_show_name.setText(list.get(position).get("nickName").toString());
        tv_show_number.setText(""+list.get(position).get("orderNum").toString());
        tv_showAllWasherDistance.setText(list.get(position).get("distances").toString());
        // A canAcceptOrder of "0" colours the state text with rigistor_top, and any other value
        // uses gray_text. The key must be present, because toString() is called on its value.
        if (list.get(position).get("canAcceptOrder").toString().equals("0"))
        {
        	tv_show_allwasher_state.setText("");
        	tv_show_allwasher_state.setTextColor(this.context.getResources().getColor(R.color.rigistor_top));
		}else {
			tv_show_allwasher_state.setText("");
			tv_show_allwasher_state.setTextColor(this.context.getResources().getColor(R.color.gray_text));
		}
        // With no evaluations, allStars is shown as it is and must parse as an integer.
        if(Integer.parseInt(list.get(position).get("allEvaluations").toString())==0){
        	int grade=Integer.parseInt(list.get(position).get("allStars").toString());
        	ratingBar_show_all.setRating(grade);
        }
        else{
        double  grade= Double.parseDouble(list.get(position).get("allStars").toString())/Double.parseDouble(list.get(position).get("allEvaluations").toString());  // 4/5=0.8
        // Rounds the average to a whole star, with halves going up: allStars 14 over 4 evaluations
        // gives 3.5, shown as 4 stars, while 13 over 4 gives 3.25, shown as 3.
        BigDecimal starts = new BigDecimal(grade).setScale(0, BigDecimal.ROUND_HALF_UP);
        ratingBar_show_all.setRating((float) starts.doubleValue());
        }
        return convertView;
    }

}
