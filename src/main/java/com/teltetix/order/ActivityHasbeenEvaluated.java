/*
 * Shows the details of an already evaluated order, using the order map that StaticData.orderInfo
 * must hold before this screen opens. onCreate reads the evaluation and washer ids from that map,
 * binds the views in findViews, and then initView fills the order fields at once and starts up to
 * three API calls: washer profile, evaluation text and, when a coupon exists, the coupon amount.
 * Each callback caches its parsed values in a field map and posts the view updates through
 * View.post, so views are only touched on the UI thread. onClick later reads the cached washer map
 * for the call and profile actions, and also offers sharing and order deletion.
 */
package com.teltetix.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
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
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyIconView;
import com.teltetix.myView.OpenPopuWindow;
import com.teltetix.washmember.WashMemberInfo;
import com.loveplusplus.demo.image.ImagePagerActivity;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已评价详情
 */
public class ActivityHasbeenEvaluated extends Activity {
	/**
	 * Each view field is assigned in findViews, which must run before initView and before any
	 * click arrives.
	 */
	private ImageView iv_show_car_hasbeen_evaluated, image_hasEvaTakePhone;

	private List<ServiceIntroduce> serviceIntroduce;
	private TextView show_mesg, tv_hasEva_phone, tv_HasEva_number,
			tv_HasEvaNickName;
	private MyIconView iv_iconHasEva;
	private RatingBar ratingBar_showHasEva;
	/**
	 * Washer profile values parsed from the base-info response. It stays empty until that response
	 * arrives, so click handlers must allow for missing keys.
	 */
	private Map<String, Object> aMap;
	private LinearLayout ll_show_HasEva, ll_showWasherPhone;
	private String washerId, mesg, timeprise;
	/**
	 * Evaluation time, content and stars, cached by the evaluation callback for the runnable that
	 * shows them.
	 */
	private Map<String, String> evMap;
	/**
	 * The order taken from StaticData.orderInfo. Every string shown or sent about the order comes
	 * from here.
	 */
	private Map<String, String> map;
	private FixGridView fixGridView_showHasEva;
	/**
	 * Image URLs that back the grid adapter. They are filled in after the washer response arrives
	 * and copied into an array when a picture is tapped.
	 */
	private List<String> list;
	private ConfigPictureAdapter adapter;
	private String evaluationId;
	/**
	 * Amount paid after the coupon. The coupon callback writes it and the runnable it posts reads
	 * it.
	 */
	private Double allCast;
	private IWXAPI api;

