/*
 * Shows a paid car-wash order taken from the shared StaticData.orderInfo map, fills in the
 * assigned washer's profile and the coupon-reduced price from background API calls, and lets the
 * user cancel the order, call the washer or share a red-packet link through WeChat. onCreate reads
 * the map, then runs findViews before initView, because initView writes into the views that
 * findViews looks up. Washer details are collected into aMap, which the click handlers later read
 * to place a call or open the profile screen. Cancelling runs getOrderState, which leads either to
 * popWindowReason or to orderStateFiveOrSix and then canOrder. Every API callback hands its UI
 * changes to a view's post queue so that they run on the main thread.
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
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.ConfigPictureAdapter;
import com.teltetix.base.MyBaseApplication;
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
 * The screen depends on StaticData.orderInfo being filled before it starts, and on the layout's
 * ids matching the ones looked up in findViews and switched on in onClick.
 */
public class ActivityAlreadyBuy extends Activity {
    private RatingBar ratingBar_show_alreadypay, ratingBar_show_sure;
    private TextView tv_tips;
    private TextView tex_buy_Price;
    private TextView tv_show_alreadypay_status; // 支付状态
    private TextView tv_show_alreadypay_time; // 时间
    private TextView tv_title;
    private TextView tex_carAddress; // 地址
    private TextView tex_carNumber; // 车辆
    private TextView tv_show_alreadypay_clean; // 清洗项目
    private TextView tv_show_disappear_menoy_;
    private TextView tv_show_alreadypay_menoy; // 优惠前
    private TextView tex_Carservice; // 服务项目
    private TextView tv_alreadyPay_phoneNumber;
    private TextView tv_show_name_alreadypay, tv_show_name_sure;
    private TextView tv_show_sure_num, tv_wait_phone;
    private TextView tv_show_alreadypay;
    private LinearLayout l_showWasherInfo, l_showInfo, ll_showPhone;
    private MyIconView iv_show_member_alreadypay, iv_show_member_sure;
    private ImageView iv_show_car_alreadypay;
    private Button btn_buy_order_alreadypay;
    private Button btn_pay_cancel;
    private Button btn_sendHongbao;
    private ConfigPictureAdapter adapter;
    private List<String> list;
    private List<ServiceIntroduce> serviceIntroduce;
    private Map<String, String> map;
    private MyProgressDialog myProgressDialog;
    private JSONArray jsonArrayOrder;
    private EditText editText_canlreason;
    private String reasonMesg;
    private String todayCancelTimes;// 今天取消的订单次数
    /**
     * Holds the price after the coupon, rounded to cents and never below 0. It is written in the
     * coupon callback and read by the runnable that callback posts.
     */
    private Double allCast; // 调取接口后的价格
    private String cancelReason; // 是否取消状态的判断
    private String orderId;
    private String washerId;
    private IWXAPI api; // 微信分享sdk
    /**
     * Holds the washer profile as strings, keyed by the server's field names plus userId. It stays
     * empty until the OTHER_BASEINFO response has been parsed, and it is handed as-is to
     * WashMemberInfo through StaticData.otherInfo.
     */
    private Map<String, Object> aMap;
    /**
     * mHandler is created on the main thread during construction, so mRunnable runs there too, and
     * onDestroy can remove it from the same handler.
     */
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {

        @Override
        public void run() {
            popShareForFirstPay();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before findViews, or every findViewById returns null.
        setContentView(R.layout.activity_already_welsatra);
        serviceIntroduce = OpenLocalConfig.openService(this);
        // This is the same map object the previous screen stored, not a copy. Both cancelReason
        // and couponId are compared with equals below, so both keys must hold non-null strings.
        map = StaticData.orderInfo;
        // The API object is created once here. wechatShare registers the app id again on each
        // share.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        // Shown only while getOrderState waits for the order status, and dismissed at the start of
        // that callback.
        myProgressDialog = new MyProgressDialog(this, "正在加载中…");
        aMap = new HashMap<String, Object>();
        // washerId must be set before initView, which decides from it whether to show and request
        // the washer section.
        washerId = map.get("washerId");
        Log.d("washerId", "washerId:" + washerId);
        // findViews has to come first, because initView and initUi write into the view fields it
        // fills.
        findViews();   //findViews
        initView();    // initViews
        // orderId is not needed by initView. It is used later by sharing and by the cancel
        // requests.
        orderId = map.get("orderId");
        cancelReason = map.get("cancelReason"); // 取消原因不为空表示已提交过取消申请
        // These four UI changes match the ones the cancel callbacks make after a successful
        // request, so a reopened order with a pending cancellation looks the same as one just
        // cancelled.
        if (!cancelReason.equals("")) {
            tv_title.setText("申请处理中");
            tv_show_alreadypay_status.setTextColor(getResources().getColor(R.color.rigistor_top));
            tv_show_alreadypay_status.setText("待处理");
            btn_buy_order_alreadypay.setText("申请处理中");
            btn_pay_cancel.setVisibility(View.GONE);
        }
        // The flag is cleared as soon as the popup is scheduled, so the popup is offered once. If
        // the screen closes within the delay, onDestroy removes the runnable and the chance is
        // lost.
        if (MyBaseApplication.getInstence().isFirstPay()) {
            // popShareForFirstPay runs 500 ms after onCreate, through the handler, rather than
            // inside it.
            mHandler.postDelayed(mRunnable, 500);
            MyBaseApplication.getInstence().setFirstPay(false);
        }
    }


    /**
     * findViews()        findViewById控件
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
        tv_show_alreadypay_clean = (TextView) findViewById(R.id.tv_show_alreadypay_clean);
        tv_alreadyPay_phoneNumber = (TextView) findViewById(R.id.tv_alreadyPay_phoneNumber);
        tex_buy_Price = (TextView) findViewById(R.id.tex_buy_Price);
        tv_show_disappear_menoy_ = (TextView) findViewById(R.id.tv_show_disappear_menoy_);
        tv_show_alreadypay_menoy = (TextView) findViewById(R.id.tv_show_alreadypay_menoy);
        tv_show_alreadypay_time = (TextView) findViewById(R.id.tv_show_alreadypay_time);
        tex_carAddress = (TextView) findViewById(R.id.tex_carAddress);
        tex_carNumber = (TextView) findViewById(R.id.tex_carNumber);
        tex_Carservice = (TextView) findViewById(R.id.tex_Carservice);
        iv_show_car_alreadypay = (ImageView) findViewById(R.id.iv_show_car_alreadypay);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_show_alreadypay_status = (TextView) findViewById(R.id.tv_show_alreadypay_status);
        btn_pay_cancel = (Button) findViewById(R.id.btn_pay_cancel);
        btn_buy_order_alreadypay = (Button) findViewById(R.id.btn_buy_order_alreadypay);
        list = new ArrayList<String>();
        adapter = new ConfigPictureAdapter(list, this);
    }

    public void initView() {
        final JSONArray washerIds = new JSONArray();
        washerIds.put(washerId);
        // The null check comes first so that equals is never called on null. Null, empty and "0"
        // all mean no washer is assigned, and the whole washer section is hidden without a
        // request.
        if (washerId == null || washerId.equals("") || washerId.equals("0")) {
            l_showWasherInfo.setVisibility(View.GONE);
        } else {  // 有洗车师傅信息
            l_showWasherInfo.setVisibility(View.VISIBLE);
            // Sends a JSON array with the one id, for example ["12"]. The reply is expected to
            // hold baseInfos keyed by that same id.
            StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO, new String[]{"userIds"},
                    new String[]{washerIds.toString()}, new OnCallApiForResponse() {

                        @Override
                        public void getResponse(String response) {
                            if (response != null) {
                                Log.d("washerId", "washerId" + response);
                                try {
                                    // Each getString throws JSONException when its field is
                                    // absent. The catch below then leaves aMap without the washer
                                    // fields and the views as the layout drew them.
                                    JSONObject jsonObject = new JSONObject(response);
                                    JSONObject baseInfo = jsonObject.getJSONObject("baseInfos");
                                    JSONObject wash = baseInfo.getJSONObject(washerId);
                                    final String nickName = wash.getString("nickName");
                                    final String smallIcon = wash.getString("smallIcon");
                                    final String orderNum = wash.getString("orderNum");
                                    final String allStars = wash.getString("allStars");
                                    final String allEvaluations = wash.getString("allEvaluations");
                                    final String personalIntro = wash.getString("personalIntro");
                                    final String servicePlaces = wash.getString("servicePlaces");
                                    final String contact = wash.getString("contact");
                                    final String serviceShow = wash.getString("serviceShow");
                                    final String canAcceptOrder = wash.getString("canAcceptOrder");
                                    final String coordinateX = wash.getString("coordinateX");
                                    final String coordinateY = wash.getString("coordinateY");
                                    // The values are copied into aMap so that the posted runnable
                                    // below, the call button and WashMemberInfo can all read them
                                    // after this callback returns.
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
                                    // Posting to the avatar view moves the view updates onto the
                                    // main thread.
                                    iv_show_member_sure.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            StartLoadImage.disPlay(aMap.get("smallIcon").toString(),
                                                    iv_show_member_sure, R.drawable.log_image, true, false);
                                            tv_show_name_sure.setText(aMap.get("nickName").toString());
                                            tv_show_sure_num.setText("接单：" + aMap.get("orderNum").toString());
                                            // This first rating is the raw allStars value. It is
                                            // replaced a few lines down by either 0 or the rounded
                                            // average.
                                            ratingBar_show_sure.setRating(Float.valueOf(aMap.get("allStars").toString()));
                                            // An empty contact hides the phone row. Otherwise the
                                            // row shows the number, which the call button in
                                            // onClick also uses.
                                            if (aMap.get("contact").toString().equals("")) {
                                                ll_showPhone.setVisibility(View.GONE);
                                            } else {
                                                tv_wait_phone.setText("电话：" + aMap.get("contact") + "");
                                            }
                                            // allStars must be a whole-number string here, because
                                            // parseInt is used. A total of 0 gives a rating of 0
                                            // and skips the division by allEvaluations.
                                            if (Integer.parseInt(aMap.get("allStars").toString()) == 0) {
                                                int grade = Integer.parseInt(aMap.get("allStars").toString());
                                                ratingBar_show_sure.setRating(grade);
                                            } else {
                                                // The average per evaluation is rounded half-up to a
                                                // whole star. For example, 23 / 5 = 4.6 gives 5, and
                                                // 22 / 5 = 4.4 gives 4.
                                                double grade = Double.parseDouble(aMap.get("allStars")
                                                        .toString())
                                                        / Double.parseDouble(aMap.get("allEvaluations").toString());
                                                BigDecimal starts = new BigDecimal(grade).setScale(0,
                                                        BigDecimal.ROUND_HALF_UP);
                                                ratingBar_show_sure.setRating((float) starts.doubleValue());
                                            }
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // A null response hides only the tappable profile row l_showInfo.
                                // The outer washer section stays visible.
                                l_showInfo.post(new Runnable() {

                                    @Override
                                    public void run() {
                                        l_showInfo.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }
                    });
        }
        // A non-empty couponId fetches the coupon value before the paid price is shown. Without a
        // coupon, initUi shows payall as both the original and the paid price.
        if (!map.get("couponId").equals("")) {  // 是否有优惠券id
            JSONArray jsArray;
            jsArray = new JSONArray();
            jsArray.put(map.get("couponId"));
            // The request and its JSON array are built the same way as the washer request, with a
            // single coupon id.
            StaticData.callAPIWithThread(APIUtils.GETCOUPONSINFO, new String[]{"couponIds"},
                    new String[]{jsArray.toString()}, new OnCallApiForResponse() {

                        @Override
                        public void getResponse(String response) {
                            JSONObject jObject;
                            try {
                                if (response != null) {
                                    jObject = new JSONObject(response);
                                    JSONObject object = jObject.getJSONObject("couponInfos");
                                    // Reads couponInfos, then the entry keyed by this couponId,
                                    // then its money field. A missing entry throws JSONException,
                                    // and the paid price is then left as the layout drew it.
                                    String money = object.getJSONObject(map.get("couponId")).get("money").toString();
                                    // The price floors at 0: with payall 20 and a coupon of 25,
                                    // allCast is 0.0. Otherwise the difference is rounded to
                                    // cents; for 30.5 minus 10, round(2050.0) is 2050 and 2050 /
                                    // 100.0 is 20.5, which also removes floating-point tails like
                                    // 20.4999999.
                                    if (Double.valueOf(map.get("payall")) - Double.valueOf(money) <= 0) {
                                        allCast = 0.00;
                                    } else {
                                        long l = Math.round((Double.valueOf(map.get("payall")) - Double
                                                .valueOf(money)) * 100);
                                        allCast = l / 100.0;
                                    }
                                    tv_show_disappear_menoy_.post(new Runnable() {

                                        @Override
                                        public void run() {
                                            // The double is shown through string concatenation, so
                                            // 20.5 shows as "20.5" and 0 shows as "0.0", with no
                                            // fixed two decimals.
                                            tv_show_disappear_menoy_.setText(allCast + "");
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
            // These are the same fields initUi sets, except the paid price, which only the coupon
            // callback fills in. That callback may arrive before or after these lines run.
            String serviceType = map.get("serviceMark");
            tv_show_alreadypay_time.setText(map.get("orderTime"));
            tex_carAddress.setText(map.get("carParkingSpace"));
            tex_carNumber.setText(map.get("carNumber"));
            tex_Carservice.setText(map.get("serviceAndPrice"));

            tv_show_alreadypay_menoy.setText("" + map.get("payall"));
            tv_show_alreadypay_clean.setText(map.get("serviceAndPrice"));
            tv_alreadyPay_phoneNumber.setText(map.get("phoneNum"));
            tex_buy_Price.setText(map.get("everyPrice"));

            JSONArray jsonArray;
            try {
                // serviceMark is expected to be a JSON array of service ids. Only its last id
                // chooses the car photo.
                jsonArray = new JSONArray(serviceType);
                // This read throws JSONException on an empty array, and then no photo is loaded;
                // lastServiceId itself is never used.
                String lastServiceId = jsonArray.getString(jsonArray.length() - 1);
                // Scans the local service configuration and loads the photo of the first service
                // whose id matches. The return ends initView there. When nothing matches, the
                // image keeps what the layout set.
                for (int i = 0; i < serviceIntroduce.size(); i++) {
                    if (jsonArray.getString(jsonArray.length() - 1).equals(serviceIntroduce.get(i).serviceId)) {
                        StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto, iv_show_car_alreadypay,
                                R.drawable.ads_test, false, true);
                        return;
                    }
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        } else {
            initUi();
        }

    }
    /**
     * initUi(),赋值
     */
    public void initUi() {
        // Fills the order fields for an order without a coupon, so the original price and the paid
        // price both show payall.
        String serviceType = map.get("serviceMark");
        tv_show_alreadypay_time.setText(map.get("orderTime"));
        tex_carAddress.setText(map.get("carParkingSpace"));
        tex_carNumber.setText(map.get("carNumber"));
        tex_Carservice.setText(map.get("serviceAndPrice"));

        tv_show_alreadypay_menoy.setText("" + map.get("payall"));
        tv_show_alreadypay_clean.setText(map.get("serviceAndPrice"));
        tv_show_disappear_menoy_.setText("" + map.get("payall"));
        tv_alreadyPay_phoneNumber.setText(map.get("phoneNum"));
        tex_buy_Price.setText(map.get("everyPrice"));
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(serviceType);
            String lastServiceId = jsonArray.getString(jsonArray.length() - 1);

            // This is the same last-id photo lookup that initView does in its coupon branch. The
            // first match loads and returns, and no match leaves the layout image.
            for (int i = 0; i < serviceIntroduce.size(); i++) {
                if (jsonArray.getString(jsonArray.length() - 1).equals(serviceIntroduce.get(i).serviceId)) {
                    StartLoadImage.disPlay(serviceIntroduce.get(i).servicePhoto, iv_show_car_alreadypay,
                            R.drawable.ads_test, false, true);
                    return;
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }
    /**
     * OnClick   设定点击事件
     * @param view
     */
    @SuppressWarnings("deprecation")
    public void onClick(View view) {
        Intent intent = new Intent();
        switch (view.getId()) {
            case R.id.iv_alreadypay_back://返回
                ActivityAlreadyBuy.this.finish();
                break;
            case R.id.btn_pay_cancel:  //取消
                // The shared StaticData.cancelReason flag is set before the server is asked for
                // the order's current state. No cancel popup opens until that reply arrives.
                StaticData.cancelReason = true;
                getOrderState();
                break;
            case R.id.l_showInfo: // 进入个人信息详情
                Intent intent1 = new Intent();
                intent1.setClass(ActivityAlreadyBuy.this, WashMemberInfo.class);
                // The profile screen gets the same aMap object. If the washer profile never
                // loaded, it receives an empty map.
                StaticData.otherInfo = aMap;
                startActivity(intent1); // 跳入净车师傅详情界面，获得师傅详情
                break;
            // The contact is in aMap only once the washer profile has loaded; until then (or when
            // it failed) there is no number to call and the tap does nothing.
            case R.id.image_waitTakePhone: // 联系师傅
                if (aMap.get("contact") == null) {
                    break;
                }
                // The popup shows the washer's number. Only btn_delete places the call, with
                // ACTION_CALL, which the platform allows only when the app holds the call-phone
                // permission.
                OpenPopuWindow.openTelPhone(this, R.id.image_waitTakePhone, new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        switch (view.getId()) {
                            case R.id.btn_delete:
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_CALL);
                                intent.setData(Uri.parse("tel:" + aMap.get("contact").toString()));
                                startActivity(intent);
                                OpenPopuWindow.dismiss();
                                break;
                            default:
                                break;
                        }
                    }
                }, aMap.get("contact")
                        .toString());
                break;
            case R.id.btn_sendHongbao:// 分享红包
                // In this chooser, linear_zhifubao_pay leads to shareWeixin (a chat, scene 0) and
                // linear_weixin_pay leads to shareFriend (the timeline, scene 1). btn_cancel only
                // closes the popup.
                OpenPopuWindow.openForShareHongBao(this, R.id.btn_sendHongbao, new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        switch (v.getId()) {
                            case R.id.btn_cancel:
                                OpenPopuWindow.dismiss();
                                break;
                            case R.id.linear_zhifubao_pay:
                                OpenPopuWindow.dismiss();
                                shareWeixin();
                                break;
                            case R.id.linear_weixin_pay:
                                OpenPopuWindow.dismiss();
                                shareFriend();
                                break;
                        }
                    }
                });
                break;
        }
    }
    /**
     * This first popup, shown once after a first payment, either closes on img_close or opens the
     * same share chooser as the btn_sendHongbao case in onClick, with the same id-to-scene
     * mapping.
     */
    private void popShareForFirstPay() {
        OpenPopuWindow.popForPayShare(this, R.id.btn_sendHongbao, new OnClickListener() {

            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.img_close:
                        OpenPopuWindow.dismiss();
                        break;
                    case R.id.btn_sendHongBao:
                        OpenPopuWindow.dismiss();
                        OpenPopuWindow.openForShareHongBao(ActivityAlreadyBuy.this,
                                R.id.btn_sendHongbao,
                                new OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.btn_cancel:
                                                OpenPopuWindow.dismiss();
                                                break;
                                            case R.id.linear_zhifubao_pay:
                                                OpenPopuWindow.dismiss();
                                                shareWeixin();
                                                break;
                                            case R.id.linear_weixin_pay:
                                                OpenPopuWindow.dismiss();
                                                shareFriend();
                                                break;
                                        }
                                    }
                                });
                        break;
                }
            }
        });
    }

    // 分享朋友圈
    protected void shareFriend() {
        wechatShare(1);
    }

    // 分享给朋友
    protected void shareWeixin() {
        wechatShare(0);
    }

    /**
     * A flag of 0 sends to a chat session, and any other value posts to the timeline. The shared
     * link is APIUtils.SHAREURL followed by orderId, so it depends on orderId having been read in
     * onCreate.
     */
    private void wechatShare(int flag) {
        String APP_ID = "YOUR_WECHAT_APP_ID";
        api.registerApp(APP_ID);
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = APIUtils.SHAREURL + orderId;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = "爱车上门洗，快乐零距厘！";
        msg.description = "洁途车「专享红包」可在预约下单支付时使用。洁途车·上门洗车第一大！";
        // The thumbnail is decoded from resources again on every share.
        Bitmap bmp = BitmapFactory.decodeResource(this.getResources(), R.drawable.icon_share);
        msg.setThumbImage(bmp);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the request's transaction tag, so two shares
        // made in the same millisecond would get the same tag.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = flag == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        api.sendReq(req);
    }

    /**
     * Opened from getOrderState when the order state is anything but 5 or 6. This path has no
     * daily limit, and it sends a default reason when the field is left blank.
     */
    public void popWindowReason() {
        OpenPopuWindow.canOrderReason(this, R.id.btn_pay_cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.textView_canlorder:// 关闭
                        OpenPopuWindow.dismiss();
                        break;
                    case R.id.canlorder_ok: // 确定
                        editText_canlreason = (EditText) view.getTag();
                        reasonMesg = editText_canlreason.getText().toString(); // 申请的具体理由
                        if (reasonMesg.equals("")) {       // 未填写理由时使用默认理由
                            reasonMesg = "默认";
                        }
                        // The popup is dismissed right after the request is started, without
                        // waiting for the reply. A null reply leaves the screen unchanged and
                        // shows the user nothing.
                        StaticData.callAPIWithThread(APIUtils.CANCELORDER_REASON,   // 申请取消订单
                                new String[]{"orderId", "reason"}, new String[]{orderId, reasonMesg},
                                new OnCallApiForResponse() {

                                    @Override
                                    public void getResponse(String response) {
                                        // A non-null reply is taken as acceptance, and the screen
                                        // switches to the same pending state that onCreate shows
                                        // for an order that already has a cancelReason.
                                        if (response != null) { // 返回不为空，接受申请了
                                            tv_title.post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    tv_title.setText("申请处理中");
                                                    tv_show_alreadypay_status.setTextColor(getResources().getColor(
                                                            R.color.rigistor_top));
                                                    tv_show_alreadypay_status.setText("待处理");
                                                    btn_buy_order_alreadypay.setText("申请处理中");
                                                    btn_pay_cancel.setVisibility(View.GONE);
                                                }
                                            });
                                        }

                                    }
                                });
