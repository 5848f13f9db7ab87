/*
 * Lists washers for the user's home city. A location fix triggers the first load. loadWashers then
 * fetches one page of washer ids for the current tab and looks up their base info with a second,
 * synchronous call inside the same callback. It builds one row per id and hands the rows to
 * showWashers on the UI thread. index and washersUrl are shared state: pull-down resets index to
 * 0, pull-up advances it by number, and a tab switch changes washersUrl and restarts at 0.
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.baidu.mobstat.StatService;
import com.centaline.lib.views.MeListView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.NearMemberAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 洗车员 (首页"洗车员"): the washers of the user's home city, nearest first, in pages of 20. The
 * "空闲" tab asks GETPARTWASHING (washers who can take an order now), "全部" asks GETALLWASHING;
 * each page of ids is then filled in through OTHER_BASEINFO, with the distance from the device's
 * position. A row opens the washer's page (WashMemberInfo), a long press shows the washer on the
 * map (ChoseLocationActivity), the search icon opens SearchWashingMemberActivity.
 */
public class WashMemberActivity extends Activity implements BDLocationListener {
	private TextView tv_member_free, tv_member_all;
	private MeListView lv_show_member;
	private NearMemberAdapter nearMemberAdapter;
	/**
	 * Backs the adapter directly; rows are added and cleared in place, and the click handlers
	 * index it by the reported position.
	 */
	private List<Map<String, Object>> allList;
	private String washersUrl = APIUtils.GETPARTWASHING; // 当前标签的接口
	/**
	 * Row offset of the page being requested: 0, 20, 40 and so on.
	 */
	private int index = 0;
	private int number = 20;
	private double latitude, longitude; // 当前位置
	private LocationClient mLocClient;
	private MyProgressDialog myProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wash_member);
		tv_member_free = (TextView) findViewById(R.id.tv_member_free);
		tv_member_all = (TextView) findViewById(R.id.tv_member_all);
		lv_show_member = (MeListView) findViewById(R.id.lv_show_member);
		allList = new ArrayList<Map<String, Object>>();
		nearMemberAdapter = new NearMemberAdapter(allList, this);
		lv_show_member.setAdapter(nearMemberAdapter);
		lv_show_member.setCanRefreshMore(true);
		lv_show_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The washer's row map is handed to the detail screen through StaticData.
				StaticData.otherInfo = allList.get(position);// 洗车员的个人信息
				startActivity(new Intent(WashMemberActivity.this, WashMemberInfo.class));
			}
		});
		lv_show_member.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				Map<String, Object> washer = allList.get(position);
				// An empty coordinateX marks a washer without a position; washerRow gives such
				// rows the unknown distance text.
				if (washer.get("coordinateX").toString().equals("")) {
					MyDialogToast.showMessage(WashMemberActivity.this, "该洗车员的位置未知");
				} else {
					// coordinateY is the latitude, coordinateX the longitude
					Intent intent = new Intent(WashMemberActivity.this, ChoseLocationActivity.class);
					intent.putExtra("latitude", Double.parseDouble(washer.get("coordinateY").toString()));
					intent.putExtra("longitude", Double.parseDouble(washer.get("coordinateX").toString()));
					startActivity(intent);
				}
				// Returning true consumes the long press, so no click follows it.
				return true;
			}
		});
		lv_show_member.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {

			@Override
			public void upRefresh() {
				// Only a full last page has a next one.
				if (allList.size() == index + number) {
					// With index 0 and 20 rows loaded, size 20 equals 0 + 20, so index moves to
					// 20. A last page of 15 rows gives 15 ≠ 20 and only ends the pull animation.
					index += number;
					loadWashers();
				} else {
					lv_show_member.setRefresh(false);
				}
			}

			@Override
			public void downRefresh() {
				// Pull-down reloads from the first page, which replaces the list in showWashers.
				index = 0;
				loadWashers();
			}
		});

		myProgressDialog = new MyProgressDialog(this, "正在加载中…");
		myProgressDialog.show();
		// 先定位，定位后加载
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(this);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// The scan span asks for repeated fixes, but onReceiveLocation stops the client after the
		// first one.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
		mLocClient.start();
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Stopping after one fix triggers only one load. A null location leaves latitude and
		// longitude at their previous values, 0.0 at first, and the list still loads.
		mLocClient.stop();
		if (location != null) {
			latitude = location.getLatitude();
			longitude = location.getLongitude();
		}
		loadWashers();
	}

	/**
	 * Asks the current tab's washer ids for the page at index, then their base info, and shows
	 * the rows: index 0 replaces the list, a later page is added to it.
	 */
	private void loadWashers() {
		// Captured now so the answer is checked against the tab and page it was requested for,
		// even if the fields change in the meantime.
		final String url = washersUrl;
		final int page = index;
		StaticData.callAPIWithThread(url,
				new String[] { "sortType", "city", "coordinateX", "coordinateY", "index", "number" },
				new String[] { "2", MyBaseApplication.myApp.helper.getHome_cityId(), longitude + "", latitude + "",
						page + "", number + "" },
				new OnCallApiForResponse() {

					@Override
					public void getResponse(String response) {
						// rows stays null on any failure: no response, a failed base-info call or
						// bad JSON. On success it becomes a list, possibly empty, and showWashers
						// tells the two apart.
						List<Map<String, Object>> rows = null;
						try {
							if (response != null) {
								JSONArray ids = new JSONObject(response).getJSONArray("allWashers");
								rows = new ArrayList<Map<String, Object>>();
								if (ids.length() > 0) {
									// Sends the ids of this page as a JSON array string; this call
									// is made only when the page has ids.
									String info = StaticData.callAPI(APIUtils.OTHER_BASEINFO,
											new String[] { "userIds" }, new String[] { ids.toString() });
									if (info == null) {
										rows = null;
									} else {
										JSONObject baseInfos = new JSONObject(info).getJSONObject("baseInfos");
										for (int i = 0; i < ids.length(); i++) {
											// Rows follow the id order of the first response; an
											// id missing from baseInfos throws and fails the whole
											// page.
											rows.add(washerRow(ids.getString(i), baseInfos.getJSONObject(ids.getString(i))));
										}
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
							rows = null;
						}
						showWashers(url, page, rows);
					}
				});
	}

	private Map<String, Object> washerRow(String userId, JSONObject washer) throws JSONException {
		Map<String, Object> row = new HashMap<String, Object>();
		for (String key : new String[] { "nickName", "smallIcon", "icon", "personalIntro", "orderNum",
				"allEvaluations", "allStars", "servicePlaces", "service", "canAcceptOrder", "contact",
				"serviceShow", "coordinateX", "coordinateY" }) {
			// getString throws JSONException for a missing key, which fails the whole page in
			// loadWashers.
			row.put(key, washer.getString(key));
		}
		row.put("userId", userId);
		// 测算当前位置与洗车员之间的距离
		if (washer.getString("coordinateX").equals("")) {
			row.put("distances", "未知");
		} else {
			// LatLng takes latitude first, so coordinateY comes first.
			row.put("distances", getDistance(new LatLng(latitude, longitude),
					new LatLng(Double.valueOf(washer.getString("coordinateY")),
							Double.valueOf(washer.getString("coordinateX")))));
		}
		return row;
	}

	private void showWashers(final String url, final int page, final List<Map<String, Object>> rows) {
		lv_show_member.post(new Runnable() {

			@Override
			public void run() {
				// The dialog and the pull animation end for every answer, even one that is
				// discarded.
				myProgressDialog.dismiss();
				lv_show_member.setRefresh(false);
				if (!url.equals(washersUrl)) {
					return;// 已切换标签
				}
				if (rows == null) {
					MyDialogToast.showMessage(WashMemberActivity.this, "加载失败，请稍后重试");
					return;
				}
				if (page == 0) {
					allList.clear();
				}
				allList.addAll(rows);
				nearMemberAdapter.notifyDataSetChanged();
				// An empty later page leaves the earlier rows, so this message shows only when
				// nothing is listed at all.
				if (allList.isEmpty()) {
					MyDialogToast.showMessage(WashMemberActivity.this, "附近暂无洗车员");
				}
			}
		});
	}

	/**
	 * Below 1000 m whole metres ("524m"), above 20000 m ">20km", otherwise kilometres to one
	 * decimal ("1.2km").
	 */
	private String getDistance(LatLng p1, LatLng p2) {
		// 999.6 m rounds to "1000m", 1234 m gives 1.234 and so "1.2km", and exactly 20000 m still
		// gives "20.0km".
		double distance = DistanceUtil.getDistance(p1, p2);
		if (distance < 1000) {
			return new BigDecimal(distance).setScale(0, BigDecimal.ROUND_HALF_UP) + "m";
		} else if (distance > 20000) {
			return ">20km";
		}
		return new BigDecimal(distance / 1000).setScale(1, BigDecimal.ROUND_HALF_UP) + "km";
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_member_back:
			finish();
			break;
		case R.id.iv_member_search:
			// The search screen gets the current position, 0.0 until the first fix arrives.
			startActivity(new Intent(this, SearchWashingMemberActivity.class).putExtra("latitude", latitude)
					.putExtra("longitude", longitude));
			break;
		case R.id.tv_member_free:
		case R.id.tv_member_all:
			boolean free = view.getId() == R.id.tv_member_free;
			String url = free ? APIUtils.GETPARTWASHING : APIUtils.GETALLWASHING;
			// Tapping the selected tab does nothing. A new tab recolours both labels, restarts at
			// page 0 and shows the dialog.
			if (!url.equals(washersUrl)) {
				washersUrl = url;
				tv_member_free.setTextColor(getResources().getColor(free ? R.color.rigistor_top : R.color.black));
				tv_member_all.setTextColor(getResources().getColor(free ? R.color.black : R.color.rigistor_top));
				index = 0;
				myProgressDialog.show();
				loadWashers();
			}
			break;
		}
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

	@Override
	protected void onDestroy() {
		// Stops location updates in case no fix arrived before the screen closed.
		mLocClient.stop();
		super.onDestroy();
	}
}
