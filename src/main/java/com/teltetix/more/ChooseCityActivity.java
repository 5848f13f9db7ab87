/*
 * A two-step city-then-area picker for a caller that starts it for a result. Cities and areas are
 * both loaded from local config when the screen is built. Tapping a city filters the areas by that
 * city's id and swaps the city list for the area list. Tapping an area returns "city\tarea" in the
 * extra "city" with result code 5, then finishes. The back control either steps from the area list
 * back to the city list or closes the screen.
 */
package com.teltetix.more;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.MeListView;
import com.teltetix.adapter.CityAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Areas;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChooseCityActivity extends Activity {

	private MeListView listView_city, listView_area;

	private List<Cities> liCities;
	private List<Areas> liAreas;
	/**
	 * Rows of list hold "city" and "cityId". Rows of list_area reuse the key "city" for the area
	 * name and add "areasId".
	 */
	private List<Map<String, String>> list, list_area;
	private CityAdapter cityAdapter, areasAdapter;
	/**
	 * Must stay equal to the result code the caller tests; GetJobActivity only accepts 5.
	 */
	private int resultCode_city = 5;
	private boolean isOpenDetail = false;// 是否打开区域列表
	private TextView textView_title;
	private String cityString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initView();
	}

	private void initView() {
		textView_title = (TextView) findViewById(R.id.textView_title);
		textView_title.setText("选择城市");
		listView_city = (MeListView) findViewById(R.id.listView_city);
		listView_area = (MeListView) findViewById(R.id.listView_area);
		liCities = OpenLocalConfig.openCity(ChooseCityActivity.this);
		liAreas = OpenLocalConfig.openArea(ChooseCityActivity.this);
		list_area = new ArrayList<Map<String, String>>();
		list = new ArrayList<Map<String, String>>();
		for (int i = 0; i < liCities.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("city", liCities.get(i).cityName);
			map.put("cityId", liCities.get(i).cityId);
			list.add(map);
		}
		cityAdapter = new CityAdapter(list, ChooseCityActivity.this,
				R.layout.city_select);
		listView_city.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Cleared first so that picking another city, after going back, does not keep the
				// areas of the previous city.
				list_area.clear();
				Log.i("---liAreas--?>", liAreas.toString());
				for (int i = 0; i < liAreas.size(); i++) {
					// Matches by string equality of cityId. A city with no matching areas switches
					// to an empty area list.
					if (liAreas.get(i).cityId.equals(list.get(position).get("cityId"))) {
						Map<String, String> map = new HashMap<String, String>();
						map.put("city", liAreas.get(i).AreaAdress);
						map.put("areasId", liAreas.get(i).AreaId);
						list_area.add(map);
					}
				}
				cityString = list.get(position).get("city");
				isOpenDetail = true;
				listView_city.setVisibility(View.GONE);
				listView_area.setVisibility(View.VISIBLE);
				textView_title.setText("选择区域");
				// areasAdapter is only assigned further down in initView, but no click can arrive
				// before onCreate returns, so it is set by then.
				areasAdapter.notifyDataSetChanged();
			}
		});
		listView_city.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {

			@Override
			public void upRefresh() {
				// Pulling to refresh only stops the indicator, because the data is local and there
				// is nothing to reload.
				listView_city.setRefresh(false);
			}

			@Override
			public void downRefresh() {

			}
		});
		listView_city.setAdapter(cityAdapter);
		listView_area.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				// For city "A" and area "B", the extra is "A\tB", and the caller shows that text
				// as the chosen city.
				intent.putExtra("city", cityString +"\t" +list_area.get(position).get("city"));
				setResult(resultCode_city, intent);
				finish();
			}
		});
		listView_area.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {

			@Override
			public void upRefresh() {
				listView_area.setRefresh(false);
			}

			@Override
			public void downRefresh() {

			}
		});
		areasAdapter = new CityAdapter(list_area, ChooseCityActivity.this,
				R.layout.city_select);
		listView_area.setAdapter(areasAdapter);
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			// isOpenDetail tells which list is showing, so back undoes the city step instead of
			// closing the screen.
			if (isOpenDetail) {
				listView_city.setVisibility(View.VISIBLE);
				listView_area.setVisibility(View.GONE);
				textView_title.setText("选择城市");
				isOpenDetail = false;
			} else {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Applies a default Configuration, for example a font scale of 1, to the resources on every
	 * call, so layouts ignore the system font-size setting.
	 */
	@Override
	public Resources getResources() {  
	    Resources res = super.getResources();     
	    Configuration config=new Configuration();     
	    config.setToDefaults();     
	    res.updateConfiguration(config,res.getDisplayMetrics() );
	    return res;  
	}  

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause so the statistics service can track time on
		// this screen.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