// 提交完后关闭popWindows
                        OpenPopuWindow.dismiss();
                        break;
                }
            }
        }, "取消订单成功后，交易金额将自动退还。");

    }

    /**
     * 取消前查询订单状态
     */
    public void getOrderState() {
        // The order id is sent as a one-element JSON array, for example ["88"]. The reply holds
        // orderInfos keyed by that id.
        myProgressDialog.show();
        jsonArrayOrder = new JSONArray();
        jsonArrayOrder.put(orderId);
        StaticData.callAPIWithThread(APIUtils.LOOK_ALL_ORDER, new String[]{"orderIds"},
                new String[]{jsonArrayOrder.toString()}, new OnCallApiForResponse() {

                    @Override
                    public void getResponse(String response) {
                        // The dialog is dismissed before the reply is checked, so it also closes
                        // when the reply is null or unparsable. In those cases no cancel popup
                        // opens.
                        myProgressDialog.dismiss();
                        if (response != null) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONObject jObject = jsonObject.getJSONObject("orderInfos");
                                String orderState = jObject.getJSONObject(orderId).get("orderState")
                                        .toString();
                                Log.i("--orderState---》", orderState + "--");
                                // States "5" and "6" go through the daily cancel limit in
                                // orderStateFiveOrSix. Every other state goes straight to the
                                // reason popup. Both are posted to the main thread because each
                                // one opens a popup.
                                if (orderState.equals("5") || orderState.equals("6")) {
                                    tv_title.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            orderStateFiveOrSix();
                                        }
                                    });
                                } else {
                                    tv_title.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            popWindowReason();
                                        }
                                    });
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });

    }


    public void orderStateFiveOrSix() {
        // Inside this callback, map is the loaded user info and hides the order map field of the
        // same name.
        StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {

            @Override
            public void onUserInfoLoaded(Map<String, String> map) {
                if (map != null) {
                    todayCancelTimes = map.get("todayCancelTimes"); // 今日取消订单的次数
                    // todayCancelTimes must be numeric, because Integer.valueOf throws on anything
                    // else. For example, 3 leads to canOrder with one cancel left, while 4 or more
                    // leads to the customer-service call popup.
                    if (Integer.valueOf(todayCancelTimes) < 4) {// 今天取消的订单小于4
                        canOrder();
                    } else {// 达到4次就只能打电话
                        OpenPopuWindow.CallCustomer(ActivityAlreadyBuy.this,
                                R.id.btn_pay_cancel, new OnClickListener() {

                                    @Override
                                    public void onClick(View view) {
                                        switch (view.getId()) {
                                            case R.id.textView_canlorder:
                                                OpenPopuWindow.dismiss();
                                                break;
                                            case R.id.textView_ok:
                                                Intent intent = new Intent();
                                                intent.setAction(Intent.ACTION_CALL);
                                                // The call goes to the shared service number in
                                                // StaticData, using the same ACTION_CALL intent as
                                                // the washer call.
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
    }

    // 可以取消今天取消的订单小于4的话
    public void canOrder() {
        // This relies on todayCancelTimes having been set by orderStateFiveOrSix, since the hint
        // computes 4 minus it; a value of 1 shows "3" remaining. Unlike popWindowReason, this path
        // requires a reason.
        OpenPopuWindow.canOrderReason(this, R.id.btn_pay_cancel, new OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.textView_canlorder:// 关闭
                        OpenPopuWindow.dismiss();
                        break;
                    case R.id.canlorder_ok: // 确定
                        editText_canlreason = (EditText) view.getTag();
                        reasonMesg = editText_canlreason.getText().toString(); // 申请的具体理由
                        // An empty reason only shows a toast. The popup stays open, because
                        // dismiss is called only in the branch that sends the request.
                        if (reasonMesg.isEmpty()) { // 理由是必须填写的，
                            Toast.makeText(ActivityAlreadyBuy.this, "您的理由不能为空", 1000).show();
                        } else {
                            StaticData.callAPIWithThread(APIUtils.CANCELORDER_REASON,   // 申请取消订单
                                    new String[]{"orderId", "reason"}, new String[]{orderId, reasonMesg},
                                    new OnCallApiForResponse() {

                                        @Override
                                        public void getResponse(String response) {
                                            if (response != null) { // 返回不为空，接受申请了

                                                tv_title.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        tv_title.setText("申请处理中");
                                                        tv_show_alreadypay_status.setTextColor(getResources()
                                                                .getColor(R.color.rigistor_top));
                                                        tv_show_alreadypay_status.setText("待处理");
                                                        btn_buy_order_alreadypay.setText("申请处理中");
                                                        btn_pay_cancel.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }
                                    });
                            // As in popWindowReason, the popup closes once the request starts.
                            // Only a non-null reply switches the screen to the pending state.
                            OpenPopuWindow.dismiss(); // 提交完后关闭popWindows
                        }
                        break;
                }
            }
        }, "您今日还可以取消订单" + (4 - Integer.valueOf(todayCancelTimes)) + "次"); // 取消订单剩余次数
    }
    /**
     *  每次以默认配置更新资源
     */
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
        // StatService.onResume and StatService.onPause are called as a pair so the statistics
        // library can time this page. Each one follows the matching super call.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A screen left within the 500 ms shows no share popup.
        mHandler.removeCallbacks(mRunnable);
    }
}
