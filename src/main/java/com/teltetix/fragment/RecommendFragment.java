/*
 * Shows one advertising image and turns a tap on it into navigation chosen by the "type" argument.
 * Type "1" does nothing and type "2" opens the promotion screen. Any other type is looked up in
 * the locally stored advertising list to find a member id, which is sent to the base-info API. The
 * reply's fields are copied into StaticData.otherInfo, then the member-info screen is started.
 * Arguments must be set before onCreate, because getArguments() is read there without a null
 * check.
 */
package com.teltetix.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.PushAdsActivity;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.washmember.WashMemberInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class RecommendFragment extends Fragment {

	private String image;
	private String params;
	private String type;
	private List<Map<String, Object>> list;
	private String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments fall back to an empty image URL and type "1", so an ad with no type
		// does nothing when tapped.
		image = getArguments().getString("image", "");
		type = getArguments().getString("type", "1");
		params = getArguments().getString("params", "");
		// Loaded once per fragment creation; the click handler searches this list for an entry
		// whose "type" matches and takes its "params" value as the member id.
		list = OpenLocalConfig.openAdvertising(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.ads_item, null);
		ImageView imageView_recommand_test = (ImageView) view
				.findViewById(R.id.imageView_recommand_test);
		// R.drawable.ads_test is passed to the loader as the fallback image for this view.
		StartLoadImage.disPlay(image, imageView_recommand_test,
				R.drawable.ads_test, true, true);
		imageView_recommand_test.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (type.equals("1")) {
					return;
				} else if (type.equals("2")) {
					// 推广活动
					Intent intent = new Intent(getActivity(),
							PushAdsActivity.class);
					intent.putExtra("type", "2");
					startActivity(intent);
				} else {
					// Only the first matching entry is used; if none matches, the tap has no
					// effect.
					for (int i = 0; i < list.size(); i++) {
						if (list.get(i).get("type").equals(type)) {
							userId = list.get(i).get("params").toString();
							getWasherInfo();
							break;
						}
					}
					return;
				}
			}
		});

		return view;
	}

	/**
	 * Replaces the shared userId field and then runs the same lookup as a tap, for callers that
	 * already know the id.
	 */
	public void getWasherInfo(String Id) {
		userId = Id;
		getWasherInfo();
	}

	public void getWasherInfo() {
		// The id is wrapped as a one-element array string, e.g. userId 42 is sent as "[42]".
		StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO,
				new String[] { "userIds" },
				new String[] { "[" + userId + "]" }, new OnCallApiForResponse() {

					@Override
					public void getResponse(String response) {
						if (response == null) {
							return;
						}
						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(response);

							JSONObject jObject = jsonObject
									.getJSONObject("baseInfos");
							// The reply is keyed by the userId field as it stands when the
							// callback runs, so that field must not change while the request is in
							// flight.
							JSONObject jsObject = jObject.getJSONObject(userId);
							String nickName = jsObject.get("nickName")
									.toString();
							// JSONObject.getString throws JSONException for a missing key; the
							// catch below only logs it, so one absent field means no screen opens.
							String smallIcon = jsObject.getString("smallIcon")
									.toString();
							String icon = jsObject.getString("icon").toString();
							String personalIntro = jsObject.getString(
									"personalIntro").toString(); // 个人介绍
							String orderNum = jsObject.getString("orderNum")
									.toString();
							String allEvaluations = jsObject.getString(
									"allEvaluations").toString();
							String allStars = jsObject.getString("allStars")
									.toString();
							String servicePlaces = jsObject.getString(
									"servicePlaces").toString();
							String service = jsObject.getString("service")
									.toString();
							String canAcceptOrder = jsObject.getString(
									"canAcceptOrder").toString();
							String contact = jsObject.getString("contact")
									.toString();
							String serviceShow = jsObject.getString(
									"serviceShow").toString();
							String coordinateX = jsObject.getString(
									"coordinateX").toString();
							String coordinateY = jsObject.getString(
									"coordinateY").toString();
							Map<String, Object> mMap = new HashMap<String, Object>();
							mMap.put("coordinateX", coordinateX);
							mMap.put("coordinateY", coordinateY);
							mMap.put("userId", userId);
							mMap.put("contact", contact);
							mMap.put("serviceShow", serviceShow);
							mMap.put("nickName", nickName);
							mMap.put("smallIcon", smallIcon);
							mMap.put("icon", icon);
							mMap.put("personalIntro", personalIntro);
							mMap.put("orderNum", orderNum);
							mMap.put("allEvaluations", allEvaluations);
							mMap.put("allStars", allStars);
							mMap.put("servicePlaces", servicePlaces);
							mMap.put("service", service);
							mMap.put("canAcceptOrder", canAcceptOrder);
							// The map goes into shared static state before WashMemberInfo is
							// started, replacing any earlier member's data.
							StaticData.otherInfo = mMap;

							Intent intent = new Intent(getActivity(),
									WashMemberInfo.class);
							startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Page visits are reported to Baidu's StatService in pairs: here on resume and in onPause
		// below.
		StatService.onResume(this);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}

}
