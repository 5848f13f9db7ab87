/*
 * Lets the user look up an address by typing: every text change runs a place search limited to
 * 上海市, and the results fill a list. Tapping a result returns address, cityId, lat and lng with
 * result code 5, but only if the place's city appears in the local city list. The confirm button
 * instead returns the typed text alone. searchInfoList is shared: onGetPoiResult replaces its
 * contents, the adapter draws it, and the item-click handler reads it by position.
 */
package com.teltetix.selfInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mobstat.StatService;
import com.teltetix.adapter.SearchAddressAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.myView.MyDialogToast;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddressActivity extends Activity implements
		OnGetPoiSearchResultListener {
	// 联想搜索
	private SuggestionSearch search;
	private ImageView del_carAddress;
	private EditText editText_search_location;
	private ListView listView_find;
	private List<String> list;// 联想搜索内容
	private ArrayAdapter<String> suggestionAdapter;// 联想搜索适配器
	private List<PoiInfo> searchInfoList;// 搜索列表
	private SearchAddressAdapter searchAddressAdapter;// 搜索适配器
	private TextView tv_choose_title;
	private List<Cities> mCities;
	private PoiSearch mPoiSearch;

	/**
	 * Both searchers are created in onCreate, so this relies on onCreate having completed.
	 */
	@Override
	protected void onDestroy() {
		// Releases the suggestion and place search instances created in onCreate.
		super.onDestroy();
		search.destroy();
		mPoiSearch.destroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_address);
		listView_find = (ListView) findViewById(R.id.listView_find);
		del_carAddress = (ImageView) findViewById(R.id.del_carAddress);
		editText_search_location = (EditText) findViewById(R.id.editText_search_location);
		tv_choose_title = (TextView) findViewById(R.id.tv_choose_title);
		// Optional title. Without the "titeName" extra, the layout's title stays.
		String titleString = getIntent().getStringExtra("titeName");
		if(titleString != null && titleString != "")
		{
			tv_choose_title.setText(titleString);
		}

		// 用来搜索具体地址的
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// The local city list is used to map a place's city name to a service city id.
		mCities = OpenLocalConfig.openCity(this);

		// 用来联想搜索的
		search = SuggestionSearch.newInstance();
		search.setOnGetSuggestionResultListener(listener);
		list = new ArrayList<String>();
		suggestionAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_list_item_1, list);

		searchInfoList = new ArrayList<PoiInfo>();
		searchAddressAdapter = new SearchAddressAdapter(searchInfoList, this);
		listView_find.setAdapter(searchAddressAdapter);

		// The first of two text watchers: it drives the search, while the second only toggles the
		// clear icon.
		editText_search_location.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() <= 0) {
					searchInfoList.clear();
					searchAddressAdapter.notifyDataSetChanged();
				} else {
					// Always asks for the first page. The results arrive later in onGetPoiResult,
					// which replaces the list.
					mPoiSearch
							.searchInCity((new PoiCitySearchOption())
									.city("上海市").keyword(s.toString()).pageNum(0));

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		listView_find.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			/**
			 * 指定地址搜索適配器的listview的item 的被点击的监听器
			 */

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// position indexes searchInfoList, the same list the adapter displays.
				String cityName = searchInfoList.get(position).city;
				Log.d("aaa", cityName);
				String cityId = "";
				// Scans every city, so if a name appears twice, the last id wins.
				for (int i = 0; i < mCities.size(); i++) {
					if (cityName.equals(mCities.get(i).getCityName())) {
						cityId = mCities.get(i).getCityId();
					}
				}
				// An empty id means the city is not served. The screen stays open so the user can
				// choose again.
				if (cityId.equals("")) {
					// 說明該城市未開通服務，給出对应提示
					MyDialogToast.showToast(ChooseAddressActivity.this,
							"您选择地址的所在城市暂未开通服务，敬请期待！");
				} else {
					// Joins the address and the place name with no separator: address "A" and name
					// "B" give "AB".
					intent.putExtra(
							"address",
							searchInfoList.get(position).address
									+ searchInfoList.get(position).name);
					intent.putExtra("cityId", cityId);
					intent.putExtra("lat",
							searchInfoList.get(position).location.latitude);
					intent.putExtra("lng",
							searchInfoList.get(position).location.longitude);
					setResult(resultCode_address, intent);
					finish();
				}
			}
		});
		editText_search_location.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.length() > 0) {
					del_carAddress.setVisibility(View.VISIBLE);
				} else {
					del_carAddress.setVisibility(View.INVISIBLE);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void btnOnclick(View view) {
		switch (view.getId()) {
		case R.id.iv_choose_Address:
			finish();
			break;
		case R.id.iv_chooseAdress_sure:
			// A typed address is returned without cityId, lat or lng, so the caller must cope
			// without them.
			if (editText_search_location.getText().toString().equals("")) {
				Toast.makeText(this, "您输入的地址为空", Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.putExtra("address", editText_search_location.getText()
						.toString());
				setResult(resultCode_address, intent);
				finish();
			}
			break;
		case R.id.del_carAddress:
			// Clearing the text fires both watchers, which empty the result list and hide this
			// icon.
			editText_search_location.setText("");
			del_carAddress.setVisibility(View.INVISIBLE);
			break;

		default:
			break;
		}
	}

	/**
	 * Result code shared by both return paths of this screen.
	 */
	private final int resultCode_address = 5;
	/**
	 * Rebuilds the suggestion strings as city + district + key, skipping entries with a null key.
	 * A null result leaves the previous list untouched.
	 */
	private OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {

		@Override
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			list.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.key != null) {
					list.add(info.city + info.district + info.key);
				}
			}
			suggestionAdapter.notifyDataSetChanged();

		}
	};

	/**
	 * 获取POI详情搜索结果，得到searchPoiDetail返回的搜索结果
	 */
	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		// Shows the detail lookup as a toast, or a not-found message on any error.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(ChooseAddressActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ChooseAddressActivity.this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * 获取POI搜索结果，包括searchInCity，searchNearby，searchInBound返回的搜索结果
	 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result keeps the old list on screen and shows a toast.
		if (result == null || result.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
			Toast.makeText(ChooseAddressActivity.this, "未找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		if (result.error == SearchResult.ERRORNO.NO_ERROR) {
			searchInfoList.clear();
			// Replaces the list rather than appending, so only the latest search's places are
			// shown.
			searchInfoList.addAll(result.getAllPoi());
			searchAddressAdapter.notifyDataSetChanged();
			return;
		}
		// Lists each suggested city followed by a comma: cities A and B give "在A,B,找到结果". Other
		// error codes are ignored.
		if (result.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

			// 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(ChooseAddressActivity.this, strInfo,
					Toast.LENGTH_LONG).show();
		}
	}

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