	/**
	 * 订单信息
	 */
	private TextView tv_show_hasbeen_evaluated_menoy,
			tv_show_hasbeen_evaluated_time, tv_show_hasbeen_service_menoy,
			address, carNumber, service, time, hasbeen_Eva_price,
			tv_show_hasbeen_evaluated_clean, tv_show_hasbeenEva;
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hasbeen_evaluated);
		// 读取本地服务配置
		serviceIntroduce = OpenLocalConfig.openService(this);
		// The shared static order map is read as it is. A null map would fail here at the next
		// line.
		map = StaticData.orderInfo;
		evMap = new HashMap<String, String>();
		evaluationId = map.get("evaluationId");
		washerId = map.get("washerId");
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		findViews();
		initView();
		fixGridView_showHasEva
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent();
						// The list is copied into a String array because the pager takes the URLs
						// as an array extra, together with the index of the tapped picture.
						String[] image_urls = new String[list.size()];
						for (int i = 0; i < list.size(); i++) {
							image_urls[i] = list.get(i);
						}
						// 传入String 类型地址数组 使用photoView 加载大图
						intent.setClass(ActivityHasbeenEvaluated.this,ImagePagerActivity.class);
						intent.putExtra("image_index", position);
						intent.putExtra("image_urls", image_urls);
						startActivity(intent);
					}
				});
	}

	public void findViews() {
		tv_show_hasbeen_evaluated_clean = (TextView) findViewById(R.id.tv_show_hasbeen_evaluated_clean);
		tv_hasEva_phone = (TextView) findViewById(R.id.tv_hasEva_phone);
		hasbeen_Eva_price = (TextView) findViewById(R.id.hasbeen_Eva_price);
		tv_show_hasbeenEva = (TextView) findViewById(R.id.tv_show_hasbeenEva);
		tv_show_hasbeen_evaluated_menoy = (TextView) findViewById(R.id.tv_show_hasbeen_evaluated_menoy);
		tv_show_hasbeen_evaluated_time = (TextView) findViewById(R.id.tv_show_hasbeen_evaluated_time);
		tv_show_hasbeen_service_menoy = (TextView) findViewById(R.id.tv_show_hasbeen_service_menoy);
		tv_HasEva_number = (TextView) findViewById(R.id.tv_HasEva_number);
		tv_HasEvaNickName = (TextView) findViewById(R.id.tv_HasEvaNickName);
		fixGridView_showHasEva = (FixGridView) findViewById(R.id.fixGridView_showHasEva);
		iv_iconHasEva = (MyIconView) findViewById(R.id.iv_iconHasEva);
		ratingBar_showHasEva = (RatingBar) findViewById(R.id.ratingBar_showHasEva);
		ll_show_HasEva = (LinearLayout) findViewById(R.id.ll_show_HasEva);
		ll_showWasherPhone = (LinearLayout) findViewById(R.id.ll_showWasherPhone);
		address = (TextView) findViewById(R.id.address);
		carNumber = (TextView) findViewById(R.id.carNumber);
		service = (TextView) findViewById(R.id.service);
		time = (TextView) findViewById(com.centaline.lib.R.id.time);
		show_mesg = (TextView) findViewById(R.id.show_mesg);
		iv_show_car_hasbeen_evaluated = (ImageView) findViewById(R.id.iv_show_car_hasbeen_evaluated);
		image_hasEvaTakePhone = (ImageView) findViewById(R.id.image_hasEvaTakePhone);
		aMap = new HashMap<String, Object>();
		// 绑定Adapter
		list = new ArrayList<String>();
		adapter = new ConfigPictureAdapter(list, this);
		fixGridView_showHasEva.setAdapter(adapter);
	}

	public void initView() {
		// The API takes a JSON array of ids, so even a single washer id is wrapped, giving a body
		// like ["id"].
		JSONArray washerIdArray = new JSONArray();
		washerIdArray.put(washerId);
		StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO,
				new String[] { "userIds" },
				new String[] { washerIdArray.toString() },
				new OnCallApiForResponse() {
					@Override
					public void getResponse(String result) {
						// The service pictures come from the order map, not from this response,
						// but they are loaded only once this callback fires, whether or not the
						// request succeeded.
						if (map != null) {
							fixGridView_showHasEva.post(new Runnable() {
								@Override
								public void run() {
									try {
										JSONArray jArray = new JSONArray(
												map.get("servicePics"));
										for (int i = 0; i < jArray.length(); i++) {
											list.add(jArray.getString(i));
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}

								}
							});
						}
						if (result != null) {
							try {
								JSONObject jsonObject = new JSONObject(result);
								JSONObject baseInfo = jsonObject
										.getJSONObject("baseInfos");
								JSONObject wash = baseInfo
										.getJSONObject(washerId);

								String nickName = wash.getString("nickName");
								String smallIcon = wash.getString("smallIcon");
								String orderNum = wash.getString("orderNum");
								String allStars = wash.getString("allStars");
								String allEvaluations = wash
										.getString("allEvaluations");
								String personalIntro = wash
										.getString("personalIntro");
								String servicePlaces = wash
										.getString("servicePlaces"); // 洗车点;
								String contact = wash.getString("contact");
								String serviceShow = wash
										.getString("serviceShow");
								String canAcceptOrder = wash
										.getString("canAcceptOrder");
								String coordinateX = wash
										.getString("coordinateX");
								String coordinateY = wash
										.getString("coordinateY");

								aMap.put("coordinateX", coordinateX);
								aMap.put("coordinateY", coordinateY);
								aMap.put("canAcceptOrder", canAcceptOrder);
								aMap.put("serviceShow", serviceShow); // 服务项目
								aMap.put("contact", contact); // 联系方式
								aMap.put("servicePlaces", servicePlaces); // 洗车点
								aMap.put("userId", washerId);
								aMap.put("nickName", nickName);
								aMap.put("smallIcon", smallIcon);
								aMap.put("orderNum", orderNum);
								aMap.put("allStars", allStars);
								aMap.put("allEvaluations", allEvaluations);
								aMap.put("personalIntro", personalIntro);

								// Parsing happens on the callback's thread; only the view updates
								// are posted, and they read back from aMap.
								fixGridView_showHasEva.post(new Runnable() {
									@Override
									public void run() {
										StartLoadImage.disPlay(aMap.get("smallIcon")
												.toString(), iv_iconHasEva,
												R.drawable.log_image, true, false);

										tv_HasEvaNickName.setText(aMap.get(
												"nickName").toString());
										tv_HasEva_number.setText("接单："
												+ aMap.get("orderNum").toString());
										// This first rating, the raw star total, is replaced below
										// by either zero or the rounded average.
										ratingBar_showHasEva
												.setRating(Float.valueOf((aMap.get(
														"allStars").toString())));

										// An empty contact hides the whole phone row instead of
										// showing "电话：" with no number.
										if (aMap.get("contact").toString()
												.equals("")) {
											ll_showWasherPhone
													.setVisibility(View.GONE);
										} else {
											tv_hasEva_phone.setText("电话："
													+ aMap.get("contact").toString());
										}

										// A zero total is checked first so that an order count of
										// zero evaluations is never used as a divisor. Any other
										// total is divided by allEvaluations.
										if (Integer.parseInt(aMap.get("allStars")
												.toString()) == 0) {
											int grade = Integer.parseInt(aMap.get(
													"allStars").toString());
											ratingBar_showHasEva.setRating(grade);
										} else {
											// 平均星级 = 总星数 / 评价数，四舍五入取整
											double grade = (Double
													.parseDouble(aMap.get(
															"allStars").toString()) / Double
													.parseDouble(aMap.get(
															"allEvaluations")
															.toString()));
											// Example: 14 stars over 3 evaluations gives 4.67,
											// which rounds half up to 5; 13 over 3 gives 4.33,
											// which becomes 4.
											BigDecimal starts = new BigDecimal(
													grade);
											starts = starts.setScale(0,
													BigDecimal.ROUND_HALF_UP);
											ratingBar_showHasEva.setRating((float) (starts
													.doubleValue()));
										}
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						} else {
							// With no response for the washer, the whole washer header is hidden,
							// and aMap stays empty.
							ll_show_HasEva.post(new Runnable() {
								@Override
								public void run() {
									ll_show_HasEva.setVisibility(View.GONE);
								}
							});
						}
					}
				});

		// The evaluation request runs independently of the washer request, so the two responses
		// may arrive in either order.
		JSONArray evaluationArray = new JSONArray();
		evaluationArray.put(evaluationId);
		StaticData.callAPIWithThread(APIUtils.GET_EVAINFO,
				new String[] { "evaIds" },
				new String[] { evaluationArray.toString() },
				new OnCallApiForResponse() {
					@Override
					public void getResponse(String result) {
						if (result != null) {
							JSONObject jsonObject;
							try {
								jsonObject = new JSONObject(result);
								// 获取评价信息
								JSONObject evaJsonOJbject = jsonObject
										.getJSONObject("evaInfos");
								JSONObject evaluationIdJson = evaJsonOJbject
										.getJSONObject(evaluationId);
								String content = evaluationIdJson.get(
										"content").toString();
								// 评价时间
								String evaluationTime = evaluationIdJson
										.getString("evaluationTime");
								// 评价星级
								String stars = evaluationIdJson
										.getString("stars");
								// 缓存数据
								evMap.put("content", content);
								evMap.put("evaluationTime", evaluationTime);
								evMap.put("stars", stars);

								time.post(new Runnable() {
									@Override
									public void run() {
										// The values are read back from evMap inside the runnable,
										// so the UI shows what the callback cached.
										time.setText(evMap.get("evaluationTime"));
										show_mesg.setText(evMap.get("content"));
									}
								});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}
				});

		/**
		 * 服务信息
		 */
		tv_show_hasbeen_evaluated_clean.setText(map.get("serviceAndPrice"));
		tv_show_hasbeen_evaluated_time.setText(map.get("orderTime"));
		address.setText(map.get("carParkingSpace"));
		carNumber.setText(map.get("carNumber"));

		service.setText(map.get("serviceAndPrice"));
		tv_show_hasbeenEva.setText(map.get("phoneNum"));
		hasbeen_Eva_price.setText(map.get("everyPrice"));
		// serviceMark is a JSON array of service ids. Only its last element is matched against the
		// local service config, and the first entry with an equal serviceId supplies the header
		// photo.
		String serviceType = map.get("serviceMark");
		try {
			// An empty array makes getString(-1) throw a JSONException, which is caught here, so
			// no service photo is loaded.
			JSONArray jsonArray = new JSONArray(serviceType);
			jsonArray.getString(jsonArray.length() - 1);
			for (int i = 0; i < serviceIntroduce.size(); i++) {
				if (jsonArray.getString(jsonArray.length() - 1).equals(
						serviceIntroduce.get(i).serviceId)) {
					StartLoadImage
							.disPlay(serviceIntroduce.get(i).servicePhoto,
									iv_show_car_hasbeen_evaluated,
									R.drawable.ads_test, false, true);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		
		// With a coupon, the amount shown waits for the coupon lookup; without one, payall is
		// shown at once.
		if (!map.get("couponId").equals("")) {
			JSONArray jsArray = new JSONArray();
			jsArray.put(map.get("couponId"));
			StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO,
					new String[] { "couponIds" },
					new String[] { jsArray.toString() },
					new OnCallApiForResponse() {
						@Override
						public void getResponse(String result) {
							try {
								if (result != null) {
									JSONObject couponInfo = new JSONObject(
											result)
											.getJSONObject("couponInfos");
									JSONObject couponObject = couponInfo
											.getJSONObject(map.get("couponId"));
									String money = couponObject.get("money")
											.toString();
									// 已掏账单
									if (Double.valueOf(map.get("payall"))
											- Double.valueOf(money) <= 0)
										allCast = 0d;
									else {
										// The difference is rounded to whole cents to remove
										// floating-point noise. Example: payall 35.0 minus money
										// 10.5 gives 24.5, which becomes 2450 cents and then 24.5.
										long cents = Math
												.round((Double.valueOf(map
														.get("payall"))
														- Double.valueOf(money))
														* 100);
										allCast = cents * 1.0 / 100;
									}
									tv_show_hasbeen_evaluated_menoy
											.post(new Runnable() {
												@Override
												public void run() {
													// Both amount fields show the same discounted total.
													tv_show_hasbeen_evaluated_menoy
															.setText(""
																	+ String.valueOf(allCast));
													tv_show_hasbeen_service_menoy
															.setText(""
																	+ String.valueOf(allCast));
												}
											});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});

		} else {
			tv_show_hasbeen_evaluated_menoy.setText("" + map.get("payall"));
			tv_show_hasbeen_service_menoy.setText("" + map.get("payall"));

		}
	
	}

	/**
	 * Dispatches clicks by view id. The nested listeners handle the buttons inside each popup
	 * opened here.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		// 发红包分享
		case R.id.btn_sendHongbao:
			// In the share popup, linear_zhifubao_pay sends to a chat session and
			// linear_weixin_pay to the timeline. Each one dismisses the popup before sharing.
			OpenPopuWindow.openForShareHongBao(this, R.id.btn_sendHongbao,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							// 分享给微信好友
							case R.id.linear_zhifubao_pay:
								OpenPopuWindow.dismiss();
								shareWeixin();
								break;
							// 分享朋友圈
							case R.id.linear_weixin_pay:
								OpenPopuWindow.dismiss();
								shareFriend();
								break;
							// 取消
							case R.id.btn_cancel:
								OpenPopuWindow.dismiss();
								break;
							}
						}
					});
			break;
		case R.id.iv_hasbeen_evaluatedr_back:
			finish();
			break;
			
		case R.id.ll_show_HasEva:
			Intent intent=new Intent();
			intent.setClass(ActivityHasbeenEvaluated.this, WashMemberInfo.class);
			// The cached washer map is handed over through a static field rather than the Intent.
			// Opening the profile before the washer response arrives passes an empty map.
			StaticData.otherInfo=aMap;
			startActivity(intent);
			break;   
		case R.id.image_hasEvaTakePhone:
			// Until the washer info has loaded (or when it failed) there is no number to call.
			if (aMap.get("contact") == null) {
				break;
			}
			// The popup shows the number. Its btn_delete button places the call directly with
			// ACTION_CALL and then closes the popup.
			OpenPopuWindow.openTelPhone(this, R.id.image_hasEvaTakePhone,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.btn_delete:
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_CALL);
								intent.setData(Uri.parse("tel:"
										+ aMap.get("contact").toString()));
								startActivity(intent);
								OpenPopuWindow.dismiss();
								break;
							}
						}
					}, aMap.get("contact").toString());

			break;
		case R.id.btn_delete_order_hasbeen_evaluated:
			OpenPopuWindow.deleteOrder(this,
					R.id.btn_delete_order_hasbeen_evaluated,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.textView_cancle_delete:
								OpenPopuWindow.dismiss();
								break;
							case R.id.textView_ok_delete:
								// 请求网络，删除当前已完成的订单
								orderId = map.get("orderId");

								// The popup is dismissed right after the request is started. The
								// screen closes only if the delete call returns a non-null result,
								// so a failed request leaves the user on this page.
								StaticData
										.callAPIWithThread(
												APIUtils.APPRAISE_CLIENTDELETEORDER,
												new String[] { "orderId" },
												new String[] { orderId },
												new OnCallApiForResponse() {

													@Override
													public void getResponse(
															String result) {
														if (result != null){
															finish();
															}
														
													}
												});

								OpenPopuWindow.dismiss();
								break;
							}
						}
					}, "您是否确定删除当前订单？");
			
			break;

		}
	}

	/**
	 * 分享到朋友圈
	 */
	protected void shareFriend() {
		wechatShare(1);

	}

	/**
	 * 分享给微信好友
	 */

	protected void shareWeixin() {
		wechatShare(0);

	}

	/**
	 * WX share
	 * 
	 * @param flag
	 */
	private void wechatShare(int flag) {
		api.registerApp("YOUR_WECHAT_APP_ID");
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = APIUtils.SHAREURL + map.get("orderId");
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "爱车上门洗，快乐零距离！";
		msg.description = "洁净行「专享红包」可在预约下单支付时使用。洁净行·上门洗车第一大！";
		Bitmap bmp = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.icon_share);
		msg.setThumbImage(bmp);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession
				: SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	// 重写getResource方法，防止系统字体影响
	@Override
	public Resources getResources() {
		// Every call resets the configuration to its defaults, so fontScale is 1.0 and the user's
		// system font size does not scale text on this screen. Other configuration fields are
		// reset to their defaults as well.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());

		return res;
	}

	/**
	 * The statistics calls are paired, onResume with onPause, so page time is recorded for each
	 * visible period of this activity.
	 */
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

}
