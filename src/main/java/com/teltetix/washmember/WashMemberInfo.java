/*
 * Shows the profile of the washer held in StaticData.otherInfo and offers actions on it. onCreate
 * first binds the views and builds the id-to-name maps from local config. It then fills in the
 * photo, name, order count, intro, masked phone, star rating, service areas and showcase images.
 * Two asynchronous calls follow. One checks whether the washer is in the current user's
 * collection, which sets the favorite icon and OPType. The other fetches the evaluation count.
 * onClick handles going back, toggling the favorite, calling, opening the appraisal list or the
 * personal page, and booking, which needs a logged-in user and a washer whose canAcceptOrder is
 * "0".
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.FixGridView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.ConfigPictureAdapter;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.Areas;
import com.teltetix.choose.car.BusinessCircle;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.MyIconView;
import com.teltetix.myView.OpenPopuWindow;
import com.teltetix.myView.TelephonePopupwindow;
import com.loveplusplus.demo.image.ImagePagerActivity;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashMemberInfo extends Activity {
	private MyIconView MyIconView_showmemberphoto;
	private TextView tv_info_name;
	private TextView tv_personal_info;
	private TextView tv_show_number_info;
	private TextView tv_address;
	private TextView tv_show_appraise_number;
	private ImageView img_showAll;
	private ImageView im_enshrine;
	private RatingBar ratingBar_show_info;
	private TextView member_info_tv_showAll;
	private LinearLayout ll_showPhoto;
	private FixGridView gv_show_photo;
	private LinearLayout linearLayout_phone;

	/**
	 * Shares list with the photo grid; both are created in findViews, which must run before
	 * onCreate adds the showcase URLs.
	 */
	private ConfigPictureAdapter adapter;
	private TextView tv_WasherPhoneNumber;
	private TelephonePopupwindow myPopupwindow;
	private List<String> list;
	private String userId;
	/**
	 * 1 while the washer is not in the user's collection and 2 while it is. It is sent unchanged
	 * to the collection API and flipped only after a successful response.
	 */
	private int OPType = 1;
	private String coll = "收藏";
	private String allEvaluations;

	private List<BusinessCircle> businessCircles;
	private List<Areas> areas;
	private Map<String, String> areasMap;
	private Map<String, String> businessCirclesMap;

	/**
	 * Accumulates one "area：circles" block per service area, each followed by a blank line.
	 */
	private String ServiceArea = "";
	private String business = "";
	private String area = "";
	/**
	 * Whether the address text is expanded to 50 lines instead of the collapsed 3.
	 */
	private boolean isOpen = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_member_info);

		findViews();
		// Must run before servicePlaces is parsed below, since area and circle ids are turned into
		// names through these maps.
		initMap();
		if (StaticData.otherInfo != null) {
			StartLoadImage.disPlay(StaticData.otherInfo.get("smallIcon")
					.toString(), MyIconView_showmemberphoto,
					R.drawable.log_image, false, true);
			tv_info_name.setText(StaticData.otherInfo.get("nickName")
					.toString());
			tv_show_number_info.setText("接单："
					+ StaticData.otherInfo.get("orderNum").toString());
			tv_personal_info.setText(StaticData.otherInfo.get("personalIntro")
					.toString());
			if (StaticData.otherInfo.get("contact").toString().equals("")) {
				linearLayout_phone.setVisibility(View.GONE);
			} else {
				// Mask the middle digits of the phone number
				String phone = StaticData.otherInfo.get("contact").toString();
				// Keeps the first 3 and last 4 characters, so 13812345678 becomes 138****5678;
				// only the display is masked, and calls use the full number.
				phone = phone.substring(0, 3)
						+ "****"
						+ phone.substring(phone.length() - 4, phone.length());
				tv_WasherPhoneNumber.setText("电话：" + phone);

			}
			// With zero evaluations, allStars is used directly as the rating, so the average below
			// never divides by zero.
			if (Integer.parseInt(StaticData.otherInfo.get("allEvaluations")
					.toString()) == 0) {
				int grade = Integer.parseInt(StaticData.otherInfo.get(
						"allStars").toString());
				ratingBar_show_info.setRating(grade);
			} else {
				// Average stars rounded half up to a whole star: 23/5 = 4.6 gives 5, and 22/5 =
				// 4.4 gives 4.
				double grade = Double.parseDouble(StaticData.otherInfo.get(
						"allStars").toString())
						/ Double.parseDouble(StaticData.otherInfo.get(
								"allEvaluations").toString());
				BigDecimal starts = new BigDecimal(grade).setScale(0,
						BigDecimal.ROUND_HALF_UP);
				ratingBar_show_info.setRating((float) starts.doubleValue());
			}
			JSONObject arrJsonObject;
			try {
				// servicePlaces is a JSON string whose "arr" object maps each area id to an array
				// of circle ids. For example, {"arr":{"a1":["b1","b2"]}} yields the name of a1,
				// "：", the names of b1 and b2 joined by "，", then two newlines.
				arrJsonObject = new JSONObject(StaticData.otherInfo.get(
						"servicePlaces").toString()).getJSONObject("arr");
				JSONArray jsonArray = arrJsonObject.names();
				for (int i = 0; i < jsonArray.length(); i++) {
					area = areasMap.get(jsonArray.get(i));
					JSONArray jArray = arrJsonObject.getJSONArray(jsonArray
							.getString(i));
					// Reset for each area so that circles from the previous area are not carried
					// into this line.
					business = "";
					for (int j = 0; j < jArray.length(); j++) {
						business += businessCirclesMap.get(jArray.getString(j));
						if (j != jArray.length() - 1) {
							business += "，";
						}
					}
					ServiceArea += area + "：" + business + "\n\n";
				}
				Log.i("ServiceArea", ServiceArea);
			} catch (Exception e) {
				e.printStackTrace();
			}
			tv_address.setText(ServiceArea);
			tv_address.setSingleLine(false);
			// Starts collapsed at 3 lines; the two "show all" listeners switch between 3 and 50.
			tv_address.setMaxLines(3);

			JSONArray jsonArray;
			try {
				jsonArray = new JSONObject(StaticData.otherInfo.get(
						"serviceShow").toString()).getJSONArray("arr");
				// An empty "arr" hides the whole photo section instead of showing an empty grid.
				if (!jsonArray.toString().equals("[]")) {
					for (int i = 0; i < jsonArray.length(); i++) {
						list.add(jsonArray.getString(i));
					}
					adapter.notifyDataSetChanged();
				} else {
					ll_showPhoto.setVisibility(View.GONE);
				}
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

		}
		// Once the user's own info is loaded, a washer found in its "collection" array gets the
		// filled icon and OPType 2, so the next tap removes it.
		StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

			@Override
			public void onUserInfoLoaded(Map<String, String> map) {
				if (map != null) {
					String[] collections = StaticData.parserJsonArray(
							map.get("collection"), "arr");
					if (collections != null) {
						for (int i = 0; i < collections.length; i++) {
							if (collections[i].equals(StaticData.otherInfo
									.get("userId"))) {
								im_enshrine.setImageDrawable(getResources()
										.getDrawable(R.drawable.icon17_02));
								coll = "取消收藏";
								OPType = 2;
								break;
							}
						}
					}
				}
			}
		});
		userId = StaticData.otherInfo.get("userId").toString();
		// The count label is set inside a posted runnable so the change happens on the UI thread.
		// The serviceShow array is also stored in the shared otherInfo map under "arrView".
		StaticData.callAPIWithThread(APIUtils.WASHER_ALLINFO,
				new String[] { "userId" }, new String[] { userId },
				new OnCallApiForResponse() {

					@Override
					public void getResponse(String responseString) {
						if (responseString != null) {
							try {
								JSONObject userData = new JSONObject(
										responseString)
										.getJSONObject("userData");
								allEvaluations = userData
										.getString("allEvaluations");
								tv_show_appraise_number
										.post(new Runnable() {
											@Override
											public void run() {
												tv_show_appraise_number
														.setText("("
																+ allEvaluations
																+ ")");
											}
										});
								JSONArray arrView = userData.getJSONObject(
										"serviceShow").getJSONArray("arr");
								StaticData.otherInfo.put("arrView", arrView);
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		// The favorite icon is visible only when selfInfo holds a userId, which is taken here as
		// being logged in.
		if (StaticData.selfInfo != null && StaticData.selfInfo.get("userId") != null) {
			im_enshrine.setVisibility(View.VISIBLE);
		} else {
			im_enshrine.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Builds id-to-display-name lookups for areas and business circles from the local config
	 * lists; a repeated id keeps the last name put.
	 */
	public void initMap() {
		areasMap = new HashMap<String, String>();
		businessCirclesMap = new HashMap<String, String>();
		businessCircles = OpenLocalConfig.openBusinessCircle(this);
		areas = OpenLocalConfig.openArea(this);
		for (int i = 0; i < areas.size(); i++) {
			areasMap.put(areas.get(i).getAreaId(), areas.get(i).getAreaAdress());
		}
		for (int i = 0; i < businessCircles.size(); i++) {
			businessCirclesMap.put(businessCircles.get(i).getBusinessId(),
					businessCircles.get(i).getBusinessAddress());
		}
	}

	public void findViews() {
		MyIconView_showmemberphoto = (MyIconView) findViewById(R.id.MyIconView_showmemberphoto);
		tv_info_name = (TextView) findViewById(R.id.tv_info_name);
		tv_personal_info = (TextView) findViewById(R.id.tv_personal_info);
		tv_show_number_info = (TextView) findViewById(R.id.tv_show_number_info);
		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_WasherPhoneNumber = (TextView) findViewById(R.id.tv_WasherPhoneNumber);
		ratingBar_show_info = (RatingBar) findViewById(R.id.ratingBar_show_info);
		im_enshrine = (ImageView) findViewById(R.id.im_enshrine);
		tv_show_appraise_number = (TextView) findViewById(R.id.tv_show_appraise_number);
		linearLayout_phone = (LinearLayout) findViewById(R.id.linearLayout_phone);
		ll_showPhoto = (LinearLayout) findViewById(R.id.ll_showPhoto);
		gv_show_photo = (FixGridView) findViewById(R.id.gv_show_photo);
		img_showAll = (ImageView) findViewById(R.id.member_info_img_showAll);
		// Both this listener and the text's listener perform the same toggle: the ternary simply
		// negates isOpen, and the address switches between 50 and 3 lines.
		img_showAll.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isOpen) {
					isOpen = isOpen ? false : true;
					img_showAll
							.setImageResource(R.drawable.img_xiangqing_zhankai2);
					member_info_tv_showAll.setText("点击收起");
					tv_address.setMaxLines(50);
				} else {
					img_showAll
							.setImageResource(R.drawable.img_xiangqing_zhankai);
					member_info_tv_showAll.setText("查看更多");
					isOpen = isOpen ? false : true;
					tv_address.setMaxLines(3);
				}
			}
		});
		// Assigned after the image listener above is registered; that listener only reads it on
		// click, by which time it is set.
		member_info_tv_showAll = (TextView) findViewById(R.id.member_info_tv_showAll);
		member_info_tv_showAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isOpen) {
					isOpen = isOpen ? false : true;
					img_showAll
							.setImageResource(R.drawable.img_xiangqing_zhankai2);
					member_info_tv_showAll.setText("点击收起");
					tv_address.setMaxLines(50);
				} else {
					img_showAll
							.setImageResource(R.drawable.img_xiangqing_zhankai);
					member_info_tv_showAll.setText("查看更多");
					isOpen = isOpen ? false : true;
					tv_address.setMaxLines(3);
				}
			}
		});
		list = new ArrayList<String>();
		adapter = new ConfigPictureAdapter(list, this);
		gv_show_photo.setAdapter(adapter);
		gv_show_photo.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// Copies the URLs into an array for the pager, which opens at the tapped position.
				String[] image_urls = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					image_urls[i] = list.get(i);
				}
				intent.setClass(WashMemberInfo.this, ImagePagerActivity.class);
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", image_urls);
				startActivity(intent);
			}
		});
	}

	public void onClick(View view) {

		// Declared final so the phone popup's listener can reuse it for the call intent.
		final Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.iv_washmember_back:

			finish();

			break;
		case R.id.im_enshrine:
			// Sends the current OPType. The icon, OPType and message change only after a non-null
			// response, and updateSelfInfo refreshes the user's own data at that point.
			StaticData.callAPIWithThread(APIUtils.COLLECTION_WASHER,
					new String[] { "userId", "OPType" }, new String[] { userId,
							OPType + "" }, new OnCallApiForResponse() {
						@Override
						public void getResponse(String responseString) {

							if (responseString != null) {
								StaticData.updateSelfInfo();
								im_enshrine.post(new Runnable() {
									@Override
									public void run() {
										if (OPType == 1) {
											im_enshrine
													.setImageResource(R.drawable.icon17_02);
											OPType = 2;
											MyDialogToast.showMessage(
													WashMemberInfo.this, "收藏成功");
										} else {
											im_enshrine
													.setImageResource(R.drawable.icon17_01);
											OPType = 1;
											MyDialogToast.showMessage(
													WashMemberInfo.this, "取消收藏");
										}
									}
								});

							}
						}
					});
			break;
		case R.id.image_takePhone:

			OpenPopuWindow.openTelPhone(this, R.id.image_takePhone,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.btn_delete:
								// ACTION_CALL dials the full number from otherInfo directly rather
								// than opening the dialer.
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri
										.parse("tel:"
												+ StaticData.otherInfo.get(
														"contact").toString()));
								startActivity(intent);
								OpenPopuWindow.dismiss();
								break;
							}
						}
					}, StaticData.otherInfo.get("contact").toString());

			break;
		case R.id.ll_appraise_text:

			intent.setClass(this, WashMemberAllAppraiseActivity.class);
			startActivity(intent);
			break;
		case R.id.MyIconView_showmemberphoto:
			intent.setClass(this, WashPersonalActivity.class);
			startActivity(intent);
			break;
		case R.id.btn_order:
			// "0" is the only value that allows booking. Booking also needs selfInfo with a
			// userId, otherwise the login page opens. Before booking, otherInfo is stored as
			// appointSelfInfo, the washer's userId is passed as an int extra, and this screen
			// finishes.
			if (StaticData.otherInfo.get("canAcceptOrder").equals("0")) {

				if (StaticData.selfInfo != null) {
					if (StaticData.selfInfo.get("userId") != null) {
						StaticData.appointSelfInfo = StaticData.otherInfo;
						intent.setClass(this, SubscribeCarActivity.class);
						intent.putExtra("userId", Integer
								.parseInt((StaticData.appointSelfInfo
										.get("userId").toString())));
						startActivity(intent);
						finish();
					} else {
						intent.setClass(this, MainLoginPageActivity.class);
						startActivity(intent);
					}
				} else {
					intent.setClass(this, MainLoginPageActivity.class);
					startActivity(intent);
				}
			} else {
				MyDialogToast.showMessage(WashMemberInfo.this, "您选择的洗车员当前不能预约");
			}
			break;
		}
	}

	// Always hand out resources with the default configuration
	@Override
	public Resources getResources() {
		// Same default-configuration reset as the appraisal screen, applied to every resource
		// lookup here, including the favorite icon drawable.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override  
    protected void onResume() {  
        super.onResume();  
        // Paired with StatService.onPause so the statistics library can time visits to this
        // screen.
        StatService.onResume(this); 
        
    }  
    @Override  
    protected void onPause() {  
        super.onPause();  
        StatService.onPause(this);  
    }

}
