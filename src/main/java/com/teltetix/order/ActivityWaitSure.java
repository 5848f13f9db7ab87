/*
 * Shows one car-wash order that is waiting for the worker or for service, using the string map in
 * StaticData.orderInfo, and handles what the user can do with it. onCreate reads that map, binds
 * the views, then initView fills in the order fields and starts two API calls, one for the
 * worker's profile and one for coupon details when a coupon is set. Both callbacks hand their view
 * updates to view.post, so the views change on the UI thread. The worker profile is kept in aMap,
 * which the click handler later reads to call the worker or open the worker page. onClick handles
 * calling the worker, cancelling with a reason under a daily limit, confirming the service is
 * done, and sharing a red envelope through WeChat.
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.FixGridView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.ConfigPictureAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.MyProgressDialog;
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
 * 等待工人同意订单
 */
public class ActivityWaitSure extends Activity {
	private TextView tv_show_service_clean, tv_wait_phone, tv_show_sureEvePrice,
			tv_waitSurePhon, tv_show_service_menoy_wait;
	private LinearLayout ll_showPhone;
	private TextView tv_showAddress, tv_show_CarNum, tv_show_service,
			tv_show_service_menoy, tv_show_service_time;
	private ImageView iv_show_car;
	private TextView tv_show_name_sure, tv_show_sure_num,
			tv_show_service_status;
	private TextView wait_sure, washPhoto;
	private ImageView image_waitTakePhone;
	/**
	 * Picture URLs parsed from the order's servicePics; the grid adapter shows this list, and the
	 * grid's click handler copies it for the image pager.
	 */
	private List<String> list;
	private RatingBar ratingBar_show_sure;
	private MyIconView iv_show_member_sure;
	private LinearLayout l_showInfo;
	private Button btn_cancel_sure, btn_buy_order;
	/**
	 * Order fields as strings, such as orderId, orderState, cancelReason, servicePics, couponId
	 * and payall; every screen value below is read from it.
	 */
	private Map<String,String> map;
	private EditText editText_canlreason;
	private String reasonMesg;
	private List<ServiceIntroduce> serviceIntroduce;
	/**
	 * Amount left to pay after the coupon; the coupon callback sets it before posting the runnable
	 * that shows it.
	 */
	private Double allCast;
	/**
	 * todayCancelTimes comes from the loaded user info and must be set before popWindowReason,
	 * which reads it to show how many cancellations remain.
	 */
	private String cancelReason,todayCancelTimes;
	private IWXAPI api;
	private String washerId;
	private String orderId;
	private MyProgressDialog myProgressDialog;
	/**
	 * Worker profile taken from the OTHER_BASEINFO response. It stays empty until that answer is
	 * parsed, so onClick checks for contact before using it.
	 */
	private Map<String, Object> aMap;
	private FixGridView fixGridView_showInfo;
	private ConfigPictureAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sure);
		// The local service list is loaded before initView, because initView searches it for the
		// cover image.
		serviceIntroduce = OpenLocalConfig.openService(ActivityWaitSure.this);
		map=StaticData.orderInfo;
		api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// orderId and washerId are read before initView, which sends washerId to the API.
		orderId = map.get("orderId");
		washerId = map.get("washerId");
		aMap = new HashMap<String, Object>();
		myProgressDialog = new MyProgressDialog(ActivityWaitSure.this, "正在加载中…");
		// findViews creates the picture list and adapter and binds every view, so it has to run
		// before initView writes into them.
		findViews();
		initView();
		String orderState = map.get("orderState");
		cancelReason = map.get("cancelReason");
		// State "5" means the order is confirmed and waiting for service, so the confirm button is
		// greyed out and disabled. The map must hold orderState, because equals on a null value
		// throws.
		if (orderState.equals("5")) {// 确认订单后
			wait_sure.setText("待服务");
			tv_show_service_status.setText("待服务");
			tv_show_service_status.setTextColor(getResources().getColor(
					com.centaline.lib.R.color.yellow));
			btn_buy_order.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_10));
			btn_buy_order.setClickable(false);
			btn_buy_order.setText("等待服务中");
		}
		// Checked after the state, so a pending cancel request replaces the state-5 texts and also
		// hides the cancel button.
		if (!cancelReason.equals("")) {
			wait_sure.setText("申请处理中");
			tv_show_service_status.setText("待处理");
			tv_show_service_status.setTextColor(getResources().getColor(
					R.color.rigistor_top));
			btn_cancel_sure.setVisibility(View.GONE);
			btn_buy_order.setText("申请处理中");
			btn_buy_order.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_10));
			btn_buy_order.setClickable(false);
		}
		// Tapping a picture opens the pager with every URL, starting at the tapped position.
		fixGridView_showInfo.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent();
				String[] image_urls = new String[list.size()];
				for (int i = 0; i < list.size(); i++) {
					image_urls[i] = list.get(i);
				}
				intent.setClass(ActivityWaitSure.this, ImagePagerActivity.class);
				intent.putExtra("image_index", position);
				intent.putExtra("image_urls", image_urls);
				startActivity(intent);
			}
		});
	}

	/**
	 * 初始化控件
	 */
	public void findViews() {
		tv_show_service_clean = (TextView) findViewById(R.id.tv_show_service_clean);
		washPhoto = (TextView) findViewById(R.id.washPhoto);
		tv_wait_phone = (TextView) findViewById(R.id.tv_wait_phone);
		tv_show_sureEvePrice = (TextView) findViewById(R.id.tv_show_sureEvePrice);
		tv_waitSurePhon = (TextView) findViewById(R.id.tv_waitSurePhon);
		tv_show_service_menoy = (TextView) findViewById(R.id.tv_show_service_menoy);
		tv_show_service_menoy_wait = (TextView) findViewById(R.id.tv_show_service_menoy_wait);
		tv_show_service_time = (TextView) findViewById(R.id.tv_show_service_time);
		tv_showAddress = (TextView) findViewById(R.id.tv_showAddress);
		tv_show_CarNum = (TextView) findViewById(R.id.tv_show_CarNum);
		tv_show_service = (TextView) findViewById(R.id.tv_show_service);
		l_showInfo = (LinearLayout) findViewById(R.id.l_showInfo);
		ll_showPhone = (LinearLayout) findViewById(R.id.ll_showPhone);
		iv_show_car = (ImageView) findViewById(R.id.iv_show_car);
		iv_show_member_sure = (MyIconView) findViewById(R.id.iv_show_member_sure);
		tv_show_name_sure = (TextView) findViewById(R.id.tv_show_name_sure);
		tv_show_sure_num = (TextView) findViewById(R.id.tv_show_sure_num);
		ratingBar_show_sure = (RatingBar) findViewById(R.id.ratingBar_show_sure);
		btn_cancel_sure = (Button) findViewById(R.id.btn_cancel_sure);
		btn_buy_order = (Button) findViewById(R.id.btn_buy_order);
		wait_sure = (TextView) findViewById(R.id.wait_sure);
		tv_show_service_status = (TextView) findViewById(R.id.tv_show_service_status);
		image_waitTakePhone = (ImageView) findViewById(R.id.image_waitTakePhone);
		fixGridView_showInfo = (FixGridView) findViewById(R.id.fixGridView_showInfo);
		list = new ArrayList<String>();
		adapter = new ConfigPictureAdapter(list,ActivityWaitSure.this);
		fixGridView_showInfo.setAdapter(adapter);
	}

	/**
	 * 显示页面中的订单信息
	 */
	public void initView() {
		// Sends the single worker id as a JSON array, for example ["42"], under userIds.
		JSONArray jsonArray = new JSONArray();
		jsonArray.put(washerId);
		StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO, new String[] {"userIds" },
				new String[] { jsonArray.toString() }, new OnCallApiForResponse() {
					@Override
					public void getResponse(String response) {
						// The service pictures are parsed inside this callback, whatever the
						// response is, and the list change is posted to the grid so the adapter is
						// notified on the UI thread.
						if(map!=null){
							fixGridView_showInfo.post(new Runnable() {
								@Override
								public void run() {
									try {
										JSONArray jArray = new JSONArray(map.get("servicePics"));
										for(int i = 0; i < jArray.length(); i++){
											list.add(jArray.getString(i));
										}
										adapter.notifyDataSetChanged();
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
								
							});
						}
						if (response != null) {
							try {
								JSONObject jsonObject = new JSONObject(response);
								JSONObject baseInfo = jsonObject.getJSONObject("baseInfos");
								// baseInfos holds one object per requested user, keyed by user id,
								// so the worker's own entry is looked up with washerId.
								JSONObject wash = baseInfo.getJSONObject(washerId);
								
								String nickName = wash.getString("nickName");// 昵称
								String smallIcon = wash.getString("smallIcon");// 头像
								String orderNum = wash.getString("orderNum");// 订单数
								String allStars = wash.getString("allStars");// 星级
								String allEvaluations = wash.getString("allEvaluations");// 总评论数目
								String personalIntro = wash.getString("personalIntro");// 个人介绍
								String servicePlaces = wash.getString("servicePlaces");// 服务地点
								String contact = wash.getString("contact");// 电话号码
								String serviceShow = wash.getString("serviceShow");// 置顶的服务
								String canAcceptOrder = wash.getString("canAcceptOrder");// 能得接订单
								String coordinateX = wash.getString("coordinateX");// x坐标
								String coordinateY = wash.getString("coordinateY");// y坐标
								
								// The fields are stored as strings. The posted runnable below
								// reads them, and so do the phone action and the worker page.
								aMap.put("coordinateY",coordinateY);
								aMap.put("coordinateX",coordinateX);
								aMap.put("serviceShow",serviceShow);
								aMap.put("canAcceptOrder",canAcceptOrder);
								aMap.put("contact",contact);
								aMap.put("servicePlaces",servicePlaces);
								aMap.put("userId", washerId);
								aMap.put("nickName", nickName);
								aMap.put("smallIcon", smallIcon);
								aMap.put("orderNum", orderNum);
								aMap.put("allStars", allStars);
								aMap.put("allEvaluations", allEvaluations);
								aMap.put("personalIntro", personalIntro);
								iv_show_member_sure.post(new Runnable() {
											@Override
											public void run() {
												StartLoadImage.disPlay(aMap.get("smallIcon").toString(),iv_show_member_sure, R.drawable.log_image,true,false);
												tv_show_name_sure.setText(aMap.get("nickName").toString());
												tv_show_sure_num.setText("接单："+ aMap.get("orderNum").toString());
												// This first rating comes straight from allStars and
												// is always replaced by the branch below.
												ratingBar_show_sure.setRating(Float.valueOf(aMap.get("allStars").toString()));
												// An empty contact hides the whole phone row instead
												// of showing an empty number.
												if (aMap.get("contact").toString().equals("")) {
													ll_showPhone.setVisibility(View.GONE);
												} else {
													tv_wait_phone.setText("电话："+ aMap.get("contact"));
												}
												// allStars is treated as a star total. Zero gives a
												// zero rating and skips the division. Otherwise the
												// average per evaluation is rounded half-up to whole
												// stars, for example 23 / 5 = 4.6, which becomes 5.
												if (Integer.parseInt(aMap.get("allStars").toString()) == 0) {
													int grade = Integer.parseInt(aMap.get("allStars").toString());
													ratingBar_show_sure.setRating(grade);
												} else {
													double grade = Double.parseDouble(aMap.get("allStars").toString()) / Double.parseDouble(aMap.get("allEvaluations") .toString());
													BigDecimal starts = new BigDecimal(grade).setScale(0, BigDecimal.ROUND_HALF_UP);
													ratingBar_show_sure.setRating((float) starts.doubleValue());
												}
											}
										});
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}else{
							// With no response there is no profile to show, so the worker block is
							// hidden.
							l_showInfo.post(new Runnable() {
								@Override
								public void run() {
									l_showInfo.setVisibility(View.GONE);
								}
								
							});
						}
					}
				});
		// This runs right after the profile request starts, without waiting for it. An empty
		// servicePics hides the photo label and the grid.
		if (map.get("servicePics").toString().equals("")) {
			washPhoto.setVisibility(View.GONE);
			fixGridView_showInfo.setVisibility(View.GONE);
		}
		tv_show_service_clean.setText(map.get("serviceAndPrice"));
		tv_show_service_time.setText(map.get("orderTime"));
		tv_showAddress.setText(map.get("carParkingSpace"));
		tv_show_CarNum.setText(map.get("carNumber"));
		tv_show_service.setText(map.get("serviceAndPrice"));
		tv_waitSurePhon.setText(map.get("phoneNum"));
		tv_show_sureEvePrice.setText(map.get("everyPrice"));
		// 显示封面
		String serviceType = map.get("serviceMark");
		try {
			JSONArray jsArray = new JSONArray(serviceType);
			jsArray.getString(jsArray.length() - 1);
			// The first local service whose id matches supplies the cover, and the loop stops
			// there. With no match the cover is not loaded, and an empty array throws a
			// JSONException, which is caught here.
			for (int i = 0; i < serviceIntroduce.size(); i++) {
				if (jsArray.getString(jsArray.length() - 1).equals(
						serviceIntroduce.get(i).serviceId)) {
					StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto,iv_show_car, R.drawable.ads_test, false, true);
					break;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// With a coupon, the price shown waits for the coupon lookup. Without one, payall is shown
		// at once in both price fields.
		if (!map.get("couponId").equals("")) {// 有优惠卷
			JSONArray jsArray = new JSONArray();
			jsArray.put(map.get("couponId"));
			StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO, new String[] { "couponIds" },
					new String[] { jsArray.toString() }, new OnCallApiForResponse() {
						@Override
						public void getResponse(String response) {
							try {
								if (response != null) {
									JSONObject jsonObject = new JSONObject(response);
									JSONObject couponInfo = jsonObject.getJSONObject("couponInfos");
									// couponInfos is keyed by coupon id, and money is that
									// coupon's face value.
									String money = couponInfo.getJSONObject(map.get("couponId")).get("money").toString();
									// The payable amount is payall minus the coupon value, with a
									// floor of 0. For example, 10 - 15 gives 0.0.
									if (Double.valueOf(map.get("payall")) - Double.valueOf(money) <= 0) {
										allCast = 0.00;
									} else {
										// Rounding to whole cents removes floating-point
										// leftovers. For example, 25.3 - 10 gives
										// 15.3000000000000007, which becomes 1530 cents and shows
										// as 15.3.
										long cents = Math.round((Double.valueOf(map.get("payall")) - Double.valueOf(money))*100);
										allCast = cents/100.0;
									}
									tv_show_service_menoy.post(new Runnable() {
										@Override
										public void run() {
											tv_show_service_menoy.setText("" + String.valueOf(allCast));
											tv_show_service_menoy_wait.setText("" + String.valueOf(allCast));
										}
									});
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					});
		} else {
			tv_show_service_menoy.setText("" + map.get("payall"));
			tv_show_service_menoy_wait.setText("" + map.get("payall"));
		}
	}

	/**
	 * button点击事件
	 */
	public void onClick(View v) {
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_sure_back:
			finish();
			break;
		case R.id.image_waitTakePhone:// 电话联系
			// Until the worker info has loaded (or when it failed) there is no number to call.
			if (aMap.get("contact") == null) {
				break;
			}
			// The popup shows the number. Its btn_delete button places the call with ACTION_CALL
			// and a tel: URI, then closes the popup.
			OpenPopuWindow.openTelPhone(ActivityWaitSure.this,R.id.image_waitTakePhone, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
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
		case R.id.btn_cancel_sure:// 取消订单
			// Cancelling first loads the user's own info. Fewer than 4 cancellations today opens
			// the reason popup. Otherwise a popup offers a call to customer service on
			// StaticData.serviceTelephone. A null userInfo does nothing.
			StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
				@Override
				public void onUserInfoLoaded(Map<String, String> userInfo) {
					if(userInfo!=null){
						todayCancelTimes = userInfo.get("todayCancelTimes");// 当天取消订单次数
						if (Integer.valueOf(todayCancelTimes) < 4) {
							popWindowReason();
						} else {
							OpenPopuWindow.CallCustomer(ActivityWaitSure.this,R.id.btn_cancel_sure, new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									switch (v.getId()) {
									case R.id.textView_canlorder:
										OpenPopuWindow.dismiss();
										break;
									case R.id.textView_ok:
										Intent intent = new Intent();
										intent.setAction(Intent.ACTION_CALL);
										intent.setData(Uri.parse("tel:" + StaticData.serviceTelephone));
										startActivity(intent);
										OpenPopuWindow.dismiss();
										break;
									}
								}
							}, "您今日取消的订单次数过多，已无法取消，请联系客服");
						}
					}
				}
			});
			break;
		case R.id.btn_buy_order:// 确认服务完成，进入评价
			// The button is disabled before the request so repeated taps cannot send it twice. If
			// the response is null, the dialog closes and the button stays disabled.
			btn_buy_order.setClickable(false);
			myProgressDialog.show();
			// Sets the order to state "7" with userType "1". On success this screen finishes and
			// the appraisal screen opens.
			StaticData.callAPIWithThread(APIUtils.ORDER_MODIFYSTATE,
					new String[] { "orderId", "orderState", "userType" },
					new String[] { orderId, "7", "1" }, new OnCallApiForResponse() {
						Intent intent = new Intent();
						@Override
						public void getResponse(String response) {
							myProgressDialog.dismiss();
							if (response != null) {
								finish();
								intent.setClass(ActivityWaitSure.this,ActivityWriteAppraise.class);
								startActivity(intent);
							}
						}
					});
			break;
		case R.id.l_showInfo:// 查看工人信息
			intent.setClass(this, WashMemberInfo.class);
			// The worker page receives the profile through the static StaticData.otherInfo, so
			// aMap is only complete there if the profile has already loaded.
			StaticData.otherInfo=aMap;
			startActivity(intent);
			break;
		case R.id.btn_sendHongbao:// 发送红包
			// In the share popup, linear_zhifubao_pay leads to shareWeixin (flag 0) and
			// linear_weixin_pay leads to shareFriend (flag 1).
			OpenPopuWindow.openForShareHongBao(this, R.id.btn_sendHongbao,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.linear_zhifubao_pay:
								OpenPopuWindow.dismiss();
								shareWeixin();
								break;
							case R.id.linear_weixin_pay:
								OpenPopuWindow.dismiss();
								shareFriend();
								break;
							case R.id.btn_cancel:
								OpenPopuWindow.dismiss();
								break;
							}
						}
					});
			break;
		}
	}

	protected void shareFriend() {
		wechatShare(1);
	}

	protected void shareWeixin() {
		wechatShare(0);
	}

	/**
	 * Builds a WeChat web-page message that links to SHAREURL followed by orderId, with a fixed
	 * title, a description and the share icon as thumbnail. Flag 0 sends it to a chat session and
	 * any other value to the timeline. The current time in milliseconds serves as the transaction
	 * string for the request.
	 */
	private void wechatShare(int flag) {
		api.registerApp("YOUR_WECHAT_APP_ID");// 在微信的AppID
		WXWebpageObject webpage = new WXWebpageObject();      
		webpage.webpageUrl = APIUtils.SHAREURL + orderId;   
		WXMediaMessage msg = new WXMediaMessage(webpage);            
		msg.title = "爱车上门洗，快乐零距离！";                     
		msg.description = "洁驰车「专享红包」可在预约下单支付时使用。洁驰车·上门洗车第一大！";
		Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.icon_share);           
		msg.setThumbImage(bmp);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = flag ==0? SendMessageToWX.Req.WXSceneSession:SendMessageToWX.Req.WXSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Opens the cancel-reason popup, whose prompt shows the remaining cancellations as 4 minus
	 * todayCancelTimes. For example, 1 cancellation so far shows 3. todayCancelTimes must already
	 * be set.
	 */
	public void popWindowReason() {// 取消订单输入理由
		OpenPopuWindow.canOrderReason(ActivityWaitSure.this,R.id.btn_cancel_sure, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.canlorder_ok:
					// The popup passes its reason EditText as the tag of the confirm button.
					editText_canlreason = (EditText) v.getTag();
					reasonMesg = editText_canlreason.getText().toString();
					// An empty reason only shows a toast and keeps the popup open.
					if (reasonMesg.isEmpty()) {
						Toast.makeText(ActivityWaitSure.this, "您的理由不能为空",1000).show();
					} else {
						// The popup closes right after the request is sent, without waiting. On
						// success the screen shows the same pending-cancel texts as onCreate, but
						// this path leaves btn_buy_order as it was.
						StaticData.callAPIWithThread(APIUtils.CANCELORDER_REASON,
								new String[] { "orderId", "reason" },
								new String[] { orderId, reasonMesg },
								new OnCallApiForResponse() {
									@Override
									public void getResponse(String response) {
										if (response != null) {
											wait_sure.post(new Runnable() {
												@Override
												public void run() {
													wait_sure.setText("申请处理中");
													tv_show_service_status.setText("待处理");
													tv_show_service_status.setTextColor(getResources().getColor(R.color.rigistor_top));
													btn_cancel_sure.setVisibility(View.GONE);
												}
											});
										}
									}
								});
						OpenPopuWindow.dismiss();
					}
					break;
				case R.id.textView_canlorder:
					OpenPopuWindow.dismiss();
					break;
				}
			}
		},"您今日还可以取消订单" +(4-Integer.valueOf(todayCancelTimes))+ "次");
	}

	@Override
	public Resources getResources() {// 返回正常字体dpi
		// Each lookup resets the configuration to its defaults, which sets fontScale to 1, so the
		// system font-size setting does not scale this screen's text. Every getResources call in
		// this activity goes through this override.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	/**
	 * 用户界面统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// onResume and onPause report to StatService as a pair, so the time spent on this screen
		// can be counted.
		StatService.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
