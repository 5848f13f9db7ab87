/*
 * Shows a pending-payment order taken from the shared StaticData.orderInfo map, works out the
 * amount due and lets the user cancel the order or pay for it by Alipay or WeChat. onCreate loads
 * the local service list and the map, then binds the views before initView fills them. initView
 * picks the car image from the last entry of the serviceMark JSON array and sets allCast, either
 * straight from payall or, when a coupon id is present, after a background coupon lookup subtracts
 * the coupon's money. The pay button stays invisible until allCast is set, so the pay branch of
 * onClick, which reads allCast, is reached only after that.
 */
package com.teltetix.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.pay.money.LaunchPay;
import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.carwashing.MainActivity;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.OpenPopuWindow;
import com.welsatra.weixin.WeixinPay;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待付款订单界面
 */
public class ObligationActivity extends Activity {
	/**
	 * Hidden in findViews and shown only once allCast has a value.
	 */
	private Button btn_buy_order;
	private TextView textV_obligationPhone;

	private TextView tv_show_service_clean_ob;

	private TextView tv_show_service_time;
	private TextView tv_carAddress;
	private TextView tv_carNumber;
	private TextView tv_service;
	private TextView tv_obli_evePrice;

	private TextView tv_show_service_menoy_ob, tv_show_service_menoy_obli;
	private ImageView iv_show_car;

