/*
 * Lets the user pick a car address on a map, from a keyword search or from a saved address, and
 * returns it with its coordinates and city id. Every pick turns into a geocode request;
 * onGetGeoCodeResult centres the map and, while refresh is true, asks for a reverse geocode.
 * onGetReverseGeoCodeResult then rebuilds mInfoList, chooses carAddress from its first entry and
 * checks the service area. Dragging the map ends in the same reverse lookup. The fields shared by
 * these callbacks (refresh, isMove, searchInfo, cityName, city) must be set before each request is
 * made, because the callbacks read them when the result arrives.
 */
package com.teltetix.bookcar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiCitySearchOption;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.teltetix.adapter.CarAddressAdapter;
import com.teltetix.adapter.SearchAddressAdapter;
import com.teltetix.adapter.SuggessAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Areas;
import com.teltetix.choose.car.BusinessCircle;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Receives search, geocode and place-search results as a listener, so the GeoCoder and PoiSearch
 * created in onCreate report back to this activity's own callback methods.
 */
public class CarAdressMapActivity extends Activity implements
		OnGetSuggestionResultListener, OnGetGeoCoderResultListener,
		OnGetPoiSearchResultListener {
	private MapView mMapView = null;
	private BaiduMap mBaiduMap;

	private ListView lv_show_caraddress;
	private ListView lv_search_adress;
	private ListView listAddress;
	/**
	 * Row source for lv_show_caraddress; after each reverse geocode, index 0 holds the point
	 * itself (or the picked search hit) and the nearby places follow it.
	 */
	private List<PoiInfo> mInfoList; // 接收点击地图上某位置的周边数据
	private List<PoiInfo> searchInfoList; // 接收关键词搜索列表数据
	private LinearLayout ll_showService; // 服务范围之外布局
	private LinearLayout ll_showAll_data;// 显示搜索到的数据
	private LinearLayout ll_baiduMap;// 显示百度地图
	private ImageView iv_delEditText;// 删除EditText全部字符
	private RelativeLayout show_alwaysAddress;
	// 百度地图定位
	private LocationClient mLocClient;
	/**
	 * Created with the activity; getLocalPosition registers it with each new LocationClient.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	private MyLocationConfiguration.LocationMode mCurrentMode;
	private BitmapDescriptor mCurrentMarker;

	/**
	 * Gets one map with "car" and "hind" keys for each fix that has an address; the code shown
	 * only appends to it.
	 */
	private List<Map<String, String>> bottomList;
	/**
	 * True until a fix has centred the map; the liner_getPosition button sets it again.
	 */
	boolean isFirstLoc = true;
	// 百度地图查询反地址对象
	private GeoCoder mSearch = null;
	// 关键字城市检索参数设置
	private PoiSearch mPoiSearch;
	private String city = null;
	private String cityName = null;
	// 经纬度定位获取地址名称
	private String localAdress = null;
	// 输入框检索数据适配器
	private List<String> addressList;
	private List<String> cityList;
	private ArrayAdapter<String> suggestionString;
	private SuggessAdapter suggessAdapter;
	private SearchAddressAdapter searchAddressAdapter;

	private EditText et_selectAddress;
	// 搜索地址逻辑条件
	private boolean flag = true;
	/**
	 * Result code passed to setResult when the address is confirmed.
	 */
	private int ADDRESS = 6;
	private List<Cities> mCities;

	/**
	 * Empty when the reverse-geocoded city matches no entry in mCities; isService then checks
	 * every business circle.
	 */
	private String cityId = "";
	private List<Areas> areas;
	private List<BusinessCircle> businessCircles;
	private double latitude;
	private double longitude;
	private String carAddress;
	private CarAddressAdapter carAddressAdapter;

	private String resultAddress;
	/**
	 * True means the last reverse-geocoded point lies outside every service rectangle, and the
	 * confirm button refuses it.
	 */
	private boolean canService;
	private PoiInfo searchInfo;
	/**
	 * When false, a geocode result only moves the map and keeps the current list and selection
	 * instead of starting a reverse lookup.
	 */
	private boolean refresh = true;
	/**
	 * False for the single reverse lookup after a search hit is picked, so that hit, not a bare
	 * "[位置]" entry, heads the list.
	 */
	private boolean isMove = true;
	// Where onGetGeoCodeResult last moved the map; that move's status change is not looked up again.
	private LatLng geoCodeCentre;
	private ArrayAdapter<String> alwaysAddress;
	private SuggestionSearch mSuggestionSearch;
	private List<Map<String, String>> list;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup order matters: findViews creates the lists and views that the adapters wrap, and
		// getLocalPosition sets mBaiduMap before the status listener is attached to it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_baidumap);
		mCities = OpenLocalConfig.openCity(this);
		areas = OpenLocalConfig.openArea(this);
		findViews();
		loadDate();
		getLocalPosition();
		mSuggestionSearch = SuggestionSearch.newInstance();
		mSuggestionSearch.setOnGetSuggestionResultListener(listener);
		list = new ArrayList<Map<String, String>>();
		alwaysAddress = new ArrayAdapter<String>(CarAdressMapActivity.this,
				R.layout.item_show_address_activity, R.id.textView_showAddress,
				addressList);
		listAddress.setAdapter(alwaysAddress);
		bottomList = new ArrayList<Map<String, String>>();
		carAddressAdapter = new CarAddressAdapter(mInfoList, CarAdressMapActivity.this);
		lv_show_caraddress.setAdapter(carAddressAdapter);
		searchAddressAdapter = new SearchAddressAdapter(searchInfoList, CarAdressMapActivity.this);
		lv_search_adress.setAdapter(searchAddressAdapter);
		et_selectAddress.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {

				// 判断edittext输入内容的长度，如果大于零，显示删除按钮，并listview的适配器要重置
				if (cs.length() <= 0) {
					iv_delEditText.setVisibility(View.INVISIBLE);
					show_alwaysAddress.setVisibility(View.VISIBLE);
					searchInfoList.clear();
					searchAddressAdapter.notifyDataSetChanged();
				} else {
					iv_delEditText.setVisibility(View.VISIBLE);
					show_alwaysAddress.setVisibility(View.GONE);
					if (flag) {
						// 按关键字在当前城市检索
						Log.i("city", cs.toString() + city);
						// Results arrive in onGetPoiResult, which fills searchInfoList; city is
						// whatever the last location fix reported.
						mPoiSearch
								.searchInCity((new PoiCitySearchOption())
										.city(city).keyword(cs.toString())
										.pageNum(0));

					} else { // 将listview的数据重置
						flag = true;
						searchInfoList.clear();
						searchAddressAdapter
								.notifyDataSetChanged();
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		lv_search_adress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Sets up the following reverse lookup to put searchInfo first; only the address
				// and name are copied, and the geocode query joins them with no separator.
				isMove = false;
				refresh = true;
				searchInfo = new PoiInfo();
				searchInfo.address = searchInfoList.get(position).address;
				searchInfo.name = searchInfoList.get(position).name;
				mSearch.geocode((new GeoCodeOption()).city(
						searchInfoList.get(position).city).address(
						searchInfo.address + searchInfo.name));
				Log.d("aaaaa", searchInfo.address+"--"+searchInfo.name);
				// Clearing the text fires the watcher with empty input, which clears
				// searchInfoList after the query above has already read its entry.
				et_selectAddress.setText("");
				ll_baiduMap.setVisibility(View.VISIBLE);
				ll_showAll_data.setVisibility(View.INVISIBLE);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (getCurrentFocus() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		});

		listAddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// cityName is set by onGetReverseGeoCodeResult, so a saved address can only be
				// used after at least one reverse lookup has finished.
				if (cityName != null) {
					refresh = true;
					// 得到城市名字
					for (int i = 0; i < mCities.size(); i++) {
						if (mCities.get(i).getCityId()
								.equals(cityList.get(position).toString())) {
							cityName = mCities.get(i).getCityName();
						}
					}
					Log.d("cityName", cityName + "--"
							+ addressList.get(position).toString());
					mSearch.geocode((new GeoCodeOption()).city(cityName)
							.address(addressList.get(position).toString()));
					ll_baiduMap.setVisibility(View.VISIBLE);
					ll_showAll_data.setVisibility(View.INVISIBLE);
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					if (imm.isActive()
							&& getCurrentFocus() != null
							&& getCurrentFocus().getWindowToken() != null) {
						imm.hideSoftInputFromWindow(getCurrentFocus()
								.getWindowToken(),
								InputMethodManager.HIDE_NOT_ALWAYS);
					}
				}
			}
		});
		lv_show_caraddress.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// Picking a row keeps the list as it is: the geocode only moves the map, and the
				// adapter marks the chosen index.
				refresh = false;
				String myAddress = mInfoList.get(index).address.toString();
				// The "[位置]" entry stands for the point itself and has no place name, so only its
				// address is used; for a place, address "Main St 5" and name "Cafe" give "Main St
				// 5 Cafe".
				if (mInfoList.get(index).name.toString().equals("[位置]")) {
					carAddress = mInfoList.get(index).address.toString();
				} else {
					carAddress = mInfoList.get(index).address.toString()
							+ " "
							+ mInfoList.get(index).name;
				}
				mSearch.geocode((new GeoCodeOption().city(city)
						.address(carAddress)));
				carAddressAdapter.setIndex(index);
				carAddressAdapter.notifyDataSetChanged();
			}
		});

		// 查询反地址
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		// 高级关键字查询
		mPoiSearch = PoiSearch.newInstance();
		mPoiSearch.setOnGetPoiSearchResultListener(this);

		// 地图状态变化回调
		mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {

			@Override
			public void onMapStatusChangeStart(MapStatus status) {

			}

			@Override
			public void onMapStatusChangeFinish(MapStatus status) {

				// 地图中心点
				LatLng ll = status.target;
				// Exact match with the point onGetGeoCodeResult just centred on: that move already
				// has its lookup, so the status change does not start another.
				if (geoCodeCentre != null && geoCodeCentre.latitude == ll.latitude
						&& geoCodeCentre.longitude == ll.longitude) {
					return;
				}
				double my_lat = ll.latitude;
				double my_lng = ll.longitude;
				Log.i("day", my_lat + "-->" + my_lng);
				LatLng ptCenter = new LatLng(my_lat, my_lng);
				// 反地址查询
				mSearch.reverseGeoCode(new ReverseGeoCodeOption()
						.location(ptCenter));

			}

			@Override
			public void onMapStatusChange(MapStatus status) {

			}
		});
		businessCircles = OpenLocalConfig.openBusinessCircle(this);
	}

	private OnGetSuggestionResultListener listener = new OnGetSuggestionResultListener() {
		// Keeps only suggestions that have a key, turning each into a map of city, district and
		// key; a null result or list leaves list as it was.
		public void onGetSuggestionResult(SuggestionResult res) {
			if (res == null || res.getAllSuggestions() == null) {
				return;
			}
			list.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				if (info.key != null) {
					Map<String, String> mMap = new HashMap<String, String>();
					mMap.put("city", info.city);
					mMap.put("district", info.district);
					mMap.put("key", info.key);
					list.add(mMap);
				}
			}
			suggessAdapter.notifyDataSetChanged();
		}
	};

	public void findViews() {
		et_selectAddress = (EditText) findViewById(R.id.et_selectAddress);
		lv_search_adress = (ListView) findViewById(R.id.lv_search_adress);
		lv_show_caraddress = (ListView) findViewById(R.id.lv_show_caraddress);
		listAddress = (ListView) findViewById(R.id.listAddress);
		ll_showService = (LinearLayout) findViewById(R.id.ll_showService);
		ll_showAll_data = (LinearLayout) findViewById(R.id.ll_showAll_data);
		ll_baiduMap = (LinearLayout) findViewById(R.id.ll_baiduMap);
		iv_delEditText = (ImageView) findViewById(R.id.iv_delEditText);
		mMapView = (MapView) findViewById(R.id.bmapView);
		show_alwaysAddress = (RelativeLayout) findViewById(R.id.show_alwaysAddress);
		// The data lists are created here and not with the fields, because onCreate hands them to
		// adapters right after this call.
		mInfoList = new ArrayList<PoiInfo>();
		searchInfoList = new ArrayList<PoiInfo>();
		addressList = new ArrayList<String>();
		cityList = new ArrayList<String>();

	}

	// 定位相关
	public void getLocalPosition() {
		mBaiduMap = mMapView.getMap();

		mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
		mMapView.showZoomControls(false);
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);

		// 定位初始化
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Asks for a fix every 1000 ms; the listener stops the client once a fix carries an
		// address string.
		option.setScanSpan(1000);
		// 反地理编码需要下面参数
		option.setAddrType("all");
		mLocClient.setLocOption(option);
		mLocClient.start();

		// Zoom 18 is set at once; the first fix later moves the centre without changing the zoom.
		mBaiduMap
				.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder()
						.zoom(18).build()));
	}

	/**
	 * Runs the action for the clicked view's id; the confirm case returns only when the point is
	 * inside the service area and an address has been chosen.
	 */
	public void btnOnclick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.linear_map_back:
			finish();
			break;
		case R.id.imageView_map_sure:
			if (canService) {
				Toast.makeText(CarAdressMapActivity.this, "您选择的地址不在服务范围内",
						1000).show();
			} else if (carAddress == null) {
				Toast
						.makeText(CarAdressMapActivity.this, "您还没选择车辆地址", 1000)
						.show();
			} else {
				intent.putExtra("address", carAddress);
				// Coordinates go back as strings made by concatenation, so 39.9 becomes "39.9".
				intent.putExtra("latitude", latitude + "");
				intent.putExtra("longitude", longitude + "");
				intent.putExtra("cityId", cityId);
				setResult(ADDRESS, intent);
				finish();
			}
			break;
		case R.id.liner_getPosition:
			// Setting isFirstLoc again lets the next fix centre the map; the running client is
			// stopped, as getLocalPosition makes a new LocationClient and listener.
			isFirstLoc = true;
			mLocClient.stop();
			getLocalPosition();
			break;
		case R.id.sug_searchAddress:// 点击开始搜索框的父窗体，跳转到搜索地界面，显示搜索到的地址
			// Swaps the map panel for the search panel; the two are always shown one at a time.
			ll_baiduMap.setVisibility(View.INVISIBLE);
			ll_showAll_data.setVisibility(View.VISIBLE);
			iv_delEditText.setVisibility(View.INVISIBLE);
			break;

		case R.id.linear_secrch_back_address:
			et_selectAddress.setText("");
			ll_baiduMap.setVisibility(View.VISIBLE);
			ll_showAll_data.setVisibility(View.INVISIBLE);
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			if (getCurrentFocus() != null) {
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
			break;

		case R.id.iv_delEditText:
			et_selectAddress.setText("");
			iv_delEditText.setVisibility(View.INVISIBLE);
			show_alwaysAddress.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}

	}

	/**
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Each fix updates the location dot, with a fixed direction of 100 and the fix radius
			// as accuracy.
			MyLocationData locData = new MyLocationData.Builder().accuracy(
					location.getRadius())
					// 方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude())
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix after start or after a re-locate animates the centre, so later
			// fixes do not pull the map away from where the user moved it.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location
						.getLongitude());
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newLatLng(ll));
			}

			// city is updated on every fix, even fixes without an address, and is used by keyword
			// search and row geocoding.
			city = location.getCity();
			if(location.getAddrStr()!=null){
				localAdress = location.getAddrStr().toString();
				Map<String, String> map = new HashMap<String, String>();
				map.put("car", localAdress);
				map.put("hind", "1");
				bottomList.add(map);

				latitude = location.getLatitude();
				longitude = location.getLongitude();
				// Stopping here means latitude and longitude keep this fix until a geocode or
				// reverse geocode overwrites them.
				mLocClient.stop();
			}
			
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	protected void onDestroy() {
		// Nulling mMapView after destroying it makes the location listener drop any fix that
		// arrives later.
		mLocClient.stop();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		mSuggestionSearch.destroy();
		mSearch.destroy();
		mPoiSearch.destroy();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();

	}

	@Override
	public void onGetSuggestionResult(SuggestionResult result) {

	}

	// 查询经纬度
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		// On failure the map, list and coordinates stay as they were; only a message is shown.
		if (result == null || result.error != ERRORNO.NO_ERROR) {
			Toast.makeText(CarAdressMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		// Recorded before the map moves so onMapStatusChangeFinish can tell this move apart from a
		// user drag.
		geoCodeCentre = result.getLocation();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		String strInfo = String.format("纬度：%f 经度：%f",
				result.getLocation().latitude, result.getLocation().longitude);
		latitude = result.getLocation().latitude;
		longitude = result.getLocation().longitude;
		// Skipped when a row of the current list was picked, so that list and its selected index
		// survive.
		if (refresh) {
			LatLng ptCenter = new LatLng(latitude, longitude);
			mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(ptCenter));
			carAddressAdapter.notifyDataSetChanged();
		}
	}

	// 查询具体地址
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if (result == null || result.error != ERRORNO.NO_ERROR) {
			Toast.makeText(CarAdressMapActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			return;
		}
		mBaiduMap.clear();
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result
				.getLocation()));
		resultAddress = result.getAddress();

		// A later click on a saved address depends on cityName, set here.
		cityName = result.getAddressDetail().city;
		// Both branches put exactly one entry at index 0, so the get(0) below always has an entry.
		if (isMove) {
			PoiInfo mCurentInfo = new PoiInfo();
			mCurentInfo.address = result.getAddress();
			mCurentInfo.location = result.getLocation();
			mCurentInfo.name = "[位置]";
			mInfoList.clear();
			mInfoList.add(mCurentInfo);
		} else {
			isMove = true;
			mInfoList.clear();
			mInfoList.add(searchInfo);
		}

		latitude = result.getLocation().latitude;
		longitude = result.getLocation().longitude;
		// Reset first so a city from an earlier lookup is not kept; if several entries share the
		// name, the last one's id is used.
		cityId = "";
		if (mCities != null) {
			for (int i = 0; i < mCities.size(); i++) {
				if (mCities.get(i).getCityName().equals(cityName)) {
					cityId = mCities.get(i).getCityId();
				}
			}
		}

		// Only cityId is passed, so the check runs on the areas of that city, or on all circles
		// when cityId is empty.
		if (isService("", "", cityId, result.getLocation().longitude, result
				.getLocation().latitude)) {
			canService = false;
			ll_showService.setVisibility(View.INVISIBLE);
		} else {
			canService = true;
			ll_showService.setVisibility(View.VISIBLE);
		}
		if (result.getPoiList() != null) {
			mInfoList.addAll(result.getPoiList());
		}
		carAddressAdapter.notifyDataSetChanged();
		// Same rule as a row click: "[位置]" uses the address alone, any other entry uses address, a
		// space and name.
		if (mInfoList.get(0).name.toString().equals("[位置]")) {
			carAddress = mInfoList.get(0).address.toString();
		} else {
			carAddress = mInfoList.get(0).address.toString() + " "
					+ mInfoList.get(0).name;
		}
		carAddressAdapter.setIndex(0);
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
		if (result.error != ERRORNO.NO_ERROR) {
			Toast.makeText(CarAdressMapActivity.this, "抱歉，未找到结果",
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(CarAdressMapActivity.this,
					result.getName() + ": " + result.getAddress(),
					Toast.LENGTH_SHORT).show();
		}
	}

	/* 根据关键字查询经纬度 */
	@Override
	public void onGetPoiResult(PoiResult result) {
		// A null or not-found result leaves the earlier hits on screen.
		if (result == null
				|| result.error == ERRORNO.RESULT_NOT_FOUND) {
			return;
		}
		if (result.error == ERRORNO.NO_ERROR) {
			// 检索成功，显示结果列表
			searchInfoList.clear();
			searchInfoList.addAll(result.getAllPoi());
			searchAddressAdapter.notifyDataSetChanged();
		} else if (result.error == ERRORNO.AMBIGUOUS_KEYWORD) {
			// 检索词有歧义
			String strInfo = "在";
			for (CityInfo cityInfo : result.getSuggestCityList()) {
				strInfo += cityInfo.city;
				strInfo += ",";
			}
			strInfo += "找到结果";
			Toast.makeText(CarAdressMapActivity.this, strInfo, Toast.LENGTH_LONG).show();
		}
	}

	// 服务范围的判定
	public boolean isService(String businessId, String areaId, String cityId,
			double longitudes, double latitudes) {
		if (businessId != "") {
			for (int i = 0; i < businessCircles.size(); i++) {
				if (!businessCircles.get(i).getBusinessId().equals(businessId)) {
					return false;
				}
				double xmin = Double.valueOf(businessCircles.get(i)
						.getCoordinate_xmin());
				double xmax = Double.valueOf(businessCircles.get(i)
						.getCoordinate_xmax());
				double ymin = Double.valueOf(businessCircles.get(i)
						.getCoordinate_ymin());
				double ymax = Double.valueOf(businessCircles.get(i)
						.getCoordinate_ymax());

				// Example: xmin 116.3, xmax 116.5, ymin 39.8, ymax 40.0 and point (116.4, 39.9)
				// gives true; longitude 116.6 fails xmax and the loop goes on.
				if (xmax >= longitudes && longitudes >= xmin
						&& ymax >= latitudes && latitudes >= ymin) {
					return true;
				}
			}
		} else {
			if (areaId != "") {
				for (int i = 0; i < businessCircles.size(); i++) {
					String areaIds = businessCircles.get(i).getAreaId();
					if (areaId.equals(areaIds)) {
						// Double.valueOf throws NumberFormatException on a non-numeric coordinate
						// string and NullPointerException on null.
						double xmin = Double.valueOf(businessCircles.get(i)
								.getCoordinate_xmin());
						double xmax = Double.valueOf(businessCircles.get(i)
								.getCoordinate_xmax());
						double ymin = Double.valueOf(businessCircles.get(i)
								.getCoordinate_ymin());
						double ymax = Double.valueOf(businessCircles.get(i)
								.getCoordinate_ymax());

						if (xmax >= longitudes && longitudes >= xmin
								&& ymax >= latitudes && latitudes >= ymin) {
							return true;
						}
					}
				}
				return false;
			} else {
				if (cityId != "") {
					// Goes from city to its areas and from each area to its business circles; the
					// first rectangle that holds the point gives true.
					for (int i = 0; i < areas.size(); i++) {
						String cityIds = areas.get(i).getCityId();
						if (cityId.equals(cityIds)) {
							String areaId_areas = areas.get(i).getAreaId();
							for (int j = 0; j < businessCircles.size(); j++) {
								String areaIds = businessCircles.get(j)
										.getAreaId();
								if (areas.get(i).getAreaId().equals(areaIds)) {
									double xmin = Double
											.valueOf(businessCircles.get(j)
													.getCoordinate_xmin());
									double xmax = Double
											.valueOf(businessCircles.get(j)
													.getCoordinate_xmax());
									double ymin = Double
											.valueOf(businessCircles.get(j)
													.getCoordinate_ymin());
									double ymax = Double
											.valueOf(businessCircles.get(j)
													.getCoordinate_ymax());

									if (xmax >= longitudes
											&& longitudes >= xmin
											&& ymax >= latitudes
											&& latitudes >= ymin) {
										return true;
									}
								}
							}
						}
					}
					return false;
				} else {
					// Reached when the city name matched no known city, so any circle anywhere
					// counts.
					for (int i = 0; i < businessCircles.size(); i++) {
						double xmin = Double.valueOf(businessCircles.get(i)
								.getCoordinate_xmin());
						double xmax = Double.valueOf(businessCircles.get(i)
								.getCoordinate_xmax());
						double ymin = Double.valueOf(businessCircles.get(i)
								.getCoordinate_ymin());
						double ymax = Double.valueOf(businessCircles.get(i)
								.getCoordinate_ymax());

						if (xmax >= longitudes && longitudes >= xmin
								&& ymax >= latitudes && latitudes >= ymin) {
							return true;
						}
					}
					return false;
				}
			}
		}
		return false;
	}

	private void loadDate() {
		// Each saved entry is "address;cityId"; "Main St 1;131" adds "Main St 1" to addressList
		// and "131" to cityList. An entry with no ';' gets the fixed id "2", so both lists stay
		// aligned by index for the saved-address click.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				try {
					if (map != null) {
						// An empty address string means there is nothing to parse, and the adapter
						// is not notified.
						if(map.get("address").equals("")){
							return;
						}
						JSONArray jsonArray = new JSONArray(map.get("address"));
						for (int i = 0; i < jsonArray.length(); i++) {
							addressList.add(jsonArray.getString(i).split(";")[0]);
							if(jsonArray.getString(i).split(";").length>1){
								cityList.add(jsonArray.getString(i).split(";")[1]);
							}else{
									cityList.add("2");
							}
						}
					}
					// Posted to the list view so the adapter is notified on the UI thread,
					// whichever thread runs this callback.
					listAddress.post(new Runnable() {
						@Override
						public void run() {
							alwaysAddress.notifyDataSetChanged();
						}
					});
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public Resources getResources() {
		// Each call resets the shared Resources to a default Configuration, so settings such as
		// the user's font scale do not change this screen's layout.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
