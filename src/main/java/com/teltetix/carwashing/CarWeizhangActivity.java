/*
 * Add-or-edit form for one vehicle: plate prefix and number, frame and engine numbers, region,
 * model, note and plate type. Picker activities for province, region and model report a choice
 * with result code 5, and onActivityResult writes it into the form; carorg holds the region code
 * apart from the shown city name. On submit, checkInput copies the field text into the String
 * fields and validates it, then saveData posts it to ADDCAR or UPDATECAR and, on success, stores
 * the car locally under "wz.s". When an "info" car is passed in, the form is prefilled and the
 * delete and set-default buttons call their own endpoints; like saving, they finish with result
 * 102.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.choose.car.ChooseCarActivity;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.CarInsurancePopupwindow;
import com.teltetix.myView.ClearEditText;
import com.teltetix.selfInfo.ChooseProvinceActivity;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarWeizhangActivity extends Activity implements
		View.OnClickListener {
	private ClearEditText ed_carLastNum;
	private ClearEditText ed_carChejia;
	private ClearEditText ed_carMachine;
	private ClearEditText ed_mark;

	private TextView tv_city;
	private TextView tv_carFirstNum;
	private TextView tv_carTypeInfo;

	private RelativeLayout lay_city;
	private RelativeLayout lay_carType;

	private TextView tv_whatChejia;
	private TextView tv_whatMachine;

	private RadioGroup rg_carType;

	private CarInsurancePopupwindow myPopupwindow;

	/**
	 * Snapshots of the form text, filled only by checkInput; saveData and commentData read them,
	 * so checkInput has to run first on each submit.
	 */
	private String lsnum, frameno, engineno;
	private String car_type, city_name, note;

	private WZBaseBean wzBaseBean;
	private CarInfoEntity carInfoEntity;
	private Button btn_delete;
	private Button btn_moren;
	private boolean isEditeInfo = false;
	/**
	 * Read from the "isHome" extra; after a successful save it decides between opening
	 * WZDetailActivity and returning result 102.
	 */
	private boolean isHome = false;
	private MyProgressDialog myProgressDialog;
	/**
	 * Plate type code sent as "type": rb_1 maps to "02" and any other checked button maps to "01".
	 * setDefaultValues loads the stored value for an edited car.
	 */
	private String lstype = "02";

	/**
	 * Request codes for the three pickers; onActivityResult tells their replies apart by these
	 * values.
	 */
	private final int requestCode_CarBrand = 2;
	private final int requestCode_Province = 4;
	private final int requestCode_RTA = 5;
	/**
	 * Mirror of the submitted parameters, written to the local "wz.s" copy only after the server
	 * reports err 0.
	 */
	CarInfoEntity submittedCar = new CarInfoEntity();
	/**
	 * Default region. Loading an edited car or a result from RTAActivity replaces it.
	 */
	private String carorg = "shanghai";
	/**
	 * checkInput overwrites this with the text of tv_carFirstNum at submit time.
	 */
	private String lsprefix = "沪";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_car_weizhang);
		isHome = getIntent().getBooleanExtra("isHome", false);
		myProgressDialog = new MyProgressDialog(this, "正在加载中…");
		initView();
		carInfoEntity = (CarInfoEntity) getIntent()
				.getSerializableExtra("info");
		// A car passed in switches the screen to edit mode, which shows the delete and default
		// buttons and makes saveData send an update.
		if (carInfoEntity != null) {
			isEditeInfo = true;
			setDefaultValues(carInfoEntity);
		}
		if (isEditeInfo) {
			btn_delete.setVisibility(View.VISIBLE);
			btn_moren.setVisibility(View.VISIBLE);
		} else {
			btn_delete.setVisibility(View.GONE);
			btn_moren.setVisibility(View.GONE);
		}
	}

	private void setDefaultValues(CarInfoEntity carInfoEntity) {
		tv_city.setText(carInfoEntity.getCity_name());
		carorg = carInfoEntity.getCity();
		// The stored car_id is split into a one-character prefix and the rest, e.g. "沪A12345"
		// gives "沪" and "A12345". The car_id must have at least one character, or substring(0, 1)
		// throws.
		tv_carFirstNum.setText(carInfoEntity.getCar_id().substring(0, 1));
		ed_carLastNum.setText(carInfoEntity.getCar_id().substring(1,
				carInfoEntity.getCar_id().length()));
		ed_carChejia.setText(carInfoEntity.getVin());
		ed_carMachine.setText(carInfoEntity.getEngine());
		ed_mark.setText(carInfoEntity.getMark());
		tv_carTypeInfo.setText(carInfoEntity.getCar_type());
		lstype = carInfoEntity.getType();
		// For a type other than "02" or "01" no radio button is checked, but lstype still keeps
		// the stored value.
		if (carInfoEntity.getType().equals("02")) {
			rg_carType.check(R.id.rb_1);
		} else if (carInfoEntity.getType().equals("01")) {
			rg_carType.check(R.id.rb_2);
		}
	}

	private void initView() {
		btn_delete = (Button) findViewById(R.id.button_delete);
		btn_moren = (Button) findViewById(R.id.button_moren);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_carFirstNum = (TextView) findViewById(R.id.tv_carFirst);
		tv_carTypeInfo = (TextView) findViewById(R.id.tv_carTypeInfo);
		ed_carChejia = (ClearEditText) findViewById(R.id.ed_carCheJiaNum);
		ed_carChejia
				.setTransformationMethod(new AllCapTransformationMethod());
		ed_carLastNum = (ClearEditText) findViewById(R.id.ed_carNum);
		ed_carLastNum
				.setTransformationMethod(new AllCapTransformationMethod());
		ed_carMachine = (ClearEditText) findViewById(R.id.ed_carMachineNum);
		ed_carMachine
				.setTransformationMethod(new AllCapTransformationMethod());
		ed_mark = (ClearEditText) findViewById(R.id.ed_mark);
		rg_carType = (RadioGroup) findViewById(R.id.rg_carType);
		lay_city = (RelativeLayout) findViewById(R.id.lay_city);
		lay_carType = (RelativeLayout) findViewById(R.id.lay_carType);
		tv_whatChejia = (TextView) findViewById(R.id.tv_whatCheJia);
		tv_whatMachine = (TextView) findViewById(R.id.tv_whatMachine);
		tv_whatMachine.setOnClickListener(this);
		tv_whatChejia.setOnClickListener(this);
		tv_carFirstNum.setOnClickListener(this);
		lay_city.setOnClickListener(this);
		lay_carType.setOnClickListener(this);
		// Keeps lstype in step with the radio group, so saveData never reads the buttons directly.
		rg_carType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				if (checkedId == R.id.rb_1) {
					lstype = "02";
				} else {
					lstype = "01";
				}
			}
		});
		btn_moren.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setMorenThis();
			}
		});
		btn_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				deleteThis();
			}
		});
	}

	/**
	 * Sends the edited car's id to DELETECAR; the button is visible only in edit mode, where
	 * carInfoEntity is set. With err 0 it shows a toast, returns 102 and finishes. Another err
	 * shows the server's errMsg and keeps the screen open, while an empty body or bad JSON changes
	 * nothing on screen.
	 */
	private void deleteThis() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", carInfoEntity.getId());

		FastHttp.ajax(APIUtils.DELETECAR, params, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				String result = responseEntity.getContentAsString();
				if (!StringUtils.isEmpty(result)) {
					JSONObject object;
					try {
						object = new JSONObject(responseEntity
								.getContentAsString());
						int err = object.getInt("err");
						if (err == 0) {
							Toast.makeText(CarWeizhangActivity.this, "车辆已删除!",
									Toast.LENGTH_LONG).show();
							setResult(102);
							finish();
						} else {
							String message = object.getString("errMsg");

							Toast.makeText(CarWeizhangActivity.this, message,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	/**
	 * Same flow as deleteThis against SETMOREN: success returns 102 and finishes, and a server
	 * error shows errMsg and stays.
	 */
	private void setMorenThis() {
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("id", carInfoEntity.getId());

		FastHttp.ajax(APIUtils.SETMOREN, params, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {

				String result = responseEntity.getContentAsString();
				if (!StringUtils.isEmpty(result)) {
					JSONObject object;
					try {
						object = new JSONObject(responseEntity
								.getContentAsString());
						int err = object.getInt("err");
						if (err == 0) {
							Toast.makeText(CarWeizhangActivity.this, "车辆已设为默认~",
									Toast.LENGTH_LONG).show();
							setResult(102);
							finish();
						} else {
							String message = object.getString("errMsg");

							Toast.makeText(CarWeizhangActivity.this, message,
									Toast.LENGTH_LONG).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Login_back:
			finish();
			break;
		case R.id.tv_carFirst:
			Intent intent = new Intent();
			intent.setClass(CarWeizhangActivity.this,
					ChooseProvinceActivity.class);
			startActivityForResult(intent, requestCode_Province);
			break;
		case R.id.btn_getMoney:
			// checkInput must come first because it fills the fields that saveData sends.
			if (checkInput()) {
				saveData();
			}
			break;
		case R.id.lay_city:
			Intent intent2 = new Intent();
			// The region picker returns both the shown city name and its code; see
			// onActivityResult.
			intent2.setClass(CarWeizhangActivity.this, RTAActivity.class);
			startActivityForResult(intent2, requestCode_RTA);

			break;
		case R.id.tv_whatCheJia:
			popUp();
			break;
		case R.id.tv_whatMachine:
			popUp();
			break;
		case R.id.lay_carType:
			Intent intent1 = new Intent();
			intent1.setClass(CarWeizhangActivity.this, ChooseCarActivity.class);
			startActivityForResult(intent1, requestCode_CarBrand);
			break;
		default:
			break;
		}
	}

	/**
	 * The progress dialog shown here is hidden only in the callback.
	 */
	private void saveData() {
		myProgressDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("city", carorg);
		// Only the plate number is upper-cased, and the prefix is added in front: prefix "沪" and
		// typed "a12345" give "沪A12345". The frame and engine numbers are sent as typed.
		String car_id = lsprefix + lsnum.toUpperCase();
		params.put("car_id", car_id);
		params.put("type", lstype);
		params.put("vin", frameno);
		params.put("engine", engineno);
		params.put("car_type", car_type);
		params.put("city_name", city_name);
		params.put("note", note);

		submittedCar.setVin(frameno);
		submittedCar.setUser_id(StaticData.selfInfo.get("userId"));
		submittedCar.setEngine(engineno);
		submittedCar.setType(lstype);
		submittedCar.setCity(carorg);
		submittedCar.setCar_id(lsprefix + lsnum.toUpperCase());
		submittedCar.setCity_name(city_name);
		submittedCar.setCar_type(car_type);
		submittedCar.setMark(note);

		String url = "";
		// An edit sends the existing id to UPDATECAR, while a new car sends the user id to ADDCAR.
		if (isEditeInfo) {
			params.put("id", carInfoEntity.getId());
			url = APIUtils.UPDATECAR;
		} else {
			params.put("user_id", StaticData.selfInfo.get("userId"));
			url = APIUtils.ADDCAR;
		}
		FastHttp.ajax(url, params, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				Log.d("aa", responseEntity.toString());
				myProgressDialog.hide();

				String result = responseEntity.getContentAsString();
				JSONObject object;
				try {
					object = new JSONObject(result);
					int err = object.getInt("err");
					if (err == 0) {
						// A new car takes its id from the response's data.id, while an edit keeps
						// the id it already had, so the local copy always carries a server id.
						submittedCar.setId(isEditeInfo ? carInfoEntity.getId()
								: object.getJSONObject("data").getString("id"));
						FileUtils.saveObject(CarWeizhangActivity.this, "wz.s",
								submittedCar);
						Toast.makeText(CarWeizhangActivity.this, "保存车辆信息成功！",
								Toast.LENGTH_LONG).show();
						// When launched from home, the user goes on to the detail screen.
						// Otherwise result 102 tells CarListActivity to reload.
						if (isHome) {
							startActivity(new Intent(CarWeizhangActivity.this,
									WZDetailActivity.class));
						} else {
							setResult(102);
						}
						finish();
					} else {
						String resultStr = object.getString("errMsg");
						Toast.makeText(CarWeizhangActivity.this, resultStr, Toast.LENGTH_LONG)
								.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Reads every form field into the snapshot fields, even when validation then fails. Only the
	 * plate number, frame number and engine number are required, checked in that order, and a
	 * toast names the first empty one.
	 */
	private boolean checkInput() {
		lsnum = ed_carLastNum.getText().toString();
		frameno = ed_carChejia.getText().toString();
		engineno = ed_carMachine.getText().toString();
		city_name = tv_city.getText().toString();
		car_type = tv_carTypeInfo.getText().toString();
		note = ed_mark.getText().toString();
		lsprefix = tv_carFirstNum.getText().toString();

		if (StringUtils.isEmpty(lsnum)) {
			Toast.makeText(this, "车牌号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(frameno)) {
			Toast.makeText(this, "车架号不能为空！", Toast.LENGTH_SHORT).show();
		} else if (StringUtils.isEmpty(engineno)) {
			Toast.makeText(this, "发动机号不能为空！", Toast.LENGTH_SHORT).show();
		} else {
			return true;
		}
		return false;
	}

	/**
	 * Posts the plate and engine data to the getIllegal endpoint. With err 0 it builds a
	 * WZBaseBean with one WZBean per "list" entry and opens WZDetailActivity with it as "info";
	 * any other err shows a no-record toast.
	 */
	private void commentData() {
		myProgressDialog.show();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("carorg", carorg);
		params.put("lsprefix", lsprefix);
		params.put("lsnum", lsnum);
		params.put("lstype", lstype);
		params.put("frameno", frameno);
		params.put("engineno", engineno);
		params.put("user_id", StaticData.selfInfo.get("userId"));
		FastHttp.ajax(APIUtils.AllLOGIN + "/common/getIllegal", params,
				new AjaxCallBack() {

					@Override
					public boolean stop() {
						return false;
					}

					@Override
					public void callBack(ResponseEntity responseEntity) {
						Log.d("aa", responseEntity.getContentAsString());
						myProgressDialog.hide();

						String result = responseEntity.getContentAsString();
						JSONObject object;
						try {
							object = new JSONObject(result);

							int err = object.getInt("err");
							if (err == 0) {
								wzBaseBean = new WZBaseBean();
								object = object.getJSONObject("data");
								wzBaseBean.setLsprefix(object
										.getString("lsprefix"));
								wzBaseBean.setLsnum((object.getString("lsnum")));
								wzBaseBean.setCarorg(object
										.getString("carorg"));
								wzBaseBean.setUsercarid(object
										.getString("usercarid"));

								JSONArray listArray = object
										.getJSONArray("list");
								ArrayList<WZBean> list = new ArrayList<WZBean>();
								for (int i = 0; i < listArray.length(); i++) {
									WZBean wzBean = new WZBean();
									JSONObject jsonObject = listArray
											.getJSONObject(i);
									wzBean.setAddress(jsonObject
											.getString("address"));
									wzBean.setContent(jsonObject
											.getString("content"));
									wzBean.setLegalnum(jsonObject
											.getString("legalnum"));
									wzBean.setPrice(jsonObject
											.getString("price"));
									wzBean.setScore(jsonObject
											.getString("score"));
									wzBean.setTime(jsonObject.getString("time"));
									list.add(wzBean);
								}
								wzBaseBean.setWzList(list);
								if (wzBaseBean != null) {
									Intent intent1 = new Intent(
											CarWeizhangActivity.this,
											WZDetailActivity.class);
									intent1.putExtra("info", wzBaseBean);
									startActivity(intent1);
								}
							} else {
								Toast.makeText(CarWeizhangActivity.this,
										"暂未查询到车辆的违章信息！", Toast.LENGTH_LONG).show();

							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});

	}

	/**
	 * Builds a new popup on each call and centers it in the window, anchored to the tv_whatCheJia
	 * view. Both help links show this same popup.
	 */
	private void popUp() {
		myPopupwindow = new CarInsurancePopupwindow(this);
		myPopupwindow.showAtLocation(
				(View) findViewById(R.id.tv_whatCheJia),
				Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Each picker reports a choice with result code 5; any other code, such as leaving with
		// back, keeps the fields as they were.
		switch (requestCode) {
		case requestCode_CarBrand:
			if (resultCode == 5) {
				String carName = data.getStringExtra("carName");
				tv_carTypeInfo.setText(carName);

			}
			break;
		case requestCode_Province:
			if (resultCode == 5) {
				String carProvince = data.getStringExtra("province");
				tv_carFirstNum.setText(carProvince);
			}
			break;
		case requestCode_RTA:
			if (resultCode == 5) {
				String carCity = data.getStringExtra("carCity");
				tv_city.setText(carCity);
				// The region code goes into carorg and is sent as "city", while the shown name in
				// tv_city is sent as "city_name".
				carorg = data.getStringExtra("cityCarorg");
			}
			break;
		default:
			break;
		}
	}
}