	private double count;
	private String orderId;
	private List<ServiceIntroduce> serviceIntroduce;
	private LaunchPay launchPay;
	private WeixinPay weixinPay;
	private Map<String, String> map;
	/**
	 * Amount to pay in yuan after any coupon. It stays null until initView or the coupon response
	 * sets it.
	 */
	private Double allCast;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_obligation_menoy);
		serviceIntroduce = OpenLocalConfig.openService(this);
		// Holds the same map object as StaticData.orderInfo, so the order must be stored there
		// before this screen starts.
		map = StaticData.orderInfo;
		orderId = map.get("orderId");
		// Must run before initView, which writes into the views bound here.
		findViews();
		initView();
		Log.i("--DD-->", map.toString());

	}

	public void findViews() {
		tv_show_service_clean_ob = (TextView) findViewById(R.id.tv_show_service_clean_ob);
		tv_obli_evePrice = (TextView) findViewById(R.id.tv_obli_evePrice);
		textV_obligationPhone = (TextView) findViewById(R.id.textV_obligationPhone);
		tv_show_service_menoy_obli = (TextView) findViewById(R.id.tv_show_service_menoy_obli);
		tv_show_service_menoy_ob = (TextView) findViewById(R.id.tv_show_service_menoy_ob);
		tv_show_service_time = (TextView) findViewById(R.id.tv_show_service_time);
		tv_carAddress = (TextView) findViewById(R.id.tv_carAddress);
		tv_carNumber = (TextView) findViewById(R.id.tv_carNumber);
		tv_service = (TextView) findViewById(R.id.tv_service);
		iv_show_car = (ImageView) findViewById(R.id.iv_show_car);
		btn_buy_order = (Button)findViewById(R.id.btn_buy_order);
		btn_buy_order.setVisibility(View.INVISIBLE);

	}

	public void initView() {
		tv_show_service_clean_ob.setText(map.get("serviceAndPrice"));
		count = Double.parseDouble(map.get("payall"));
		tv_show_service_time.setText(map.get("orderTime"));
		tv_carAddress.setText((map.get("carParkingSpace")));
		tv_carNumber.setText((map.get("carNumber")));
		tv_service.setText(map.get("serviceAndPrice"));
		tv_obli_evePrice.setText(map.get("everyPrice"));
		textV_obligationPhone.setText(map.get("phoneNum"));
		String serviceType = map.get("serviceMark");
		JSONArray jsArray;
		try {
			// serviceMark must be a JSON array string. A malformed string, or an empty array
			// (index -1), throws JSONException, and the image keeps its layout default.
			jsArray = new JSONArray(serviceType);
			jsArray.getString((jsArray.length() - 1));
			for (int i = 0; i < serviceIntroduce.size(); i++) {
				// Only the last id counts: for ["1","3"], the service whose serviceId is "3"
				// supplies the photo. The loop stops at the first match.
				if (jsArray.getString((jsArray.length() - 1)).equals(
						serviceIntroduce.get(i).serviceId)) {
					StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto,
							iv_show_car, R.drawable.ads_test, false, true);
					break;
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// An empty couponId means no coupon, so the full payall is charged without a network call.
		if (!map.get("couponId").equals("")) {
			JSONArray jsArray1 = new JSONArray();
			jsArray1.put(map.get("couponId"));
			// Sends the single coupon id as a JSON array, for example ["12"], on a worker thread.
			StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO,
					new String[] { "couponIds" },
					new String[] { jsArray1.toString() },
					new OnCallApiForResponse() {

						@Override
						public void getResponse(String response) {
							try {
								if (response != null) {
									JSONObject json = new JSONObject(response);
									JSONObject coupons = json
											.getJSONObject("couponInfos");
									// couponInfos is keyed by coupon id. The money field holds the
									// coupon's value in yuan.
									String money = coupons.getJSONObject(
											map.get("couponId")).get("money")
											.toString();
									// 这里就做一个减法的操作
									if (Double
											.valueOf(map.get("payall"))
											- Double.valueOf(money) <= 0d) {
										// A coupon worth as much as the order or more makes the
										// order free instead of negative.
										allCast = 0d;

									} else {
										// Rounds to whole cents: 30 - 12.7 gives about 17.2999,
										// times 100 rounds to 1730, so allCast is 17.3.
										long cents = Math
												.round((Double.valueOf(map
														.get("payall")) - Double
														.valueOf(money)) * 100);
										allCast = cents / 100d;
									}
									// The response arrives on a worker thread, so view updates are
									// posted to the UI thread, through the activity: a view's post
									// made while the view is being attached can be lost.
									runOnUiThread(new Runnable() {

										@Override
										public void run() {
											// If the response was null, this never runs and the
											// pay button stays hidden.
											btn_buy_order.setVisibility(View.VISIBLE);
											tv_show_service_menoy_ob
													.setText(""
															+ String.valueOf(allCast));
											tv_show_service_menoy_obli.setText(""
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
			// Without a coupon, the labels show the raw payall string, while allCast holds its
			// parsed value.
			allCast = Double.valueOf(map.get("payall"));
			btn_buy_order.setVisibility(View.VISIBLE);
			tv_show_service_menoy_ob.setText(""
					+ map.get("payall"));
			tv_show_service_menoy_obli.setText(""
					+ map.get("payall"));
		}
	}

	/**
	 * Dispatches clicks by view id.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_menoy_back:
			// Clears the pending-order marker that the pay branch sets.
			StaticData.needPayOrder = "";
			this.finish();
			break;
		case R.id.btn_cancel:
			// Asks the server to set the order state to "2" with user type "1". The screen closes
			// only on a non-null response, so a failed call leaves it open.
			StaticData.callAPIWithThread(APIUtils.MODIFYORDER, new String[] {
					"orderId", "orderState", "userType" }, new String[] {
					orderId, "2", "1" }, new OnCallApiForResponse() {

				@Override
				public void getResponse(String response) {
					if (response != null) {
						ObligationActivity.this.finish();
						MyDialogToast.showThreadMessage(
								ObligationActivity.this, "订单取消成功");
					}

				}
			});
			break;
		case R.id.btn_buy_order:
			// 在这个位置去获取总的费用
			int moneys = (int) Math.round(allCast * 100);
			// Records which order is being paid before either payment flow starts.
			StaticData.needPayOrder = orderId;
			launchPay = new LaunchPay("示例商户", "预约洗车", "" + allCast, orderId,
					ObligationActivity.this);
			weixinPay = new WeixinPay(this, moneys + "", "汽车服务", orderId);
			// The popup is anchored to the pay button. Its listener routes the cancel, Alipay and
			// WeChat rows.
			OpenPopuWindow.openForPay(this, R.id.btn_buy_order,
					new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							switch (view.getId()) {
							case R.id.btn_cancel:
								OpenPopuWindow.dismiss();
								break;
							case R.id.linear_zhifubao_pay:
								OpenPopuWindow.dismiss();
								// The listener is registered before zhiFuBaoPay so that the
								// payment result has somewhere to go.
								launchPay
										.setPayMoneyListenner(new LaunchPay.PayMoneyListenner() {

											@Override
											public void returnPayResult(
													boolean isPayment) {
												// On success, flags the first payment and opens
												// MainActivity. A failed payment does nothing here.
												if (isPayment) {
													MyBaseApplication
															.getInstence()
															.setFirstPay(
																	true);
													StaticData.canWelsaTra = true;
													Intent intent = new Intent();
													intent.setClass(
															ObligationActivity.this,
															MainActivity.class);
													startActivity(intent);

												}
											}
										});
								launchPay.zhiFuBaoPay();
								break;
							case R.id.linear_weixin_pay:
								OpenPopuWindow.dismiss();
								// The WeChat result is not handled in this class.
								weixinPay.weiXinLaunch();
								break;
							}
						}
					});
			break;

		}
		
	}

	/**
	 * Runs on every resource lookup. setToDefaults sets fontScale back to 1 each time.
	 */
	@Override
	public Resources getResources() {// 重写getResources方法，不让字体大小跟随系统的变化而变化
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	/**
	 * Paired with StatService.onPause so that the statistics service can time the page.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 监听
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 监听
		StatService.onPause(this);
	}
}
