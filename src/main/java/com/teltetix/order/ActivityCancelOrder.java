/*
 * Shows a past order that has expired or been refunded, and lets the user delete it. onCreate
 * loads the local service catalogue and takes the shared order map from StaticData.orderInfo.
 * initView fills the views from that map and picks a car photo by matching service ids. It works
 * out the amount shown, less any coupon fetched from the server, and then calls showRefunding.
 * onClick handles going back and a delete flow that asks for confirmation in a popup before
 * calling the delete API.
 */
package com.teltetix.order;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.choose.car.ServiceIntroduce;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.OpenPopuWindow;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityCancelOrder extends Activity {

    private TextView tv_show_disappear_clean;
    private TextView tv_dis_evePrice;
    private TextView tv_dis_phone;
    private TextView tv_show_disappear_menoy;
    private TextView tv_show_Cancel_menoy;
    private TextView tv_show_disappear_time;
    private TextView tv_dis_address;
    private TextView tv_dis_carNumber;
    private TextView tv_dis_service;
    private TextView tv_show_disappear_status;
    private TextView tv_showtitle;
    private TextView tv_disappear_total;
    private Button btn_delete_order_disappear;
    /**
     * Local service catalogue; initView matches its serviceId values against the order's last
     * service mark to choose the photo.
     */
    private List<ServiceIntroduce> serviceIntroduce;
    private ImageView iv_show_car_disappear;
    /**
     * Shared order record keyed by field name; initView and showRefunding read it on each call and
     * do not copy it.
     */
    private Map<String, String> map;
    private String washerId;
    private LinearLayout l_showWasherInfo;
    private String orderId;

    /**
     * Amount shown as paid or to refund; it is 0.0 until initView sets it, and showRefunding reads
     * it, so that method must run after the amount is known.
     */
    private Double allCast = 0.0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disappear_order);
        serviceIntroduce = OpenLocalConfig.openService(ActivityCancelOrder.this);
        map = StaticData.orderInfo;

        findViews();
        initView();
    }

    public void findViews() {
        l_showWasherInfo = (LinearLayout) findViewById(R.id.l_showWasherInfo);
        l_showWasherInfo.setVisibility(View.GONE);
        tv_show_disappear_clean = (TextView) findViewById(R.id.tv_show_disappear_clean);
        tv_dis_evePrice = (TextView) findViewById(R.id.tv_dis_evePrice);
        tv_dis_phone = (TextView) findViewById(R.id.tv_dis_phone);
        tv_show_disappear_menoy = (TextView) findViewById(R.id.tv_show_disappear_menoy);
        tv_show_Cancel_menoy = (TextView) findViewById(R.id.tv_show_Cancel_menoy);
        tv_show_disappear_time = (TextView) findViewById(R.id.tv_show_disappear_time);
        tv_dis_address = (TextView) findViewById(R.id.tv_dis_address);
        tv_dis_carNumber = (TextView) findViewById(R.id.tv_dis_carNumber);
        tv_dis_service = (TextView) findViewById(R.id.tv_dis_service);
        tv_show_disappear_status = (TextView) findViewById(R.id.tv_show_disappear_status);
        tv_showtitle = (TextView) findViewById(R.id.tv_showtitle);
        tv_disappear_total = (TextView) findViewById(R.id.tv_disappear_total);
        btn_delete_order_disappear = (Button) findViewById(R.id.btn_delete_order_disappear);
        iv_show_car_disappear = (ImageView) findViewById(R.id.iv_show_car_disappear);

    }

    /**
     * Sets the expired status first and replaces it with the refunded status when isRefund is "1".
     * A payTime of "0" marks the order as unpaid.
     */
    public void initView() {
        tv_show_disappear_clean.setText(map.get("serviceAndPrice"));
        tv_show_disappear_time.setText(map.get("orderTime"));
        tv_dis_address.setText(map.get("carParkingSpace"));
        tv_dis_carNumber.setText(map.get("carNumber"));
        tv_dis_service.setText(map.get("serviceAndPrice"));
        tv_show_disappear_status.setText("已过期");
        tv_showtitle.setText("已过期");

        String serviceType = map.get("serviceMark");
        tv_dis_phone.setText(map.get("phoneNum"));
        tv_dis_evePrice.setText(map.get("everyPrice"));
        if (map.get("isRefund").equals("1")) {
            tv_showtitle.setText("已退款");
            tv_show_disappear_status.setText("已退款");
        }
        if (map.get("payTime").equals("0")){
            tv_disappear_total.setText("未付款：");
        }else {
            tv_disappear_total.setText("已付款：");
        }
        try {
            // serviceMark is a JSON array of service ids; only its last element chooses the photo,
            // and the loop stops at the first catalogue match.
            JSONArray jsonArray = new JSONArray(serviceType);
            jsonArray.getString(jsonArray.length() - 1);
            for (int i = 0; i < serviceIntroduce.size(); i++) {
                if (jsonArray.getString(jsonArray.length() - 1).equals(serviceIntroduce.get(i).serviceId)) {
                    StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto, iv_show_car_disappear, R.drawable.ads_test, false, true);
                    break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A non-empty couponId means the shown amount needs the coupon value from the server;
        // otherwise payall is shown as it is.
        if (!map.get("couponId").equals("")) {
            JSONArray jsArray = new JSONArray();
            jsArray.put(map.get("couponId"));
            // The coupon id is sent as a one-element JSON array. The result comes back through the
            // callback, so allCast and the text are set later than the rest of initView.
            StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO, new String[]{"couponIds"}, new String[]{jsArray.toString()}, new OnCallApiForResponse() {
                @Override
                public void getResponse(String response) {
                    try {
                        if (response != null) {
                            JSONObject jSon = new JSONObject(response);
                            JSONObject couponInfos = jSon.getJSONObject("couponInfos");
                            // couponInfos is keyed by coupon id, so this looks up the order's own
                            // coupon and reads its money field.
                            String money = couponInfos.getJSONObject(map.get("couponId")).get("money").toString();

                            // Never shows a negative amount. For example, payall 8 with a coupon
                            // of 10 gives 0.0.
                            if ((Double.valueOf(map.get("payall")) - Double.valueOf(money)) <= 0) {
                                allCast = 0.0;
                            } else {
                                // Rounds to cents. For example, payall 25.5 with a coupon of
                                // 10.155 gives 15.345, then round(1534.5) = 1535, so 15.35.
                                long l = Math.round((Double.valueOf(map.get("payall")) - Double.valueOf(money)) * 100);
                                allCast = l / 100.0;
                            }
                            // Posting to the view runs the text updates and showRefunding on the
                            // UI thread, whatever thread delivered the response.
                            tv_show_disappear_menoy.post(new Runnable() {

                                @Override
                                public void run() {
                                    tv_show_disappear_menoy.setText("" + String.valueOf(allCast));
                                    tv_show_Cancel_menoy.setText("" + String.valueOf(allCast));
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
            // With no coupon the raw payall string is shown. allCast is parsed from it so
            // showRefunding can test for a zero amount.
            tv_show_disappear_menoy.setText("" + map.get("payall"));
            tv_show_Cancel_menoy.setText("" + map.get("payall"));
            allCast = Double.valueOf(map.get("payall"));
            showRefunding();
        }

    }

    /**
     * A paid order that is not refunded yet and cost more than 0 shows "正在退款"; it runs once
     * allCast is known.
     */
    private void showRefunding() {
        if (!map.get("isRefund").equals("1") && !map.get("payTime").equals("0") && allCast != 0) {
            btn_delete_order_disappear.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_10));
            btn_delete_order_disappear.setText("正在退款");
            btn_delete_order_disappear.setClickable(false);
        }
    }

    /**
     * Routes clicks by view id: the back icon closes the screen, and the delete button opens a
     * confirmation popup.
     */
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.iv_disappear_back:
                this.finish();
                break;

            case R.id.btn_delete_order_disappear:
                OpenPopuWindow.deleteOrder(ActivityCancelOrder.this, R.id.btn_delete_order_disappear, new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {

                            case R.id.textView_cancle_delete:
                                OpenPopuWindow.dismiss();
                                break;
                            case R.id.textView_ok_delete:
                                // orderId is read from the shared map only when the user confirms,
                                // so it matches the order shown at that moment.
                                orderId = map.get("orderId");
                                StaticData.callAPIWithThread(APIUtils.CLIENTDELETEORDER, new String[]{"orderId"}, new String[]{orderId}, new OnCallApiForResponse() {

                                    @Override
                                    public void getResponse(String response) {
                                        if (response != null){
                                            // The screen closes only when the delete call returns
                                            // a non-null response. On a null response the user
                                            // stays here.
                                            ActivityCancelOrder.this.finish();
                                        }
                                    }
                                });
                                // The popup is dismissed straight after the request starts,
                                // without waiting for its response.
                                OpenPopuWindow.dismiss();
                                break;

                        }

                    }
                }, "您是否确定删除当前订单？");

                break;

        }
    }

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Passes the resume and pause events to StatService so it can track time spent on this
        // screen.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
