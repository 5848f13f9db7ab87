/*
 * Shows a Baidu map centred at zoom 14 on the destination coordinates passed in the intent and
 * marks that spot with a marker. Tapping the map re-centres it on the tapped point and adds
 * another marker, tapping a point of interest toasts its name and stores its position in
 * mylocation, and the locate button animates back to the destination. The lifecycle overrides
 * forward to the MapView, and the location layer is switched on when the map is set up and off on
 * destroy.
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.model.LatLng;
import com.teltetix.carwashing.R;

public class ChoseLocationActivity extends Activity 
{
	private LatLng destinationLatLng;
	
	private double longitude, latitude;  //目的地坐标
	private ImageView iv_washmember_back, iv_getPostion;// 跳转按钮和系统定位回到原来的地方
	
	//坐标显示相关变量
	private MapView mMapView;
	private BaiduMap baiduMap;

	private LocationClient mLocClient;
	private LatLng mylocation;
	
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choselocation);
		
		// A missing extra falls back to 0, so without both extras the map centres on latitude 0,
		// longitude 0.
		latitude =getIntent().getDoubleExtra("latitude", 0);  //提取纬度
		longitude = getIntent().getDoubleExtra("longitude", 0);//提取经度

		initView();
	}


	private void initView() {
		iv_washmember_back = (ImageView)findViewById(R.id.iv_washmember_back);//返回
		mMapView = (MapView) findViewById(R.id.show_member_bmapView);  //地图容器控件
		getLocalPosition();
	}

	public void getLocalPosition()//获取本地坐标
	{
		destinationLatLng = new LatLng(latitude, longitude);//制作经纬度
		iv_getPostion = (ImageView)findViewById(R.id.iv_getPostion);//获取系统定位控件
		// The click handler reads baiduMap only when tapped, so assigning it a few lines below is
		// enough as long as no tap arrives before this method finishes.
		iv_getPostion.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(destinationLatLng); //使用ll将地图显示到地图中央
				baiduMap.animateMapStatus(u);
				u = MapStatusUpdateFactory.zoomTo(14.0f);
				baiduMap.animateMapStatus(u);
			}
		});
		baiduMap =mMapView.getMap();//获取地图管理类
		//开启定位图层
		baiduMap.setMyLocationEnabled(true);

		// Centring and zooming are two separate animated updates: first move to the destination,
		// then zoom to level 14.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(destinationLatLng); //使用ll将地图显示到地图中央 坐标
		baiduMap.animateMapStatus(u);

		// 放大缩小级别
		u = MapStatusUpdateFactory.zoomTo(14.0f);
		baiduMap.animateMapStatus(u);

		addMarket(destinationLatLng);

		baiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			@Override
			public void onMapClick(LatLng ll) {
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				baiduMap.animateMapStatus(u);

				addMarket(ll);
			}
			@Override
			public boolean onMapPoiClick(MapPoi mapPoiInfo) {
				if (mapPoiInfo != null) {
					String text = mapPoiInfo.getName();
					mylocation =mapPoiInfo.getPosition();
					Toast.makeText(ChoseLocationActivity.this, text, Toast.LENGTH_SHORT).show();
				}
				// Returning true reports the point-of-interest tap as handled.
				return true;
			}


		});
	
	}

	/**
	 * Each call adds a new overlay and no marker is removed here, so every tapped point keeps its
	 * marker; the same icon is also set for the location layer in NORMAL mode.
	 */
	private void addMarket(LatLng ll) {//在地图某个位置标识
		BitmapDescriptor bd = BitmapDescriptorFactory.fromResource(R.drawable.icon30);
		MarkerOptions markerOptions = new MarkerOptions().position(ll).icon(bd);
		baiduMap.addOverlay(markerOptions);

		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		baiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode,true,bd));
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
	protected void onDestroy() {
		// 关闭定位图层
		baiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		super.onDestroy();
	}

}
