/*
 * Searches the washers of the user's home city by nickname and lists them page by page with their
 * distance from the position passed in the intent. A search makes two requests in a row: the first
 * returns the matching ids under "allWashers", the second fetches each id's profile from
 * "baseInfos", and each profile becomes one row map in tempList. The rows move into allList, the
 * adapter's backing list, only inside a Runnable posted to the list view, so the UI thread
 * replaces the list when index is 0 and appends to it otherwise. Tapping a row stores its map in
 * StaticData.otherInfo and opens WashMemberInfo.
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.centaline.lib.views.MeListView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.AllMemberAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.ta.utdid2.android.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchWashingMemberActivity extends Activity
{
	private EditText ed_inputMemberName;
	private ImageView del_carAddress; //清除按钮
	/**
	 * index is the offset of the page to request and number is the page size; both are sent as
	 * text with every search.
	 */
	private int index=0;
	private int number=20;
	/**
	 * Set when a load-more starts and cleared at the end of the first request's callback; while
	 * set, further load-more events are ignored.
	 */
	private boolean isUpRefresh;

	/**
	 * Sent unchanged as "sortType" with every search.
	 */
	private String sortType = "1";
	/**
	 * The device's position that the washers list hands over; distances are measured from it.
	 */
	private double latitude, longitude;
	
	private MeListView lv_show_all_member;
	private AllMemberAdapter allMemberAdapter;
	/**
	 * Collects one page of rows inside the response callback; it is moved into allList and then
	 * cleared.
	 */
	private List<Map<String, Object>> tempList;
	private List<Map<String, Object>> allList;

	/**
	 * Overwritten for each washer with either "未知" or the text from getDistance, then copied into
	 * that washer's row.
	 */
	private String distances; // 记录洗车员与当前位置相对距离

	private MyProgressDialog myProgressDialog;
	private SearchWashingMemberActivity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_washingmember);
		
		mActivity = SearchWashingMemberActivity.this;
		myProgressDialog=new MyProgressDialog(this,"正在加载中…");
		latitude = getIntent().getDoubleExtra("latitude", 0);
		longitude = getIntent().getDoubleExtra("longitude", 0);

		intView();
	}
	
	private void intView() 
	{
		ed_inputMemberName = (EditText) findViewById(R.id.edt_insert_memeberName);
		del_carAddress = (ImageView)findViewById(R.id.del_carAddress);

		allList = new ArrayList<Map<String,Object>>();
		tempList = new ArrayList<Map<String,Object>>();
		allMemberAdapter=new AllMemberAdapter(allList, this);
		lv_show_all_member=(MeListView)findViewById(R.id.lv_show_near_member);

		ed_inputMemberName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count)
			{
				// The clear button shows while there is text and is hidden once the field is
				// empty.
				del_carAddress.setVisibility(View.VISIBLE);
				if (StringUtils.isEmpty(s.toString())) {
					del_carAddress.setVisibility(View.GONE);
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after)
			{
			}

			public void afterTextChanged(Editable s) 
			{
			}
		});

		lv_show_all_member.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// One Intent is created with the listener and reused for every row tap.
			Intent intent = new Intent();
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) 
			{
				// Hands the tapped washer's row map to the next screen through a shared static
				// field.
				StaticData.otherInfo = null;
				StaticData.otherInfo = allList.get(position);//点击进去洗车员的个人信息
				intent.setClass(mActivity, WashMemberInfo.class);
				startActivity(intent);
			}
		});

		lv_show_all_member.setCanRefreshMore(true);
		lv_show_all_member.setAdapter(allMemberAdapter);

		lv_show_all_member.setRefresh(false);
		lv_show_all_member.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {

			@Override
			public void upRefresh() {
				Log.i("--vvvvv-->", "vvvvvvvvvvv");
				if (!isUpRefresh) {
					isUpRefresh = true;
					lv_show_all_member.setRefresh(false);
					Log.i("--vvvvv-->", index + number + "--" + number + "---->"
							+ allList.size());
					// With number 20, a first load-more moves index from 0 to 20 and requests the
					// next page only if allList already holds at least 20 rows.
					index = index + number;
					if (allList.size() >= index)
						loadCityWashers(ed_inputMemberName.getText().toString());
					if (index + number == allList.size()) {
						Log.i("--vvvvv-->", "refresh");

					}
				}
			}

			@Override
			public void downRefresh() {
				// Resetting index to 0 makes the merge step replace allList rather than append to
				// it.
				index = 0;
				number = 20;
				loadCityWashers(ed_inputMemberName.getText().toString());
				lv_show_all_member.setRefresh(false);
			}

		});

		ed_inputMemberName
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						boolean handled = false;
						// Only the keyboard's search action triggers a load; returning false for
						// any other action leaves it to the default handling.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							index = 0;
							myProgressDialog.show();
							lv_show_all_member.setRefresh(true);
							loadCityWashers(v.getText().toString());
							handled = true;
						}
						return handled;
					}
				});
	}
	
	public void loadCityWashers(final String memberName) 
	{
		String cityIds = MyBaseApplication.myApp.helper
				.getHome_cityId();
		Log.i("--vvvvv-->", memberName);

			// The name and value arrays are matched by position, so their order must stay aligned.
			StaticData.callAPIWithThread(APIUtils.GETWASHINGBYNAME,
					new String[] { "sortType", "city", "index", "number",
							"nickName" }, new String[] { sortType, cityIds,
							index + "", number + "", memberName },
					new OnCallApiForResponse() {

						@Override
						public void getResponse(String response) {

							if (response != null) {
								Log.i("--vvvvv-->", response.toString());
								Map<String, Object> responseMap = StaticData.fromJson(response);
								// When "allWashers" is missing this is null and is told as no match.
								final List<Map<String, Object>> allWashersList = (List<Map<String, Object>>) responseMap.get("allWashers");
								if (allWashersList == null || allWashersList.size() <= 0) {
									lv_show_all_member.post(new Runnable() {

										@Override
										public void run() {

											Toast.makeText(mActivity,
													"未搜索到洗车员" + memberName + "的相关信息！",
													Toast.LENGTH_SHORT).show();
											myProgressDialog.dismiss();
											lv_show_all_member.setRefresh(false);
										}
									});
								} else {

									// The ids go out as the list's text form, e.g. two ids give
									// "[id1, id2]".
									StaticData.callAPIWithThread(
											APIUtils.OTHER_BASEINFO,
											new String[] { "userIds" },
											new String[] { allWashersList
													.toString() },
											new OnCallApiForResponse() {

												@Override
												public void getResponse(
														String response) {
													if (response != null) {
														try {

															JSONObject jsonObject = new JSONObject(
																	response);

															JSONObject baseInfos = jsonObject
																	.getJSONObject("baseInfos");
															Log.i("response",
																	response
																			.toString()
																			+ "--->");
															String userId;

															for (int i = 0; i < allWashersList
																	.size(); i++) {
																// Each profile is looked up under the text form of
																// its id; a missing id or field makes getJSONObject
																// or getString throw, which ends the loop and jumps
																// to the catch below, so nothing from this page is
																// posted.
																JSONObject wjObject = baseInfos
																		.getJSONObject(""
																				+ allWashersList
																						.get(i));
																userId = ""
																		+ allWashersList
																				.get(i);
																String nickName = wjObject
																		.get("nickName")
																		.toString();
																String smallIcon = wjObject
																		.getString(
																				"smallIcon")
																		.toString();
																String icon = wjObject
																		.getString(
																				"icon")
																		.toString();
																String personalIntro = wjObject
																		.getString(
																				"personalIntro")
																		.toString();
																String orderNum = wjObject
																		.getString(
																				"orderNum")
																		.toString();
																String allEvaluations = wjObject
																		.getString(
																				"allEvaluations")
																		.toString();
																String allStars = wjObject
																		.getString(
																				"allStars")
																		.toString();
																String servicePlaces = wjObject
																		.getString(
																				"servicePlaces")
																		.toString();
																String service = wjObject
																		.getString(
																				"service")
																		.toString();
																String canAcceptOrder = wjObject
																		.getString(
																				"canAcceptOrder")
																		.toString();
																String contact = wjObject
																		.getString(
																				"contact")
																		.toString();
																String serviceShow = wjObject
																		.getString(
																				"serviceShow")
																		.toString();
																String str_coordinateX = wjObject
																		.getString(
																				"coordinateX")
																		.toString();
																String str_coordinateY = wjObject
																		.getString(
																				"coordinateY")
																		.toString();

																// 测算当前位置与服务者之间的距离

																if ((str_coordinateX
																		.equals(""))) {
																	// Only coordinateX is checked for emptiness before
																	// the distance is computed.
																	distances = "未知";
																} else {
																	LatLng p1 = new LatLng(
																			latitude,
																			longitude);// 当前位置
																	// coordinateY is used as the latitude and
																	// coordinateX as the longitude.
																	LatLng p2 = new LatLng(
																			Double.valueOf(str_coordinateY),
																			Double.valueOf(str_coordinateX));

																	distances = getDistance(
																			p1,
																			p2);

																}

																// One row per washer, holding every profile field as
																// text plus the userId and the distance text.
																Map<String, Object> mMap = new HashMap<String, Object>();
																mMap.put(
																		"coordinateX",
																		str_coordinateX);
																mMap.put(
																		"coordinateY",
																		str_coordinateY);
																mMap.put(
																		"userId",
																		userId);
																mMap.put(
																		"distances",
																		distances);
																mMap.put(
																		"contact",
																		contact);
																mMap.put(
																		"serviceShow",
																		serviceShow);
																mMap.put(
																		"nickName",
																		nickName);
																mMap.put(
																		"smallIcon",
																		smallIcon);
																mMap.put(
																		"icon",
																		icon);
																mMap.put(
																		"personalIntro",
																		personalIntro);
																mMap.put(
																		"orderNum",
																		orderNum);
																mMap.put(
																		"allEvaluations",
																		allEvaluations);
																mMap.put(
																		"allStars",
																		allStars);
																mMap.put(
																		"servicePlaces",
																		servicePlaces);
																mMap.put(
																		"service",
																		service);
																mMap.put(
																		"canAcceptOrder",
																		canAcceptOrder);
																tempList.add(mMap);

															}
															for (int i = 0; i < tempList
																	.size(); i++) {
																Log.i("--vvvvv-->",
																		"tempList:"
																				+ tempList
																						.get(i)
																						.get("userId"));
															}
															lv_show_all_member
																	.post(new Runnable() {

																		@Override
																		public void run() {
																			// index 0 means a new search or a pull-down, so the
																			// old rows are dropped; otherwise the page is
																			// appended below them.
																			if (index == 0) {
																				allList.clear();
																				allList.addAll(tempList);
																			} else {
																				allList.addAll(tempList);
																			}
																			// Clearing tempList keeps the next page's rows from
																			// mixing with this page's.
																			tempList.clear();
																			myProgressDialog
																					.dismiss();
																			allMemberAdapter.notifyDataSetChanged();
																			lv_show_all_member
																					.setRefresh(false);
																		}

																	});

														} catch (JSONException e) {
															// A parse failure leaves the list unchanged and only
															// stops the progress dialog and the refresh
															// indicator.
															myProgressDialog
																	.dismiss();
															lv_show_all_member.setRefresh(false);
															e.printStackTrace();
														}
													} else {
														// When the profile request returns nothing, the
														// loading state ends and the list stays as it was.
														myProgressDialog
																.dismiss();
														lv_show_all_member
																.post(new Runnable() {

																	@Override
																	public void run() {
																		lv_show_all_member
																				.setRefresh(false);
																	}
																});
													}

												}
											});
								}

							} else {
								// A null first response gets the same no-match toast as an empty
								// id list.
								myProgressDialog.dismiss();
								lv_show_all_member.post(new Runnable() {

									@Override
									public void run() {
										Toast.makeText(mActivity,
												"未搜索到洗车员" + memberName + "的相关信息！",
												Toast.LENGTH_SHORT).show();
										lv_show_all_member.setRefresh(false);
									}

								});

							}
							// Reached on every path of the first callback, but while the second
							// request has only been started and has not finished.
							isUpRefresh = false;
						}
					});
	}

	/**
	 * Formats the straight-line distance between two points: 856.4 gives "856m", 999.6 rounds to
	 * "1000m", 1234 gives "1.2km", exactly 20000 gives "20.0km", and 25000 gives ">20km". A null
	 * point or any exception from the calculation gives an empty string.
	 */
	public String getDistance(LatLng p1, LatLng p2) {
		StringBuffer sBuffer = new StringBuffer();
		if (p1 != null && p2 != null) {
			try {
				double distance = DistanceUtil.getDistance(p1, p2);

				if (distance < 1000) {
					sBuffer.append(new BigDecimal(distance).setScale(0,
							BigDecimal.ROUND_HALF_UP));
					sBuffer.append("m");
				} else if (distance > 20000) {
					sBuffer.append(">20km");
				} else {
					sBuffer.append(new BigDecimal(distance / 1000).setScale(1,
							BigDecimal.ROUND_HALF_UP));
					sBuffer.append("km");
				}
			} catch (Exception e) {

			}

		}
		return sBuffer.toString();
	}
	
	/**
	 * Dispatches on the clicked view's id: close the screen, clear the input, or search.
	 */
	public void btnOnclick(View view) 
	{
		switch (view.getId()) 
		{
		case R.id.iv_choose_Address:
			finish();
			break;
		case R.id.del_carAddress:
			ed_inputMemberName.setText("");
			break;
		case R.id.btn_search:
		{
			String inputString = ed_inputMemberName.getText().toString();
			// An empty name only shows a toast; no request is sent.
			if (StringUtils.isEmpty(inputString))
			{
				Toast.makeText(mActivity, "请输入姓名后搜索！", Toast.LENGTH_SHORT).show();
			}else
			{
				myProgressDialog.show();
				// A new search starts again from the first page.
				index = 0;
				loadCityWashers(ed_inputMemberName.getText().toString());
			}
			break;
		}
		default:
			break;
		}
	}

}
