/*
 * Lists recommended cars from a car-detail response. Each row is inflated from the details item
 * layout when no row can be reused, and its views are looked up again on every bind. The row
 * container carries the car id as its tag, and its click listener opens the car detail screen with
 * that id as the "id" extra. Each bind also hides the bottom section, shows or hides two badges
 * and loads the survey image through the shared image loader.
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
import android.widget.TextView;

import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.entity.CarDetailBean;
import com.teltetix.haoChe.HaocheDetailActivity;

import java.util.List;

public class RecommandCarAdapter extends BaseAdapter {

    private List<CarDetailBean.DataEntity.RecommendEntity> list;
    private Context context;
    public RecommandCarAdapter(List<CarDetailBean.DataEntity.RecommendEntity> list,Context context){
        this.list=list;
        this.context=context;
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
    public View getView(int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView =LayoutInflater.from(context).inflate(R.layout.details_item,null);
        }
        LinearLayout llItem=(LinearLayout)convertView.findViewById(R.id.ll_item);
        LinearLayout llbtm=(LinearLayout)convertView.findViewById(R.id.ll_btm);
        TextView tvdistance=(TextView)convertView.findViewById(R.id.tv_distance);
        TextView tvyear=(TextView)convertView.findViewById(R.id.tv_year);
        TextView tvPrice=(TextView)convertView.findViewById(R.id.tv_price);
        TextView tvname=(TextView)convertView.findViewById(R.id.tv_name);
        ImageView imgpic=(ImageView)convertView.findViewById(R.id.img_pic);
        LinearLayout imgAttestation=(LinearLayout)convertView.findViewById(R.id.img_attestation);
        ImageView imgFactorage=(ImageView)convertView.findViewById(R.id.img_factorage);
        // A new listener is set on every bind. It reads the id from the clicked view's tag at
        // click time, so a recycled row opens the car it is showing now.
        llItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,HaocheDetailActivity.class);
                // Concatenating with an empty string turns the tag into a String, so a null id is
                // sent as the text "null".
                intent.putExtra("id",""+v.getTag());
                context.startActivity(intent);
            }
        });
        CarDetailBean.DataEntity.RecommendEntity bean=list.get(position);
        // The tag must be refreshed on every bind, because the click listener reads the id only
        // from this tag.
        llItem.setTag(bean.getId());
        llbtm.setVisibility(View.GONE);
        tvname.setText(bean.getIntroduce());
        // Mileage and price get the ten-thousand unit suffix, so a mileage of 3.5 shows as
        // "3.5万公里" and a price of 12 as "12万".
        tvdistance.setText(bean.getMileage()+"万公里");
        tvyear.setText(bean.getDate()+" / ");
        tvPrice.setText(bean.getPrice()+"万");
        // Each badge shows only when its flag equals exactly "1"; null or any other value hides
        // it. Calling equals on the literal means a null flag is not a problem.
        if("1".equals(bean.getFactorage())){
            imgAttestation.setVisibility(View.VISIBLE);
        }else{
            imgAttestation.setVisibility(View.GONE);
        }
        if("1".equals(bean.getAttestation())){
            imgFactorage.setVisibility(View.VISIBLE);
        }else{
            imgFactorage.setVisibility(View.GONE);
        }
        // The image source is the survey value, shown with the application's display options.
        MyBaseApplication.imageloader.displayImage(bean.getSurvey(), imgpic, MyBaseApplication.getInstence().getOptions());
        return convertView;
    }
}
