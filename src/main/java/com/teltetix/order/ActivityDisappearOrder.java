/*
 * Shows the details of a finished-with order taken from the shared StaticData.orderInfo map, and
 * lets the user open the washer's profile, call the washer or delete the order. onCreate loads
 * that map and the local service catalogue, then initView fills the screen and starts up to two
 * background API calls. One fetches the washer's profile into aMap, and the other fetches a
 * coupon's value to work out the amount actually charged, kept in allCast. showRefunding depends
 * on allCast, so it runs at once when the order has no coupon, or inside the posted coupon
 * callback when it does. onClick reuses aMap for the profile screen and the phone call, and sends
 * a delete request for the order.
 */
package com.teltetix.order;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyIconView;
import com.teltetix.myView.OpenPopuWindow;
import com.teltetix.washmember.WashMemberInfo;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已消失订单
 */
public class ActivityDisappearOrder extends Activity {
    private TextView tv_dis_carNumber, tv_dis_service, tv_dis_phone, tv_disappear_total, tv_showtitle, tv_show_disappear_status, tv_show_disappear_time, tv_show_disappear_menoy, tv_dis_address, tv_show_sure_num, tv_show_name_sure, tv_wait_phone, tv_dis_evePrice, tv_show_Cancel_menoy, tv_show_disappear_clean;
    private RatingBar ratingBar_show_sure;
    private ImageView iv_show_car_disappear;
    private Button btn_delete_order_disappear;
    private MyIconView iv_show_member_sure;
    private LinearLayout l_showInfo, ll_showPhone, l_showWasherInfo;
    /**
     * Local service catalogue from OpenLocalConfig; initView searches it for the entry whose
     * serviceId matches the order's last service mark, to pick the car image.
     */
    private List<ServiceIntroduce> serviceIntroduce;
    /**
     * washerId is read from the order map in onCreate; orderId is only filled when the delete
     * dialog is confirmed.
     */
    private String washerId, orderId;
    /**
     * Order fields as strings, taken from StaticData.orderInfo; isRefund, payTime, couponId and
     * payall are dereferenced directly, so they must be present.
     */
    private Map<String, String> map;
    /**
     * Stays 0.0 until initView sets it, rounded to two decimals; showRefunding treats 0 as nothing
     * to refund.
     */
    private Double allCast = 0.0;// 实际花费
    /**
     * Washer profile fields from the base-info response, keyed by their JSON names; empty until
     * that response arrives, and handed to WashMemberInfo through StaticData.otherInfo.
     */
    private Map<String, Object> aMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disappear_order);
        serviceIntroduce = OpenLocalConfig.openService(this);
        // The order comes from shared static state, so the calling screen must fill
        // StaticData.orderInfo before starting this one.
        map = StaticData.orderInfo;
        washerId = map.get("washerId");
        Log.d("washerId", "washerId" + washerId);
        aMap = new HashMap<String, Object>();
        // findViews must run before initView, which writes to the view fields and posts to them
        // from callbacks.
        findViews();
        initView();
    }

    /**
     * Binds each widget field to its view in activity_disappear_order; each cast throws
     * ClassCastException if a layout id refers to a different widget type.
     */
    public void findViews() {
        l_showWasherInfo = (LinearLayout) findViewById(R.id.l_showWasherInfo);
        l_showInfo = (LinearLayout) findViewById(R.id.l_showInfo);
        ll_showPhone = (LinearLayout) findViewById(R.id.ll_showPhone);
        iv_show_member_sure = (MyIconView) findViewById(R.id.iv_show_member_sure);
        tv_show_name_sure = (TextView) findViewById(R.id.tv_show_name_sure);
        tv_show_sure_num = (TextView) findViewById(R.id.tv_show_sure_num);
        ratingBar_show_sure = (RatingBar) findViewById(R.id.ratingBar_show_sure);
        tv_wait_phone = (TextView) findViewById(R.id.tv_wait_phone);
        tv_show_disappear_clean = (TextView) findViewById(R.id.tv_show_disappear_clean);
        tv_dis_evePrice = (TextView) findViewById(R.id.tv_dis_evePrice);
        tv_show_Cancel_menoy = (TextView) findViewById(R.id.tv_show_Cancel_menoy);
        tv_dis_phone = (TextView) findViewById(R.id.tv_dis_phone);
        tv_show_disappear_menoy = (TextView) findViewById(R.id.tv_show_disappear_menoy);
        tv_show_disappear_time = (TextView) findViewById(R.id.tv_show_disappear_time);
        tv_dis_address = (TextView) findViewById(R.id.tv_dis_address);
        tv_dis_carNumber = (TextView) findViewById(R.id.tv_dis_carNumber);
        tv_dis_service = (TextView) findViewById(R.id.tv_dis_service);
        tv_showtitle = (TextView) findViewById(R.id.tv_showtitle);
        tv_show_disappear_status = (TextView) findViewById(R.id.tv_show_disappear_status);
        tv_disappear_total = (TextView) findViewById(R.id.tv_disappear_total);
        btn_delete_order_disappear = (Button) findViewById(R.id.btn_delete_order_disappear);
        iv_show_car_disappear = (ImageView) findViewById(R.id.iv_show_car_disappear);
    }

    /**
     * Fills the screen from the order map and starts the async lookups; view work from the API
     * callbacks is posted so it runs on the main thread.
     */
    public void initView() {
        // The profile endpoint takes a JSON array of user ids, here only this washer, for example
        // ["42"].
        JSONArray washerIds = new JSONArray();
        washerIds.put(washerId);
        // A null, empty or "0" id means no washer is attached, so the washer panel is hidden and
        // no request is sent.
        if (washerId != null && !washerId.equals("") && !washerId.equals("0")) {
            l_showWasherInfo.setVisibility(View.VISIBLE);
            StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO,
                    new String[]{"userIds"},
                    new String[]{washerIds.toString()},
                    new OnCallApiForResponse() {

                        @Override
                        public void getResponse(String resp) {
                            if (resp != null) {
                                Log.d("washerId", "washerId" + resp);
                                try {
                                    JSONObject jsonObject = new JSONObject(resp);
                                    // Profiles are nested under baseInfos by user id, so the
                                    // washer's entry is picked by washerId; a missing key throws
                                    // JSONException, which is only printed, and nothing is shown.
                                    JSONObject baseInfo = jsonObject.getJSONObject("baseInfos");
                                    JSONObject wash = baseInfo.getJSONObject(washerId);
                                    String nickName = wash.getString("nickName");
                                    String smallIcon = wash.getString("smallIcon");
                                    String orderNum = wash.getString("orderNum");
                                    String allStars = wash.getString("allStars");
                                    String allEvaluations = wash.getString("allEvaluations");
                                    String personalIntro = wash.getString("personalIntro");
                                    String servicePlaces = wash.getString("servicePlaces");
                                    String contact = wash.getString("contact");
                                    String serviceShow = wash.getString("serviceShow");
                                    String canAcceptOrder = wash.getString("canAcceptOrder");
                                    String coordinateX = wash.getString("coordinateX");
                                    String coordinateY = wash.getString("coordinateY");
                                    // Values are copied into aMap so the click handlers can reuse
                                    // them after this callback returns.
                                    aMap.put("coordinateY", coordinateY);
                                    aMap.put("coordinateX", coordinateX);
                                    aMap.put("serviceShow", serviceShow);
                                    aMap.put("canAcceptOrder", canAcceptOrder);
                                    aMap.put("contact", contact);
                                    aMap.put("servicePlaces", servicePlaces);
                                    aMap.put("userId", washerId);
                                    aMap.put("nickName", nickName);
                                    aMap.put("smallIcon", smallIcon);
                                    aMap.put("orderNum", orderNum);
                                    aMap.put("allStars", allStars);
                                    aMap.put("allEvaluations", allEvaluations);
                                    aMap.put("personalIntro", personalIntro);
                                    // Posting to a view runs these widget updates on the main
                                    // thread, whatever thread delivers the response.
                                    iv_show_member_sure.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            StartLoadImage.disPlay(aMap.get("smallIcon").toString(), iv_show_member_sure,
                                                    R.drawable.log_image, true, false);
                                            tv_show_name_sure.setText(aMap.get("nickName").toString());
                                            tv_show_sure_num.setText("接单：" + aMap.get("orderNum").toString());
                                            ratingBar_show_sure.setRating(Float.valueOf(aMap.get("allStars").toString()));
                                            // An empty contact hides the phone row instead of
                                            // showing a blank number.
                                            if (aMap.get("contact").toString().equals("")) {
                                                ll_showPhone.setVisibility(View.GONE);
                                            } else {
                                                tv_wait_phone.setText("电话：" + String.valueOf(aMap.get("contact")));
                                            }
                                            // A zero star total gives a rating of 0 without
                                            // dividing by the evaluation count.
                                            if (Integer.parseInt(aMap.get("allStars").toString()) == 0) {
                                                int grade = Integer.parseInt(aMap.get("allStars").toString());
                                                ratingBar_show_sure.setRating(grade);
                                            } else {
                                                // Otherwise the rating is the mean stars per
                                                // evaluation, rounded half up to a whole star: 14
                                                // stars over 3 evaluations is 4.67, shown as 5.
                                                double grade = Double.parseDouble(aMap.get("allStars").toString())
                                                        / Double.parseDouble(aMap.get("allEvaluations").toString());

                                                BigDecimal startsStarBigDecimal = new BigDecimal(grade);
                                                BigDecimal startstar = startsStarBigDecimal
                                                        .setScale(0, BigDecimal.ROUND_HALF_UP);
                                                ratingBar_show_sure.setRating((float) startstar.doubleValue());
                                            }
                                        }
                                    });


                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null profile response hides the l_showInfo block rather than
                                // leaving placeholder text.
                                l_showInfo.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        l_showInfo.setVisibility(View.GONE);
                                    }
                                });

                            }

                        }
                    });

        } else {
            l_showWasherInfo.setVisibility(View.GONE);
        }
        tv_show_disappear_clean.setText(map.get("serviceAndPrice"));// 服务类型
        tv_show_disappear_time.setText(map.get("orderTime"));// 服务时间
        tv_dis_address.setText(map.get("carParkingSpace"));// 车位
        tv_dis_carNumber.setText(map.get("carNumber"));// 车牌号
        tv_dis_service.setText(map.get("serviceAndPrice"));// 服务类型
        tv_dis_phone.setText(map.get("phoneNum"));
        // serviceMark holds a JSON array of service ids; only its last element is matched below.
        String serviceType = map.get("serviceMark");
        tv_dis_evePrice.setText(map.get("everyPrice"));
        // An isRefund value of "1" switches both the title and the status text to the refunded
        // wording.
        if (map.get("isRefund").equals("1")) {
            tv_showtitle.setText("已退款");
            tv_show_disappear_status.setText("已退款");
        }
        // The total's label follows the payment state; any payTime other than "0" counts as paid.
        if (map.get("payTime").equals("0")) {
            tv_disappear_total.setText("未付款：");
        } else {
            tv_disappear_total.setText("已付款：");
        }
        try {
            // For example, ["2","5"] looks for serviceId "5" and shows the first matching photo;
            // an empty array makes getString(-1) throw JSONException, caught below, so no image is
            // shown.
            JSONArray jsonArray = new JSONArray(serviceType);
            jsonArray.getString(jsonArray.length() - 1);
            for (int i = 0; i < serviceIntroduce.size(); i++) {
                if (jsonArray.getString(jsonArray.length() - 1).equals(serviceIntroduce.get(i).serviceId)) {
                    StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto, iv_show_car_disappear,
                            R.drawable.ads_test, false, true);
                    break;
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // With a coupon, the charged amount depends on the coupon's value, so the amount text and
        // showRefunding both wait for the coupon response.
        if (!map.get("couponId").equals("")) {
            final JSONArray jsArray = new JSONArray();
            jsArray.put(map.get("couponId"));
            StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO, new String[]{"couponIds"},
                    new String[]{jsArray.toString()}, new OnCallApiForResponse() {

                        @Override
                        public void getResponse(String resp) {
                            try {
                                if (resp != null) {
                                    JSONObject jsonObject = new JSONObject(resp);
                                    JSONObject couponInfos = jsonObject.getJSONObject("couponInfos");
                                    // Coupon details are keyed by coupon id under couponInfos.
                                    String money = couponInfos.getJSONObject(map.get("couponId")).get("money")
                                            .toString();
                                    // The coupon is subtracted from payall, with a floor of 0:
                                    // payall 25.5 with a 10 coupon gives 15.5, while a 30 coupon
                                    // gives 0.0.
                                    if (Double.valueOf(map.get("payall")) - Double.valueOf(money) <= 0) {
                                        allCast = 0.0d;
                                    } else {
                                        // Rounding to whole cents and dividing by 100 keeps two
                                        // decimals and drops floating-point residue from the
                                        // subtraction.
                                        long round = Math
                                                .round((Double.valueOf(map.get("payall")) - Double.valueOf(money)) * 100);
                                        allCast = round / 100.0d;
                                    }
                                    tv_show_Cancel_menoy.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            tv_show_Cancel_menoy.setText("" + String.valueOf(allCast));
                                            // showRefunding runs here, after allCast is set; a
                                            // null response leaves both the amount and the button
                                            // unchanged.
                                            showRefunding();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
        } else {
            // Without a coupon, the full payall is both shown and used as allCast, so
            // showRefunding can run at once.
            tv_show_Cancel_menoy.setText("" + map.get("payall"));
            allCast = Double.valueOf(map.get("payall"));
            showRefunding();
        }

    }

    /**
     * A paid order that is not refunded yet and cost more than 0 shows "正在退款"; it runs once
     * allCast is known. payTime 为 "0" 表示未付款
     */
    private void showRefunding() {
        if (!map.get("isRefund").equals("1") && !map.get("payTime").equals("0") && allCast.doubleValue() != 0) {
            // The button is restyled, relabelled and made unclickable, so the delete action no
            // longer fires from it while a refund is pending.
            btn_delete_order_disappear.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_10));
            btn_delete_order_disappear.setText("正在退款");
            btn_delete_order_disappear.setClickable(false);
        }
    }

    /**
     * Handles clicks by view id; the public void onClick(View) signature is the form a layout's
     * android:onClick attribute calls.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.l_showInfo:// 洗车员信息
                Intent intent2 = new Intent();
                intent2.setClass(ActivityDisappearOrder.this, WashMemberInfo.class);
                // The profile screen reads the washer from StaticData.otherInfo; before the
                // base-info response arrives, aMap is still empty.
                StaticData.otherInfo = aMap;
                startActivity(intent2);
                break;
            case R.id.btn_delete_order_disappear:// 删除订单
                // The confirmation popup routes its ok and cancel clicks through the listener
                // below, and the last argument is its message.
                OpenPopuWindow.deleteOrder(ActivityDisappearOrder.this, R.id.btn_delete_order_disappear,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.textView_ok_delete:
                                        orderId = map.get("orderId");
                                        // The popup is dismissed right after the request starts;
                                        // the screen closes only when a non-null response comes
                                        // back.
                                        StaticData.callAPIWithThread(APIUtils.ORDER_CLIENTDELETEORDER,
                                                new String[]{"orderId"},
                                                new String[]{orderId}, new OnCallApiForResponse() {

                                                    @Override
                                                    public void getResponse(String resp) {
                                                        if (resp != null) {
                                                            finish();

                                                        }
                                                    }
                                                });
                                        OpenPopuWindow.dismiss();
                                        break;

                                    case R.id.textView_cancle_delete:
                                        OpenPopuWindow.dismiss();

                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, "您是否确定删除当前订单？");
                break;
            case R.id.image_waitTakePhone:// 打电话
                // Until the washer info has loaded (or when it failed) there is no number to call.
                if (aMap.get("contact") == null) {
                    break;
                }
                OpenPopuWindow.openTelPhone(ActivityDisappearOrder.this, R.id.image_waitTakePhone,
                        new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.btn_delete:
                                        Intent intent = new Intent();
                                        // ACTION_CALL dials at once rather than opening the
                                        // dialer, and it needs the CALL_PHONE permission.
                                        intent.setAction(android.content.Intent.ACTION_CALL);
                                        // The number dialled is the washer contact stored in aMap.
                                        intent.setData(Uri.parse("tel:" + aMap.get("contact").toString()));
                                        startActivity(intent);
                                        OpenPopuWindow.dismiss();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, aMap.get("contact").toString());
                break;
            case R.id.iv_disappear_back:// 返回
                finish();
                break;
            default:
                break;
        }

    }

    // reset the configuration to defaults so system font size changes are not applied
    @Override
    public Resources getResources() {
        // Runs on every getResources call, so each lookup, such as the drawable in showRefunding,
        // sees the default configuration.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());

        return res;
    }

    @Override
    protected void onResume() {
        // Paired with the StatService.onPause call below, so every resume report has a matching
        // pause.
        super.onResume();
        // 百度统计api
        StatService.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        // 百度统计api
        StatService.onPause(this);

    }

}
