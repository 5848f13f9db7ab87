/*
 * Collects a booking in fields filled by onActivityResult. Each row click starts a picker with its
 * own request code. The value it returns is stored in a field that the order uses and in the row
 * map that the adapter shows, and notifyDataSetChanged then redraws the rows. Service prices start
 * from the local file and are overwritten on the UI thread by the city price reply. Every change
 * of toggle, price or coupon recomputes the total through showAllPrice. createOrder reads the same
 * fields and the same chooseService map, so the order it sends matches what the screen shows.
 */
package com.teltetix.bookcar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IToggleButtonListenner;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.ServicePriceAdapter;
import com.teltetix.adapter.SubscribeCarAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.carwashing.SelectTimeActivity;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.selfInfo.MyCouponsActivity;
import com.teltetix.wiget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 预约洗车: 联系方式、车牌、停放地址、车位说明、服务时间几行，点一行打开对应页面并显示它返回的内容；
 * 服务项目来自 service.txt，价格按所在城市取 (common/getPrice)；优惠券从我的优惠券里选。
 * 提交时逐行检查，调 order/createOrder 下单，成功后以结果码 6 返回 (MainActivity 请求码 9 收到后显示订单页)。
 * 从洗车员页进来时带 "userId" (洗车员 id)，StaticData.appointSelfInfo 是这个洗车员。
 */
public class SubscribeCarActivity extends Activity {
	// 各行在列表里的位置
	private final int ROW_PHONE = 0;
	private final int ROW_CAR = 1;
	private final int ROW_ADDRESS = 2;
	private final int ROW_PARKING = 3;
	private final int ROW_TIME = 4;
	// 请求码
	private final int requestCode_Phone = 1;
	private final int requestCode_Car = 2;
	private final int requestCode_Address = 3;
	private final int requestCode_Time = 4;
	private final int requestCode_Coupon = 5;
	// 各页面的结果码
	private final int PHONE_RESULT = 2;
	private final int CAR_RESULT = 5;
	private final int ADDRESS_RESULT = 6;
	private final int TIME_RESULT = 3;
	/**
	 * COUPON_RESULT has the same value as CAR_RESULT. onActivityResult branches on the request
	 * code first, so the shared value never mixes them up.
	 */
	private final int COUPON_RESULT = 5;
	// 下单成功返回给 MainActivity
	private final int ORDER_RESULT = 6;

	private MyListView listView_subscribe_info, listView_subscribe_service;
	private TextView textView_subscribe_washer, textView_subscribe_coupon,
			textView_subscribe_allPrice;
	private EditText editText_car_stop;
	private List<Map<String, String>> list;
	private SubscribeCarAdapter adapter;
	private List<Map<String, String>> serviceList;
	private ServicePriceAdapter serviceAdapter;
	// 每个服务项目是否选中，按行的位置
	private Map<Integer, Boolean> chooseService = new HashMap<Integer, Boolean>();

