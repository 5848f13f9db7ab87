/*
 * Lists the user's saved cars, lets a tapped row be marked default or deleted, and appends cars
 * returned by AddCarActivity. Rows are maps in list, with the car text under "car" and "hind" set
 * to "1" on the default row. The adapter is given the same list, so every change ends with
 * notifyDataSetChanged. Data load through StaticData.LoadSelfInfo from the carNumber JSON array
 * and the favCarNumber position, and they are written back through
 * StaticData.updateModlInfoWithThread. currentPosition carries the tapped row from the item click
 * to the popup buttons.
 */
package com.teltetix.selfInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.teltetix.adapter.CommonCarAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.AddCarActivity;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.OpenPopuWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonCarActivity extends Activity {

	private String[] commonTitle = {"沪A12\\t宝马\\t白色"};
	private ListView listView_common_car;
	private CommonCarAdapter commonCarAdapter;
	private List<Map<String, String>> list;
	/**
	 * Must equal the literal case 1 in onActivityResult.
	 */
	private final int requestCodeCAR = 1;
	private View.OnClickListener onClickListener;
	/**
	 * Holds the last tapped row; both popup buttons act on this index.
	 */
	private int currentPosition;
	private LinearLayout linear_empty_show;		//空视图显示
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_car);
		initView();
		// Runs after initView, which builds list and the adapter that the callback fills.
		loadDate();
	}

	private void loadDate() {
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				if(map != null) {
					try {
						// Parsed without an empty check. Text that is not a JSON array throws
						// JSONException, which is printed, and the finally block still updates the
						// empty view.
						JSONArray array = new JSONArray(map.get("carNumber"));
						for(int i=0 ; i < array.length() ; i++) {
							Map<String, String> temmap = new HashMap<String, String>();
							temmap.put("car", array.getString(i));
							temmap.put("hind", "0");
							list.add(temmap);
						}
						// favCarNumber is a list position. When it is empty (never chosen) or out of
						// range, no car is marked as the default.
						currentPosition = TextUtils.isEmpty(map.get("favCarNumber")) ? -1 : Integer.parseInt(map.get("favCarNumber"));
						if(currentPosition >= 0 && list.size() > currentPosition) {
							list.get(currentPosition).put("hind", "1");
						}
						// Posting runs the refresh on the UI thread, whichever thread delivers the
						// callback.
						listView_common_car.post(new Runnable() {
							@Override
							public void run() {
								commonCarAdapter.notifyDataSetChanged();
							}
						});
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{
						linear_empty_show.post(new Runnable() {
							@Override
							public void run() {
								if(list.size() == 0) {
									linear_empty_show.setVisibility(View.VISIBLE);
								}else{
									linear_empty_show.setVisibility(View.GONE);
								}
							}
						});
					}
				}else{
					linear_empty_show.post(new Runnable() {
						@Override
						public void run() {
							if(list.size() == 0) {
								linear_empty_show.setVisibility(View.VISIBLE);
							}else{
								linear_empty_show.setVisibility(View.GONE);
							}
						}
					});
				}
			}
		});
	}
	
	private void initView() {
		// Created before the adapter is given it; later code changes this list in place.
		list = new ArrayList<Map<String, String>>();
		listView_common_car = (ListView) findViewById(R.id.listView_common_car);
		commonCarAdapter = new CommonCarAdapter(list, this);
		listView_common_car.setAdapter(commonCarAdapter);
		
		linear_empty_show = (LinearLayout) findViewById(R.id.linear_empty_show);
		
		onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.btn_content:
					OpenPopuWindow.dismiss();
					// Clears all flags and then flags the tapped row, so only one row is default.
					// Only favCarNumber is saved because the array order is unchanged.
					for(int i = 0 ; i < list.size() ; i++) {
						list.get(i).put("hind", "0");
					}
					list.get(currentPosition).put("hind", "1");
					commonCarAdapter.notifyDataSetChanged();
					StaticData.updateModlInfoWithThread(new String[]{"favCarNumber"}, new String[]{currentPosition + ""});
					break;
				case R.id.btn_delete:
					OpenPopuWindow.dismiss();
					// Later rows shift up by one, and updateInfo derives the new default position
					// from the flags. For example, with the default at 3 and row 1 deleted,
					// favCarNumber is saved as 2.
					list.remove(currentPosition);
					if(list.size() == 0) {
						linear_empty_show.setVisibility(View.VISIBLE);
					}else{
						linear_empty_show.setVisibility(View.GONE);
					}
					commonCarAdapter.notifyDataSetChanged();
					updateInfo();
					break;
				}
			}
		};
		
		listView_common_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentPosition = position;
				OpenPopuWindow.openCarTag(CommonCarActivity.this, R.id.listView_common_car, onClickListener, "标记为默认的车辆");
			}
		});
	}
	
	/**
	 * 点击事件
	 * @param view
	 */
	public void btnOnClick(View view) {
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		case R.id.button_add_newcar:	//添加常用车辆
			Intent intent = new Intent(this,AddCarActivity.class);
			this.startActivityForResult(intent, requestCodeCAR);
			break;
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 5 with data appends a car; other results leave the list unchanged.
			if(resultCode == 5 && data != null) {
				// A car added to an empty list becomes the default and is saved as favCarNumber
				// "0".
				if(list.size() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					// The car text is taken whole from the savaValues extra and stored as one
					// array entry.
					map.put("car", data.getStringExtra("savaValues"));
					map.put("hind", "1");
					list.add(map);
				}else{
					Map<String, String> map = new HashMap<String, String>();
					map.put("car", data.getStringExtra("savaValues"));
					map.put("hind", "0");
					list.add(map);
				}
				if(list.size() == 0) {
					linear_empty_show.setVisibility(View.VISIBLE);
				}else{
					linear_empty_show.setVisibility(View.GONE);
				}
				commonCarAdapter.notifyDataSetChanged();
				// Persists the full array and the default position after the append.
				updateInfo();
			}
			break;
		}
	}
	
	private void updateInfo() {
		// Writes the full list in display order, replacing the stored carNumber array, and the
		// position of the car marked default as favCarNumber ("" when none).
		JSONArray array = new JSONArray();
		String favCarNumber = "";
		for(int j = 0 ; j < list.size() ; j++) {
			array.put(list.get(j).get("car"));
			if(list.get(j).get("hind").equals("1")) {
				favCarNumber = j + "";
			}
		}
		StaticData.updateModlInfoWithThread(new String[]{"carNumber", "favCarNumber"}, new String[]{array.toString(), favCarNumber});
	}
	
	@Override
	public Resources getResources() {   			//禁止调节字体大小
		// Applies default configuration values on each call, so text size does not follow the
		// system font scale.
		Resources res = super.getResources();  
		Configuration config=new Configuration();  
		config.setToDefaults();  
		res.updateConfiguration(config,res.getDisplayMetrics() );  
		return res;  
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		// The StatService resume and pause calls bracket each period this screen is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
        
	}
}
