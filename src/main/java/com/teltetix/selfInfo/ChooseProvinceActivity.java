/*
 * Shows a grid of 33 one-character region abbreviations. When one is tapped, it is returned to the
 * caller as the "province" extra with result code 5. The back button closes the screen without
 * setting a result.
 */
package com.teltetix.selfInfo;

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

public class ChooseProvinceActivity extends Activity{
	
	private GridView listView_car_province;
	private List<String> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_province);
		list = new ArrayList<String>();
		// The array order sets the grid order, so 沪 appears first.
		String[] data = { "沪", "京", "皖", "苏", "浙", "豫", "鲁", "津", "粤", "冀", "晋",
				"湘", "鄂", "赣", "陕", "渝", "川", "宁", "辽", "吉", "黑", "蒙", "青", "甘",
				"闽", "桂", "贵", "云", "琼", "藏", "新", "港", "澳" };
		for (int i = 0; i < data.length; i++) {
			list.add(data[i]);
		}
		
		listView_car_province = (GridView)findViewById(R.id.listView_car_province);
		// Each cell uses the car_color_iem layout, with the text in its textView_color view.
		listView_car_province.setAdapter(new ArrayAdapter<String>(
				ChooseProvinceActivity.this, R.layout.car_color_iem, R.id.textView_color, list));
		listView_car_province.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// position indexes list, which has the same order as the array above.
				intent.putExtra("province", list.get(position));
				setResult(resultCode_province, intent);
				finish();
			}
		});
	}
	
	/**
	 * Closing here sets no result, so the caller gets RESULT_CANCELED and no "province" extra.
	 */
	public void btnOnclick(View view){
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;

		}
	}
	
	/**
	 * The same result code value, 5, is used by the other selection screens.
	 */
	private final int resultCode_province = 5;
	
	@Override
	public Resources getResources() {// 重写getResources方法，不让字体大小跟随系统的变化而变化
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// 详细统计
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 详细统计
		StatService.onPause(this);
	}
}