	/**
	 * Each field stays null until its picker returns a result. createOrder checks for null to find
	 * the first row still unset. latitude and longitude are set together with carAddress and are
	 * not checked on their own.
	 */
	private String phoneNum, carNumber, carAddress, latitude, longitude,
			orderTime;
	/**
	 * Sent as it is in the order. It stays empty when the screen was opened without a "userId"
	 * extra.
	 */
	private String washerId = "";
	/**
	 * couponId and couponPrice are set together in onActivityResult. Without a coupon they stay ""
	 * and 0, so nothing is subtracted from the total.
	 */
	private String couponId = "";
	private double couponPrice = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe_car);
		textView_subscribe_washer = (TextView) findViewById(R.id.textView_subscribe_washer);
		textView_subscribe_coupon = (TextView) findViewById(R.id.textView_subscribe_coupon);
		textView_subscribe_allPrice = (TextView) findViewById(R.id.textView_subscribe_allPrice);
		listView_subscribe_info = (MyListView) findViewById(R.id.listView_subscribe_info);
		listView_subscribe_service = (MyListView) findViewById(R.id.listView_subscribe_service);

		// 指定了洗车员 (洗车员页面)，否则由后台派单
		int userId = getIntent().getIntExtra("userId", 0);
		// getIntExtra returns the default 0 when the extra is missing, so 0 never stands for a
		// washer.
		if (userId != 0) {
			washerId = userId + "";
			// The washer's name is shown only when StaticData already holds that washer. The id
			// goes into the order either way.
			if (StaticData.appointSelfInfo != null) {
				textView_subscribe_washer.setVisibility(View.VISIBLE);
				textView_subscribe_washer.setText("洗车员："
						+ StaticData.appointSelfInfo.get("nickName"));
			}
		}
		// initServiceList has to run before loadPrice, because the price reply looks up its rows
		// in serviceList.
		initInfoList();
		initServiceList();
		loadPrice();
	}

	/**
	 * 预约信息的几行: info 为提示文字或已选的内容，"null" 表示这一行是输入框 (车位说明)。
	 */
	private void initInfoList() {
		list = new ArrayList<Map<String, String>>();
		// The order of this array has to match ROW_PHONE through ROW_TIME, because clicks and
		// picker results address the rows by those positions.
		String[] infos = { "您的联系方式", "您的车牌号码", "车辆停放地址", "null", "选择服务时间" };
		String[] icons = { "booking_icon_phone", "booking_icon_car",
				"booking_icon_address", "booking_icon_parking", "booking_icon_time" };
		for (int i = 0; i < infos.length; i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("info", infos[i]);
			// "txt" holds what is typed in the parking row. It starts empty, and createOrder sends
			// it as carParkingSpace.
			map.put("txt", "");
			map.put("icon", icons[i]);
			list.add(map);
		}
		adapter = new SubscribeCarAdapter(list, this);
		adapter.setEdLinstenner(new SubscribeCarAdapter.EditextLinstenner() {

			@Override
			public void getEditext(EditText subscribe_car_edit) {
				// 每次绑定都会交出输入框，只在第一次挂上监听
				if (editText_car_stop != subscribe_car_edit) {
					editText_car_stop = subscribe_car_edit;
					editText_car_stop.setHint(R.string.booking_parking_hint);
					editText_car_stop.addTextChangedListener(new TextWatcher() {

						@Override
						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start,
								int count, int after) {
						}

						@Override
						public void afterTextChanged(Editable s) {
							// 记下输入的内容，刷新列表时还能显示
							list.get(ROW_PARKING).put("txt", s.toString());
						}
					});
				}
			}
		});
		listView_subscribe_info.setAdapter(adapter);
		listView_subscribe_info
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// ROW_PARKING has no case and falls to default: that row is typed into,
						// not picked.
						switch (position) {
						case ROW_PHONE:
							intent.setClass(SubscribeCarActivity.this,
									BookWithFriendActivity.class);
							startActivityForResult(intent, requestCode_Phone);
							break;
						case ROW_CAR:
							intent.setClass(SubscribeCarActivity.this,
									CarWithFriendActivity.class);
							startActivityForResult(intent, requestCode_Car);
							break;
						case ROW_ADDRESS:
							intent.setClass(SubscribeCarActivity.this,
									CarAdressMapActivity.class);
							startActivityForResult(intent, requestCode_Address);
							break;
						case ROW_TIME:
							intent.setClass(SubscribeCarActivity.this,
									SelectTimeActivity.class);
							startActivityForResult(intent, requestCode_Time);
							break;
						default:
							break;
						}
					}
				});
	}

	/**
	 * 服务项目: service.txt 的每一项一行，开关选中的计入总价。
	 */
	private void initServiceList() {
		serviceList = new ArrayList<Map<String, String>>();
		// If openService returns null, serviceList stays empty. No service can then be chosen, and
		// createOrder always stops at the service check.
		List<ServiceIntroduce> services = OpenLocalConfig.openService(this);
		if (services != null) {
			for (int i = 0; i < services.size(); i++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("serviceId", services.get(i).getServiceId());
				map.put("serviceName", services.get(i).getServiceName());
				map.put("servicePrice", services.get(i).getServicePrice());
				serviceList.add(map);
			}
		}
		serviceAdapter = new ServicePriceAdapter(serviceList, this,
				R.layout.service_price_item);
		serviceAdapter.setToggleButtonListenner(new IToggleButtonListenner() {

			@Override
			public void exposeToggleButton(ToggleButton toggleButton) {
				// 每次绑定适配器都把开关设回默认：默认只在这一行第一次显示时记下，
				// 之后把用户的选择还给开关
				Integer position = (Integer) toggleButton.getTag();
				if (chooseService.containsKey(position)) {
					toggleButton.setChecked(chooseService.get(position));
				} else {
					// Records a row's starting state the first time it is bound. Later binds
					// restore the user's choice instead of this default.
					chooseService.put(position, toggleButton.isChecked());
				}
				// 只有用户点击才改变选择 (setChecked 不触发点击)
				toggleButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View button) {
						// 行的位置从 tag 取，复用的开关 tag 已经是新位置
						chooseService.put((Integer) button.getTag(),
								((ToggleButton) button).isChecked());
						showAllPrice();
					}
				});
				// Recomputes after each bind, because a restored toggle can change which services
				// are counted.
				showAllPrice();
			}
		});
		listView_subscribe_service.setAdapter(serviceAdapter);
	}

	/**
	 * 按用户所在城市取服务价格，按 serviceId 更新列表里的价格。
	 */
	private void loadPrice() {
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				// A null map means there is no user info. The city request is then not made, and
				// the prices from service.txt stay.
				if (map == null) {
					return;
				}
				StaticData.callAPIWithThread(APIUtils.GETPRICEBYCITYNAME,
						new String[] { "cityName" },
						new String[] { map.get("cityName") },
						new OnCallApiForResponse() {

							@Override
							public void getResponse(String response) {
								// No reply also leaves the local prices as they are.
								if (response == null) {
									return;
								}
								// Filled in the callback and read only inside the posted Runnable,
								// which changes the rows and the adapter on the UI thread.
								final Map<String, String> prices = new HashMap<String, String>();
								try {
									JSONArray array = new JSONObject(response)
											.getJSONArray("services");
									for (int i = 0; i < array.length(); i++) {
										JSONObject service = array.getJSONObject(i);
										prices.put(service.getString("serviceId"),
												service.getString("servicePrice"));
									}
								} catch (JSONException e) {
									e.printStackTrace();
									return;
								}
								listView_subscribe_service.post(new Runnable() {
									public void run() {
										for (Map<String, String> row : serviceList) {
											// Services the reply does not list keep their local
											// price. Reply entries with no matching row are
											// ignored.
											if (prices.containsKey(row.get("serviceId"))) {
												row.put("servicePrice",
														prices.get(row.get("serviceId")));
											}
										}
										serviceAdapter.notifyDataSetChanged();
										showAllPrice();
									}
								});
							}
						});
			}
		});
	}

	/**
	 * 合计 = 选中服务的价格之和 - 优惠券，不低于 0。
	 */
	private double getAllPrice() {
		double all = 0;
		for (int i = 0; i < serviceList.size(); i++) {
			if (chooseService.containsKey(i) && chooseService.get(i)) {
				// Double.valueOf throws NumberFormatException for a price that is not a number.
				all += Double.valueOf(serviceList.get(i).get("servicePrice"));
			}
		}
		all -= couponPrice;
		// Example: with services at 30 and 15 chosen and a coupon of 50, the sum 45 minus 50 gives
		// -5, so the method returns 0. With no coupon it returns 45.0.
		return all > 0 ? all : 0;
	}

	private void showAllPrice() {
		// The double is appended the way Java prints it, so a total of 45 shows as 45.0.
		textView_subscribe_allPrice.setText("合计：￥" + getAllPrice());
	}

	public void btnOnclick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linear_subscribe_back:
			finish();
			break;
		// 选择优惠券
		case R.id.linear_subscribe_coupon:
			intent.setClass(this, MyCouponsActivity.class);
			intent.putExtra("type", 1);
			startActivityForResult(intent, requestCode_Coupon);
			break;
		case R.id.button_subscribe_sure:
			createOrder();
			break;
		default:
			break;
		}
	}

	/**
	 * 检查每一行都已填好，然后下单。
	 */
	private void createOrder() {
		// The chosen service ids are collected in list order and sent below as a JSON array
		// string, for example ["1","3"].
		List<String> service = new ArrayList<String>();
		for (int i = 0; i < serviceList.size(); i++) {
			if (chooseService.containsKey(i) && chooseService.get(i)) {
				service.add(serviceList.get(i).get("serviceId"));
			}
		}
		// The checks run in row order and stop at the first missing value, so each tap reports
		// only one unset row.
		if (phoneNum == null) {
			MyDialogToast.showToast(this, "请选择您的联系方式");
		} else if (carNumber == null) {
			MyDialogToast.showToast(this, "请选择您的车牌号码");
		} else if (carAddress == null) {
			MyDialogToast.showToast(this, "请选择车辆停放地址");
		} else if (orderTime == null) {
			MyDialogToast.showToast(this, "请选择服务时间");
		} else if (service.size() == 0) {
			MyDialogToast.showToast(this, "请至少选择一项服务");
		} else {
			String[] key = { "washerId", "phoneNum", "carNumber", "carAddress",
					"carParkingSpace", "coordinateX", "coordinateY",
					"orderTime", "service", "couponId" };
			// coordinateX takes the longitude and coordinateY the latitude. The parking text comes
			// from the row map, where afterTextChanged stored it.
			String[] values = { washerId, phoneNum, carNumber, carAddress,
					list.get(ROW_PARKING).get("txt"), longitude, latitude,
					orderTime, new JSONArray(service).toString(), couponId };
			StaticData.callAPIWithThread(APIUtils.CREATE_ORDER, key, values,
					new OnCallApiForResponse() {

						@Override
						public void getResponse(String response) {
							// Any non-null reply counts as success; its content is not read.
							if (response != null) {
								// setResult and finish run on the UI thread. ORDER_RESULT tells
								// the caller that the order was created.
								runOnUiThread(new Runnable() {
									public void run() {
										setResult(ORDER_RESULT);
										finish();
									}
								});
							} else {
								MyDialogToast.showToast(textView_subscribe_allPrice,
										SubscribeCarActivity.this, "预约失败，请稍后再试");
							}
						}
					});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker returns RESULT_CANCELED, which is 0 and matches none of the result
		// codes. data is then never read, and the stored values stay as they were.
		switch (requestCode) {
		case requestCode_Phone:
			if (resultCode == PHONE_RESULT) {
				// "号码" 或 "名字\t号码"，下单只用号码
				String values = data.getStringExtra("phoneNum");
				// lastIndexOf returns -1 when there is no tab, and adding 1 keeps the whole
				// string. For example, "A\t123" gives "123" and "123" stays "123", while the row
				// shows the full text.
				phoneNum = values.substring(values.lastIndexOf("\t") + 1);
				list.get(ROW_PHONE).put("info", values);
			}
			break;
		case requestCode_Car:
			if (resultCode == CAR_RESULT) {
				carNumber = data.getStringExtra("savaValues");
				list.get(ROW_CAR).put("info", carNumber);
			}
			break;
		case requestCode_Address:
			if (resultCode == ADDRESS_RESULT) {
				// Address and both coordinates arrive together. createOrder checks only the
				// address, and the coordinates follow it.
				carAddress = data.getStringExtra("address");
				latitude = data.getStringExtra("latitude");
				longitude = data.getStringExtra("longitude");
				list.get(ROW_ADDRESS).put("info", carAddress);
			}
			break;
		case requestCode_Time:
			if (resultCode == TIME_RESULT) {
				// "times" is the value sent to the server; "showtime" is only the text shown in
				// the row.
				orderTime = data.getStringExtra("times");
				list.get(ROW_TIME).put("info", data.getStringExtra("showtime"));
			}
			break;
		case requestCode_Coupon:
			if (resultCode == COUPON_RESULT) {
				// 不使用优惠券时只有 "values"
				textView_subscribe_coupon.setText(data.getStringExtra("values"));
				// Without a coupon, "price" is missing and the default 0 is used, and couponId
				// falls back to "". Choosing no coupon therefore also clears any earlier discount.
				couponPrice = data.getDoubleExtra("price", 0);
				couponId = data.getStringExtra("couponId") == null ? ""
						: data.getStringExtra("couponId");
				showAllPrice();
			}
			break;
		default:
			break;
		}
		// Runs for every result, cancelled ones included, so the rows always redraw from the row
		// maps.
		adapter.notifyDataSetChanged();
	}

	@Override
	public Resources getResources() {// 还原放大字体，解决系统设置后对应用的影响
		// This runs on every getResources call. setToDefaults includes a font scale of 1, which is
		// applied again before the resources are returned.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with StatService.onPause in onPause, so each visit to this page is opened and
		// closed in the statistics.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
