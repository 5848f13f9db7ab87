/*
 * Builds the rows of a settings-style list from maps of string flags. Each row gets a title, an
 * optional arrow, a toggle, an update icon and a version label, and each of these is shown or
 * hidden by its own "true" or other value. Every bind hands the row's toggle, tagged with its
 * position, to the registered IToggleButtonListenner, and reads the version list through
 * OpenLocalConfig to fill the version label.
 */
package com.teltetix.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.teltetix.MyInterface.IToggleButtonListenner;
import com.teltetix.base.MyBaseAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.ViewHolder;

import java.util.List;
import java.util.Map;

public class MoreAdapter extends MyBaseAdapter<String> {
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Must be set before the list draws any row, because initView calls it for every row without a
	 * null check.
	 */
	private IToggleButtonListenner toggleButtonListenner;
	
	private List<Map<String, String>> version;
	private String versionName;
	
	
	
	public void setToggleButtonListenner(IToggleButtonListenner toggleButtonListenner) {
		this.toggleButtonListenner = toggleButtonListenner;
	}
	public MoreAdapter(List<Map<String, String>> list,Context contexts,int resourseId){
		super(list, contexts,resourseId);
		this.list = list;
		this.context = contexts;
	}

@Override
protected void initView(View convertView, int position) {
	ImageView imageView_right = ViewHolder.get(convertView,R.id.imageView_right);
	ImageView  iv_showUpdataIcon= ViewHolder.get(convertView, R.id.iv_showUpdataIcon);
	
	LinearLayout linear_back = ViewHolder.get(convertView,R.id.linear_back);

	ToggleButton mTogBtn_wash_trim = ViewHolder.get(convertView,R.id.mTogBtn_wash_trim);
	TextView textView_selfItem_info = ViewHolder.get(convertView,R.id.textView_selfItem_info);
	TextView tv_updataVersion = ViewHolder.get(convertView, R.id.tv_updataVersion);
	
	// The tag is the row position, so the listener can tell which row's toggle fired.
	mTogBtn_wash_trim.setTag(position);
	toggleButtonListenner.exposeToggleButton(mTogBtn_wash_trim);
	version = OpenLocalConfig.openVersion(context);
	// The last entry whose "key" is "3" wins; if none matches, versionName keeps whatever an
	// earlier bind found.
	for(int i = 0;i<version.size();i++){
		if(version.get(i).get("key").equals("3")){
			versionName = version.get(i).get("version");
		}
	}
	
	//-----------控制切换背景
	// Every row starts from the plain text color, so row 1's color does not carry over to a
	// recycled view.
	textView_selfItem_info.setTextColor(context.getResources().getColor(R.color.black));
	// Only rows 0, 1, 2 and 5 show linear_back; every other row hides it.
	if(position==0 || position==1||position==2 || position==5){
		linear_back.setVisibility(View.VISIBLE);
		if(position==1){
			 // Row 1 gets a special text color.
			 textView_selfItem_info.setTextColor(context.getResources().getColor(R.color.rigistor_top));
		}
	}else{
		linear_back.setVisibility(View.GONE);
	}
	
	
	textView_selfItem_info.setText(list.get(position).get("title"));
	// Each flag is compared with "true", so a map missing "right", "check", "show", "updataIcon"
	// or "updataVersion" throws, and any other value counts as false.
	if (list.get(position).get("right").equals("true")) {
		imageView_right.setVisibility(View.VISIBLE);
	}else {
		imageView_right.setVisibility(View.GONE);
	}
	
	if (list.get(position).get("check").equals("true")) {
		mTogBtn_wash_trim.setChecked(true);
	}else {
		mTogBtn_wash_trim.setChecked(false);
	}
	
	if (list.get(position).get("show").equals("true")) {
		mTogBtn_wash_trim.setVisibility(View.VISIBLE);
	}else {
		mTogBtn_wash_trim.setVisibility(View.GONE);
	}
	
	// INVISIBLE keeps the hidden icon's space in the row, unlike GONE.
	if (list.get(position).get("updataIcon").equals("true")) {
		iv_showUpdataIcon.setVisibility(View.VISIBLE);
	}else {
		iv_showUpdataIcon.setVisibility(View.INVISIBLE);
	}
	
	//控制显示
	if (list.get(position).get("updataVersion").equals("true")) {
		tv_updataVersion.setVisibility(View.VISIBLE);
		tv_updataVersion.setText("最新版本v"+versionName);
	}else {
		tv_updataVersion.setVisibility(View.INVISIBLE);
		tv_updataVersion.setText("最新版本v"+versionName);
	}
}

}
