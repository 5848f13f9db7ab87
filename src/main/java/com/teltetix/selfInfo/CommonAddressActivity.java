/*
 * Shows the user's saved addresses as a list, lets a tapped row be marked default or deleted, and
 * appends addresses returned by ChooseAddressActivity. Every row lives in list as a map with the
 * address text under "car" and a "hind" flag that is "1" on the default row. The adapter is handed
 * that same list, so each change is followed by notifyDataSetChanged. Profile data arrive through
 * StaticData.LoadSelfInfo, and changes go back through StaticData.updateModlInfoWithThread, with
 * the default stored as a list position in favAddress. currentPosition carries the tapped row from
 * the item click to the popup's button handler.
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
import com.teltetix.helper.StaticData;
import com.teltetix.myView.OpenPopuWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class CommonAddressActivity extends Activity {
	
	private List<Map<String, String>> list;			//所有的地址
	private LinearLayout linear_empty_show;			//空视图
	
	private ListView listView_common_car;
	private CommonCarAdapter commonCarAdapter;
	/**
	 * Matched by the literal case 1 in onActivityResult, so the two values must change together.
	 */
	private final int requestCodeAddress = 1;		//添加地址的请求码
	private View.OnClickListener onClickListener;	//监听器
	/**
	 * Set by the item click before the popup opens; the popup buttons act on whatever row it
	 * holds.
	 */
	private int currentPosition;					//当前点击的列表项
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_address);
		// initView must run first, because it creates list and the adapter that the load callback
		// fills and refreshes.
		initView();
		loadDate();
	}

	/**
	 * 初始化数据
	 */
	private void loadDate() {
		// The address field holds a JSON array of strings; each string becomes a row with its flag
		// cleared before favAddress picks one.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				if(map != null) {
					try {
						// An empty address string means no saved addresses and skips parsing,
						// while the finally block still shows the empty view.
						if(!map.get("address").equals("")) {
							 //常用街道
							JSONArray array = new JSONArray(map.get("address"));
							for(int i=0 ; i < array.length() ; i++) {
								Map<String, String> temmap = new HashMap<String, String>();
								temmap.put("car", array.getString(i));
								temmap.put("hind", "0");
								list.add(temmap);
							}
							//设置默认地址
							currentPosition = TextUtils.isEmpty(map.get("favAddress")) ? -1 : Integer.parseInt(map.get("favAddress"));
							if(currentPosition >= 0 && list.size() > currentPosition) {
								list.get(currentPosition).put("hind", "1");
							}
							// Posting runs the refresh on the UI thread, whichever thread delivers
							// the callback.
							listView_common_car.post(new Runnable() {
								@Override
								public void run() {
									commonCarAdapter.notifyDataSetChanged();
								}
							});
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}finally{						//设置空视图显示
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
	
	/**
	 * 初始化控件
	 */
	private void initView() {
		// Created before the adapter, which is given this list; later code only changes it in
		// place and then calls notifyDataSetChanged.
		list = new ArrayList<Map<String, String>>();
		//空视图
		linear_empty_show = (LinearLayout) findViewById(R.id.linear_empty_show);
		
		listView_common_car = (ListView) findViewById(R.id.listView_common_car);
		commonCarAdapter = new CommonCarAdapter(list, this);
		listView_common_car.setAdapter(commonCarAdapter);
		
		onClickListener = new View.OnClickListener() {		//点击事件设置默认，删除
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
				case R.id.btn_content:
					OpenPopuWindow.dismiss();
					// Clears every flag first so that only the tapped row ends up marked. Only
					// favAddress is saved because the address array is unchanged.
					for(int i = 0 ; i < list.size() ; i++) {
						list.get(i).put("hind", "0");
					}
					list.get(currentPosition).put("hind", "1");
					commonCarAdapter.notifyDataSetChanged();
					StaticData.updateModlInfoWithThread(new String[]{"favAddress"}, new String[]{currentPosition + ""});
					break;
				case R.id.btn_delete:
					OpenPopuWindow.dismiss();
					// Removing a row shifts later rows up. updateInfo recomputes the default
					// position from the flags, so if the default sat at 2 and row 0 is deleted,
					// favAddress is saved as 1. Deleting the default row saves favAddress as an
					// empty string.
					list.remove(currentPosition);
					if(list.size() == 0) {
						linear_empty_show.setVisibility(View.VISIBLE);
					}else{
						linear_empty_show.setVisibility(View.GONE);
					}
					commonCarAdapter.notifyDataSetChanged();
					updateInfo();	//更新数据
					break;
				}
			}
		};
		
		listView_common_car.setOnItemClickListener(new AdapterView.OnItemClickListener() {		//列表项点击事件
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				currentPosition = position;		//保存当前项
				//弹出设为默认/删除菜单
				OpenPopuWindow.openCarTag(CommonAddressActivity.this, R.id.listView_common_car, onClickListener, "标记为默认的地址");
			}
		});
	}
	
	/**
	 * 按钮点击监听器
	 * @param view
	 */
	public void btnOnClick(View view) {
		switch (view.getId()) {
		case R.id.linear_back:	//返回
			this.finish();
			break;
		case R.id.button_add_newcar:	//添加地址
			Intent intent = new Intent(this,ChooseAddressActivity.class);
			this.startActivityForResult(intent, requestCodeAddress);
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Only result code 5 with data counts as a chosen address; any other result leaves the
			// list unchanged.
			if(resultCode == 5 && data != null) {		//选择之后
				// The first address added to an empty list is marked default, so it is saved with
				// favAddress "0".
				if(list.size() == 0) {
					Map<String, String> map = new HashMap<String, String>();
					// Stored as the address and the city id joined by a semicolon; the same string
					// is written back into the address array.
					map.put("car", data.getStringExtra("address") + ";" + data.getStringExtra("cityId"));
					map.put("hind", "1");
					list.add(map);
				}else{
					Map<String, String> map = new HashMap<String, String>();
					map.put("car", data.getStringExtra("address") + ";" + data.getStringExtra("cityId"));
					map.put("hind", "0");
					list.add(map);
				}
				if(list.size() == 0) {
					linear_empty_show.setVisibility(View.VISIBLE);
				}else{
					linear_empty_show.setVisibility(View.GONE);
				}
				commonCarAdapter.notifyDataSetChanged();
				// Saves the whole array and the default position after the append.
				updateInfo();
			}
			break;
		}
	}
	
	/**
	 * 更新数据
	 */
	private void updateInfo() {
		// Rewrites the whole address array in list order, with the position of the row marked
		// default ("" when none), so stored positions match list positions.
		JSONArray array = new JSONArray();
		String favAddress = "";
		for(int j = 0 ; j < list.size() ; j++) {
			array.put(list.get(j).get("car"));
			if(list.get(j).get("hind").equals("1")) {
				favAddress = j + "";
			}
		}
		StaticData.updateModlInfoWithThread(new String[]{"address", "favAddress"}, new String[]{array.toString(), favAddress});
	}
	
	@Override
	public Resources getResources() {   			//禁止调节字体大小
		Resources res = super.getResources();  
		Configuration config=new Configuration();  
		config.setToDefaults();  
		res.updateConfiguration(config,res.getDisplayMetrics() );  
		return res;  
	}  
	
	@Override
	protected void onResume() {
		super.onResume();
		// The StatService onResume call here and the onPause call below bracket each period the
		// screen is visible.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
        
	}
}
