/*
 * Shows the signed-in user's saved cars, fetched from the server, in a list. onCreate reads the
 * "isEdit" extra and calls getCarList, whose callback refills carinfos (the list the adapter also
 * holds) and refreshes the view; if the server returns an empty array, the add-car screen replaces
 * this one. Outside edit mode, a tap stores the car locally and asks the server to make it the
 * default, then finishes with result 102. In edit mode, a tap opens CarWeizhangActivity for
 * request 101, and a 102 reply reloads the list.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.adapter.CarListAdapter;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CarListActivity extends Activity implements
		View.OnClickListener {
	private CarListAdapter adapter;
	private ListView listView;
	private TextView tv_addCar;
	/**
	 * The adapter holds this same list object, so it must be changed in place (clear and add) and
	 * never reassigned, or the adapter would keep showing the old rows.
	 */
	private ArrayList<CarInfoEntity> carinfos = new ArrayList<CarInfoEntity>();
	/**
	 * Set from the "isEdit" extra: false means a tap picks the default car, true means a tap opens
	 * the car for editing.
	 */
	private boolean isEdite = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_car_list);
		isEdite = getIntent().getBooleanExtra("isEdit", false);
		tv_addCar = (TextView) findViewById(R.id.tv_addCar);
		tv_addCar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The add-car screen replaces this one instead of returning a result, so no reload
				// happens here.
				startActivity(new Intent(CarListActivity.this,
						CarWeizhangActivity.class));
				finish();
			}
		});
		adapter = new CarListAdapter(this, carinfos);
		listView = (ListView) findViewById(R.id.car_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				if (!isEdite) {
					// The local "wz.s" copy is written before the server call, so it is kept even
					// if the default request fails.
					FileUtils.saveObject(CarListActivity.this, "wz.s",
							carinfos.get(position));
					setMorenThis(carinfos.get(position).getId());
				} else {
					// Request code 101 pairs with onActivityResult: the edit screen returns 102
					// after a save, delete or set-default, and that triggers getCarList.
					startActivityForResult(
							new Intent(CarListActivity.this,
									CarWeizhangActivity.class).putExtra("info",
									carinfos.get(position)), 101);
				}
			}
		});
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				return false;
			}
		});
		getCarList();
	}

	/**
	 * Sends the car id to SETMOREN. Each outcome (err 0, another err, unparseable JSON or an empty
	 * body) sets result 102 and finishes, so the caller reacts to 102 whether or not the server
	 * accepted the change.
	 */
	private void setMorenThis(String id) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("id", id);

		FastHttp.ajax(APIUtils.SETMOREN, params, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				Log.d("mssage", responseEntity.toString());
				String result = responseEntity.getContentAsString();
				if (!StringUtils.isEmpty(result)) {
					JSONObject object;
					try {
						object = new JSONObject(responseEntity
								.getContentAsString());
						int err = object.getInt("err");
						if (err == 0) {
							setResult(102);
							finish();
						} else {
							setResult(102);
							finish();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						setResult(102);
						finish();
					}
				} else {
					setResult(102);
					finish();
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the edit round trip that ends with 102 reloads; leaving the edit screen with back
		// gives another result code and keeps the current rows.
		if (requestCode == 101 && resultCode == 102) {
			getCarList();
		}
	}

	/**
	 * Requests the cars for the user id in StaticData.selfInfo and rebuilds carinfos from the
	 * "data" array of a response with err 0.
	 */
	private void getCarList() {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", StaticData.selfInfo.get("userId"));
		FastHttp.ajax(APIUtils.CARLIST, map, new AjaxCallBack() {

			@Override
			public boolean stop() {
				return false;
			}

			@Override
			public void callBack(ResponseEntity responseEntity) {
				Log.d("result",
						StaticData.selfInfo.get("userId") + "aa:"
								+ responseEntity.getContentAsString());
				JSONObject object;
				try {
					object = new JSONObject(responseEntity.getContentAsString());
					int err = object.getInt("err");
					if (err == 0) {
						// Clearing happens only after err is 0, so an error response leaves the
						// old rows on screen.
						carinfos.clear();
						JSONArray array = object.getJSONArray("data");
						// An empty array means the user has no cars: for example
						// {"err":0,"data":[]} opens the add-car screen and closes this list.
						if (array.length() > 0) {
							for (int i = 0; i < array.length(); i++) {
								CarInfoEntity carInfoEntity = new CarInfoEntity();
								JSONObject obj = array.getJSONObject(i);
								// optString reads a missing field as "", so one incomplete entry
								// does not drop the rest after the list has been cleared.
								carInfoEntity.setCar_id(obj.optString("car_id"));
								carInfoEntity.setCity(obj.optString("city"));
								carInfoEntity
										.setEngine(obj.optString("engine"));
								carInfoEntity.setId(obj.optString("id"));
								carInfoEntity.setType(obj.optString("type"));
								carInfoEntity.setUser_id(obj
										.optString("user_id"));
								carInfoEntity.setVin(obj.optString("vin"));
								// The server's "note" field is stored as the entity's mark.
								carInfoEntity.setMark(obj.optString("note"));
								carInfoEntity.setCar_type(obj
										.optString("car_type"));
								carInfoEntity.setCity_name(obj
										.optString("city_name"));
								carInfoEntity.setIs_on(obj.optString("is_on"));
								carinfos.add(carInfoEntity);
							}
							adapter.notifyDataSetChanged();
						} else {
							startActivity(new Intent(CarListActivity.this,
									CarWeizhangActivity.class));
							finish();
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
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

		default:
			break;
		}
	}
}
