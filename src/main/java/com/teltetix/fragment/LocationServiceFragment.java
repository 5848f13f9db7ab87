/*
 * Lets the user pick a home city, either by tapping the device's located city or by choosing one
 * from the locally configured city list. onCreate loads the city config and creates the location
 * client, and onCreateView turns the cities into list rows and starts Baidu location with 5000 ms
 * updates. The first fix that includes a province shows its city, stops the updates and makes the
 * location row tappable. A chosen city is saved to the app helper as a name and an id and, when a
 * callback is set, passed to it as "name:id", the form IndexFragment.setLocation splits.
 */
package com.teltetix.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IResponseStringDate;
import com.teltetix.adapter.ChooseCityAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationServiceFragment extends Fragment implements
		View.OnClickListener, BDLocationListener ,AdapterView.OnItemClickListener{
	private TextView textView_location_city;
	private LinearLayout linear_get_location;
	/**
	 * Created in onCreate, started in onCreateView, and stopped on the first fix with a province
	 * or in onDestroy.
	 */
	public LocationClient mLocationClient = null;
	private ListView listView_loaction_run;
	private ChooseCityAdapter adapter;
	private List<Cities> mCities;
	/**
	 * City rows with "id", "cityName" and "isCheck" ("true" or "false"), shared by reference with
	 * ChooseCityAdapter.
	 */
	private List<Map<String,  String>> list ;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_location_item, null);
		textView_location_city = (TextView) view
				.findViewById(R.id.textView_location_city);
		linear_get_location = (LinearLayout) view
				.findViewById(R.id.linear_get_location);
		listView_loaction_run=(ListView) view.findViewById(R.id.listView_loaction_run);
		
		
		
		// Relies on onCreate having already created list and mCities.
		adapter = new ChooseCityAdapter(list, getActivity());
		listView_loaction_run.setAdapter(adapter);
		listView_loaction_run.setOnItemClickListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// 可选，设置定位模式，默认高精度
		// LocationMode.Hight_Accuracy：高精度；
		// LocationMode. Battery_Saving：低功耗；
		// LocationMode. Device_Sensors：仅使用设备；

		option.setCoorType("bd09ll");
		// 可选，设置返回经纬度坐标类型，默认gcj02
		// gcj02：国测局坐标；
		// bd09ll：百度经纬度坐标；
		// bd09：百度墨卡托坐标；

		// 可选，设置发起定位请求的间隔，int类型，单位ms
		// 如果设置为0，则代表单次定位，即仅定位一次，默认为0
		// 如果设置非0，需设置1000ms以上才有效

		option.setScanSpan(5000);
		option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
		option.setNeedDeviceDirect(true);
		// 可选，设置是否需要设备方向结果
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);

		// Results arrive in onReceiveLocation, which uses the views bound above, so the client is
		// started only after they are set.
		mLocationClient.start();// 位置定位开始

		// The list outlives the view, so a recreated view refills it rather than adding again.
		list.clear();
		for (int i = 0; i < mCities.size(); i++) {
			Map<String, String> mMap=new HashMap<String, String>();
			 mMap.put("id",mCities.get(i).getCityId());
			 mMap.put("cityName", mCities.get(i).getCityName());
			 mMap.put("isCheck", "false");
			 list.add(mMap);
		}
		adapter.notifyDataSetChanged();
		return view;
	}

	/**
	 * Receives "name:id" for a chosen city. When it is null, onItemClick still saves the choice,
	 * but a tap on a located city that is in the list saves nothing.
	 */
	private IResponseStringDate trueOrFalse;

	public void setTrueOrFalse(IResponseStringDate trueOrFalse) {
		this.trueOrFalse = trueOrFalse;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mLocationClient = new LocationClient(getActivity());
		list = new ArrayList<Map<String, String>>();
		mCities = OpenLocalConfig.openCity(getActivity());
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.linear_get_location:
			// Compares the located name exactly with the configured names, and the first match
			// wins.
			for (int i = 0; i < list.size(); i++) {
				// locatedCity stays null until a fix arrives, but this click listener is only attached
				// after one.
				if (list.get(i).get("cityName").equals(locatedCity)) {
					if (trueOrFalse != null) {
						MyBaseApplication.myApp.helper.setHome_cityName(locatedCity);
						MyBaseApplication.myApp.helper.setHome_cityId(list.get(i).get("id"));
						Log.d("aaa", locatedCity+":"+list.get(i).get("id"));
						trueOrFalse.getStringResponse(locatedCity+":"+list.get(i).get("id"));
					}
					return;
				}
				
			}
			
			// No configured city matched, so this shows a toast, saves the name with id "0" and
			// reports the city to the server with userType "1". The callback is not called.
			MyDialogToast.showToast(getActivity(),"该城市暂未开通");
			MyBaseApplication.myApp.helper.setHome_cityName(locatedCity);
			MyBaseApplication.myApp.helper.setHome_cityId("0");
			StaticData.callAPIWithThread(APIUtils.REPORTCITY, new String[]{"cityName","userType"}, new String[]{locatedCity,"1"}, null);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Stops the updates in case no fix with a province ever arrived.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		mLocationClient.stop();
	}

	private String locatedCity;

	@Override
	public void onReceiveLocation(BDLocation location) {

		// A null fix, or one without a province, shows a failure message and leaves the client
		// running for the next 5000 ms update.
		if (location == null) {// 判断定位不同的情况
			textView_location_city.setText("定位失败");

		} else {
			if (location.getProvince() != null) {// 获取到省份时显示城市并停止定位

				// The listener is attached only after a city has been stored, so onClick always
				// has a located city to match.
				linear_get_location.setOnClickListener(this);
				String city = location.getCity();
				locatedCity = city;
				textView_location_city.setText(city);
				mLocationClient.stop();
			} else {
				textView_location_city.setText("定位失败");
			}
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Single choice: every row is unchecked before the tapped row is marked, and the adapter
		// then redraws the checks.
		for (int i = 0; i < list.size(); i++) {
			list.get(i).put("isCheck", "false");
		}
		list.get(position).put("isCheck", "true");
		adapter.notifyDataSetChanged();

	
		// Both branches save the chosen name and id. Only when a callback is set is "name:id" also
		// passed on, for example "A:12".
		if (trueOrFalse != null) {
			MyBaseApplication.myApp.helper.setHome_cityName(list.get(position).get("cityName"));
			MyBaseApplication.myApp.helper.setHome_cityId(list.get(position).get("id"));
			Log.d("aaa", list.get(position).get("cityName")+"---"+list.get(position).get("id"));
			trueOrFalse.getStringResponse(list.get(position).get("cityName")+":"+list.get(position).get("id"));
		}else{
			MyBaseApplication.myApp.helper.setHome_cityName(list.get(position).get("cityName"));
			MyBaseApplication.myApp.helper.setHome_cityId(list.get(position).get("id"));
		}
	
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
