/*
 * Collects a car's plate, brand and colour, or lets the user pick one of their saved plates, and
 * returns the chosen text to the caller with result code 5. loadData fills the shared list from
 * the user info's "carNumber" JSON array, and the adapter shows it. Tapping a row returns it at
 * once. Province, brand and colour come from picker activities through onActivityResult. saveCar
 * checks them and the typed plate before returning "plate  brand  colour".
 */
package com.teltetix.bookcar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.teltetix.adapter.BookCarAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.ChooseCarActivity;
import com.teltetix.choose.car.ChooseCarColorActivity;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.MyEditText;
import com.teltetix.selfInfo.ChooseProvinceActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;

public class CarWithFriendActivity extends Activity {
	private MyEditText edit_Platenumber;
	private TextView textView_car_Province, textView_car_brand,
			textView_car_color;
	private String carName, carProvince, carNum, carId, color;
	private ListView show_Platenumber;
	private BookCarAdapter adapter;
	private List<Map<String, String>> list;
	/**
	 * One result code is used both for a tapped saved plate and for a manually saved car.
	 */
	private final int resultCode_ADDCAR = 5;
	/**
	 * Request codes for the brand, colour and province pickers; onActivityResult switches on them.
	 */
	private final int requestCode_CarBrand = 2;
	private final int requestCode_Color = 3;
	private final int requestCode_Province = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_with_friend);
		initView();
		loadData();
	}

	private void loadData() {
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

			@Override
			public void onUserInfoLoaded(Map<String, String> map) {

				try {
					// A non-empty "carNumber" is parsed as a JSON array of strings, and each
					// string becomes one row stored under key "car". For example, ["A1","B2"] adds
					// two rows.
					if (!map.get("carNumber").equals("")) {

						JSONArray jsonArray = new JSONArray(map
								.get("carNumber"));
						for (int i = 0; i < jsonArray.length(); i++) {
							Map<String, String> map2 = new HashMap<String, String>();
							map2.put("car", jsonArray.getString(i));
							list.add(map2);
						}
						// The adapter refresh is posted to the list view, so notifyDataSetChanged
						// runs on the UI thread whatever thread the callback arrives on.
						show_Platenumber.post(new Runnable() {
							public void run() {
								adapter.notifyDataSetChanged();
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void initView() {
		edit_Platenumber = (MyEditText) findViewById(R.id.edit_Platenumber);
		textView_car_brand = (TextView) findViewById(R.id.textView_car_brand);
		textView_car_Province = (TextView) findViewById(R.id.textView_car_Province);
		textView_car_color = (TextView) findViewById(R.id.textView_car_color);
		show_Platenumber = (ListView) findViewById(R.id.show_Platenumber);
		// The adapter holds this same list instance, so loadData only adds to it and then
		// notifies. Replacing the list would leave the adapter showing the old one.
		list = new ArrayList<Map<String, String>>();
		adapter = new BookCarAdapter(list, CarWithFriendActivity.this,
				R.layout.common_bookcar_item);
		show_Platenumber.setAdapter(adapter);
		show_Platenumber
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent,
							View view, int position, long id) {
						Intent intent = new Intent();
						intent.putExtra(
								"savaValues",
								list.get(position).get("car"));

						// Resets the shared StaticData.isAddCarNumber flag before returning the
						// picked plate.
						StaticData.isAddCarNumber = false;
						setResult(resultCode_ADDCAR, intent);
						finish();
					}
				});

		edit_Platenumber.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// setText fires onTextChanged again, so the watcher removes itself first to avoid
				// endless recursion and re-adds itself afterwards. The caret is then moved to the
				// end, e.g. typing "ab1" leaves "AB1" with the cursor after "1".
				edit_Platenumber.removeTextChangedListener(this);
				edit_Platenumber.setText(cs.toString().toUpperCase());// 输入的内容变为大写
				edit_Platenumber.setSelection(cs.toString().length());
				edit_Platenumber.addTextChangedListener(this);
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

		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linear_location_back_car:
			finish();
			break;
		case R.id.imageView_car_sure:
			saveCar(intent);
			break;
		// 选择省份
		case R.id.choose_Province:
			intent.setClass(this, ChooseProvinceActivity.class);
			startActivityForResult(intent, requestCode_Province);
			break;

		// 选择车品牌
		case R.id.choose_CarBrand:
			intent.setClass(this, ChooseCarActivity.class);
			startActivityForResult(intent, requestCode_CarBrand);
			break;

		// 选择车颜色
		case R.id.choose_CarColor:
			intent.setClass(this, ChooseCarColorActivity.class);
			startActivityForResult(intent, requestCode_Color);
			break;

		}

	}

	/**
	 * 保存车辆信息
	 */
	private void saveCar(Intent intent) {
		carNum = edit_Platenumber.getText().toString();
		carProvince = textView_car_Province.getText().toString();
		// Checks run in order: empty plate, then no brand, then no colour. The first failure shows
		// a toast and the activity stays open.
		if (carNum.equals("")) {
			MyDialogToast.showToast(CarWithFriendActivity.this, "车牌号不可为空");
		} else if (carName == null) {
			MyDialogToast.showToast(CarWithFriendActivity.this, "车品牌不可不选");
		} else if (color == null) {
			MyDialogToast.showToast(CarWithFriendActivity.this, "车颜色不可不选");
		} else {
			// 校验车牌
			String numberOfCar = carProvince + carNum;
			Pattern pattern = Pattern
					.compile("^[\u4E00-\u9FA5|WJ]{1}[A-Z0-9]{6}$");
			Matcher matcher = pattern.matcher(numberOfCar);
			if (!matcher.matches()) {
				MyDialogToast.showToast(CarWithFriendActivity.this, "请输入正确的车牌号");
			} else {
				String data = carProvince + carNum + "  " + carName + "  "
						+ color;
				intent.putExtra("savaValues", data);
				setResult(resultCode_ADDCAR, intent);
				finish();
			}
		}
	}

	/**
	 * The brand and province pickers report success with 5 and the colour picker with 6. Any other
	 * result code leaves the fields unchanged, which also keeps data from being read when it may
	 * be null.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (requestCode_CarBrand):
			if (resultCode == 5) {
				textView_car_brand.setTextColor(Color.BLACK);
				carName = data.getStringExtra("carName");
				textView_car_brand.setText(carName);
				carId = data.getStringExtra("carId");
			}
			break;
		case (requestCode_Color):
			if (resultCode == 6) {
				color = data.getStringExtra("color");
				textView_car_color.setTextColor(Color.BLACK);
				textView_car_color.setText(color);
			}
			break;
		case (requestCode_Province):
			if (resultCode == 5) {
				carProvince = data.getStringExtra("province");
				textView_car_Province.setText(carProvince);
			}
			break;

		default:

			break;
		}

	}

	/**
	 * Each resource lookup resets the configuration, font scale included, to defaults before
	 * returning.
	 */
	@Override
	public Resources getResources() {// 还原放大字体，解决系统设置后对应用的影响
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
}
