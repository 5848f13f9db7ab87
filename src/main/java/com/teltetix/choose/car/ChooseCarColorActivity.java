/*
 * Shows a fixed list of thirteen color names in a grid and returns the tapped name as its result;
 * the back control finishes without a result. Font scaling is pinned by resetting the
 * configuration in getResources, and page statistics are reported to the stats service on resume
 * and pause.
 */
package com.teltetix.choose.car;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择车辆颜色: AddCarActivity、CarWithFriendActivity 以请求码 3 打开，点选的颜色以结果码 6、
 * extra "color" 返回。
 */
public class ChooseCarColorActivity extends Activity{
	
	private GridView gridView_car_color;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_car_color);
		list = new ArrayList<String>();
		// The order here is the grid order, and a tapped position indexes straight into list, so
		// reordering changes both what is shown and what is returned.
		String[] data = { "白色", "黑色", "银色", "灰色", "红色", "蓝色", "黄色", "绿色",
				"棕色", "橙色", "紫色", "金色", "其他" };
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
		
		gridView_car_color = (GridView)findViewById(R.id.gridView_car_color);
		gridView_car_color.setAdapter(new ArrayAdapter<String>(
				ChooseCarColorActivity.this, R.layout.car_color_iem, R.id.textView_color, list));
		gridView_car_color.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				intent.putExtra("color", list.get(position));
				// resultCode_color is an instance field declared further down; it is set when the
				// object is constructed, so it already holds 6 by the time any click happens.
				setResult(resultCode_color, intent);
				finish();
			}
		});
	}
	
	public void btnOnclick(View view){
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;

		}
	}
	
	private final int resultCode_color = 6;
	
	@Override
	public Resources getResources() {// 重写getResources方法，不让字体大小跟随系统的变化而变化
		Resources res = super.getResources();
		Configuration config = new Configuration();
		// setToDefaults sets fontScale back to 1, so text sizes ignore the system font setting;
		// this runs on every getResources call.
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
