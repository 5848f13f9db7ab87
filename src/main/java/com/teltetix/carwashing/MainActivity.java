/*
 * Runs the app's home screen: a bottom bar of five tabs that swap fragments in one container, plus
 * shortcuts that open other activities, most of them only after a login check on
 * StaticData.selfInfo. onCreate sets up the SDKs, statistics, push style and all fragments, and
 * starts a location request. onResume starts and binds MyService, which onServiceConnected
 * publishes as StaticData.orderService, and it logs in again from the "login" preferences. The
 * first non-null location sets the city and its push tags and then stops the client. State shared
 * with other screens passes through static fields of StaticData and PushUtils.
 */
package com.teltetix.carwashing;

import android.app.Notification;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.jpush.android.api.BasicPushNotificationBuilder;
import cn.jpush.android.api.JPushInterface;

import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.SDKInitializer;
import com.baidu.mobstat.SendStrategyEnum;
import com.baidu.mobstat.StatService;
import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.base.MyService;
import com.teltetix.base.NetworkStateService;
import com.teltetix.bookcar.SubscribeCarActivity;
import com.teltetix.choose.car.Cities;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.fragment.CarFragment;
import com.teltetix.fragment.IndexFragment;
import com.teltetix.fragment.MoreFragment;
import com.teltetix.fragment.MySelfInfoFragment;
import com.teltetix.fragment.OrderFragment;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.CommonUtils;
import com.teltetix.helper.PushUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.loginpage.MainLoginPageActivity;
import com.teltetix.myView.OpenPopuWindow;
import com.teltetix.myView.TelephonePopupwindow;
import com.teltetix.washmember.WashMemberActivity;
import com.garvidor.didi.openapi.DIOpenSDK;
import com.garvidor.didi.openapi.DiDiWebActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own ServiceConnection for MyService and its own location listener, so
 * bindService calls back into onServiceConnected and the location client calls back into
 * onReceiveLocation.
 */
public class MainActivity extends FragmentActivity implements
        ServiceConnection,BDLocationListener {
    // fragments

    private final int Location_request = 10;

    /**
     * Reassigned by setDefaultFragment and by each switchContent call; each transaction is
     * committed once and not reused.
     */
    FragmentTransaction transaction;
    CarFragment carFragment;
    private OrderFragment orderFragment;
    private IndexFragment indexFragment;
    private FragmentManager manager;
    private MySelfInfoFragment myCenter;
    private MoreFragment moreFragment;
    /**
     * The fragment now shown. switchContent hides it before showing the next one, so
     * setDefaultFragment must set it before any tab switch.
     */
    private Fragment mContent;

    /**
     * The versionName stored in the "login" preferences; getVersion compares it as a string with
     * the remote version before any numeric check.
     */
    private String localVersion;
    private Intent orderIntent;
    /**
     * Set by onServiceConnected and cleared by onServiceDisconnected.
     */
    private MyService orderService;
    private TelephonePopupwindow myPopupwindow;
    /**
     * Rows of the local version config; getVersion reads the "key", "version", "downlink" and
     * "updataMesg" entries of each row.
     */
    private List<Map<String, String>> version;
    private SharedPreferences sharedPreferences;
    /**
     * accountId, token and platform are reloaded from preferences on every onResume and sent by
     * reLogin; updataAddress, updataMesg and versionName are filled by getVersion.
     */
    private String accountId, token, platform ,updataAddress,updataMesg,versionName;

    /**
     * 首页底部导航
     */
    private LinearLayout textView_main_index, textView_main_order,
            textView_main_car, textView_main_my, textView_main_more,curentView;
    public static String localCity;
    private LocationClient mLocClient;
    boolean isFirstLoc = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called before setContentView, because the map SDK has to be initialised before views
        // that use it are inflated.
        SDKInitializer.initialize(getApplicationContext());
        // requestWindowFeature has to come before setContentView; after it the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main);

        // The network state service is only started here, never bound.
        startService(new Intent(this,NetworkStateService.class));
        BDTongji();
        // The "login" file holds accountId, token, platform and nickName.
        sharedPreferences = getSharedPreferences("login", MODE_PRIVATE);
        // findViews must run before the next line, because it assigns curentView, which is still
        // null until then.
        findViews();


        //控制主页按钮默认点状态
        curentView.setEnabled(false);
        manager = this.getSupportFragmentManager();
        // All five fragments are built up front, and switchContent shows the same instances again
        // later; only orderFragment and moreFragment get replaced by new instances on some paths.
        indexFragment = new IndexFragment();
        orderFragment = new OrderFragment();
        carFragment = new CarFragment();
        myCenter = new MySelfInfoFragment();
        moreFragment = new MoreFragment();
        // Added rather than switched, because mContent is still null and there is nothing to hide
        // yet.
        setDefaultFragment(indexFragment);

        // The same intent is used in onResume both to start and to bind the service, so both calls
        // target the same MyService.
        orderIntent = new Intent(MainActivity.this,MyService.class);

        // 百度定位
       getLocalPosition();

        // Loaded once here, for getVersion to read later.
        version= OpenLocalConfig.openVersion(this);
        localVersion = StaticData.getsharedPreferencesInfo(MainActivity.this, "login", "versionName", null, null);


        // Posted on the main thread's looper, so the update check runs about one second after
        // onCreate returns.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkUpdate();

            }
        }, 1000);


        JPushInterface.getRegistrationID(this);
        // Logs the push registration ID, which is also read again for the report below.
        Log.d("JPush------","aaaa"+JPushInterface.getRegistrationID(this));
        // Reports the push registration ID to the server with client "1". The response callback is
        // empty, so a failed report is not retried.
        StaticData.callAPIWithThread(APIUtils.REPOTR_PUSHINFO, new String[]{"pushInfo", "client"},
                new String[]{JPushInterface.getRegistrationID(this),"1"}, new OnCallApiForResponse() {

                    @Override
                    public void getResponse(String response) {
                    }

                });



        // 设置自定义的推送样式
        setJpushStyle();
        //初始化滴滴sdk
        DIOpenSDK.registerApp(this, "YOUR_DIDI_APP_ID", "YOUR_DIDI_APP_SECRET");
        // Tells the SDK to use the same map location type as the location client set up in
        // getLocalPosition.
        DIOpenSDK.setMapSdkType(DIOpenSDK.MapLocationType.BAIDU);


    }




    /**
     * Adds the fragment without hiding anything, so it is meant only for the first fragment; later
     * changes go through switchContent.
     */
    public void setDefaultFragment(Fragment fragment) {
        transaction = manager.beginTransaction();
        transaction.add(R.id.fragment_main_repalce, fragment).commit();
        mContent = fragment;
    }



    /**
     * Passed to the update SDK by checkUpdate; onCheckComplete does nothing, so nothing follows
     * the check in this activity.
     */
    private class MyUICheckUpdateCallback implements UICheckUpdateCallback {

        @Override
        public void onCheckComplete() {
        }
    }


    /**
     * Called once, from the delayed runnable in onCreate.
     */
    public void checkUpdate() {
        BDAutoUpdateSDK.uiUpdateAction(this, new MyUICheckUpdateCallback());
    }

    /**
     * Statistics setup: a 30-second session timeout, logs sent at app start with no delay, and
     * debug output off.
     */
    private void BDTongji() {
        StatService.setSessionTimeOut(30);
        StatService.setOn(this, 1);
        StatService.setLogSenderDelayed(0);
        StatService.setSendLogStrategy(this, SendStrategyEnum.APP_START, 0);
        StatService.setDebugOn(false);
    }

    /**
     * Picks the version row whose "key" is "3"; if several match, the last one wins. If the stored
     * local version differs from that row, the row's version and the installed versionName are
     * compared as doubles, and a prompt is shown only when the remote one is larger: "2.1" against
     * installed "2.0" shows it, while "2.0" against "2.0" does not. Both strings must parse as
     * numbers, or Double.valueOf throws.
     */
    public void getVersion() {

        if (version!=null) {
            for (int i = 0; i < version.size(); i++) {
                // Each row needs a "key" entry; a row without one makes get return null and equals
                // throw.
                if (version.get(i).get("key").equals("3")) {
                    versionName = version.get(i).get("version");
                    updataAddress = version.get(i).get("downlink");
                    updataMesg = version.get(i).get("updataMesg");
                }
            }
        }


        // The cheap string check comes first, so an equal stored version skips the package lookup
        // and the number parsing.
        if (!localVersion.equals(versionName)){
            PackageManager manager = getPackageManager();
            PackageInfo info = null;
            try {
                info = manager.getPackageInfo(this.getPackageName(), 0);
                String versions = info.versionName;
                if (Double.valueOf(versionName)>Double.valueOf(versions)) {
                    // The prompt is anchored to the index tab view.
                    OpenPopuWindow.checkUpdata(MainActivity.this, R.id.textView_main_index, new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            switch (v.getId()) {
                                case R.id.tv_updata:
                                    OpenPopuWindow.dismiss();
                                    // Download goes through the service published in
                                    // onServiceConnected, so it only works once the bind from
                                    // onResume has connected.
                                    StaticData.orderService.loadApk(updataAddress);
                                    break;

                                default:
                                    break;
                            }
                        }
                    }, "目前有新版本，是否更新？");


                }
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * 初始化view
     */
    public void findViews() {

        // curentView and textView_main_index start as the same layout, so the call at the end of
        // this method disables the index tab as the selected one.
        curentView = (LinearLayout) findViewById(R.id.textView_main_index);
        textView_main_index = (LinearLayout) findViewById(R.id.textView_main_index);
        textView_main_order = (LinearLayout) findViewById(R.id.textView_main_order);
        textView_main_car = (LinearLayout) findViewById(R.id.textView_main_car);
        textView_main_my = (LinearLayout) findViewById(R.id.textView_main_my);
        textView_main_more = (LinearLayout) findViewById(R.id.textView_main_more);
        changeTextBackground(textView_main_index);
    }

    /**
     * Starts at 0, so the first back press gives a gap of a whole epoch, well over 3000, and
     * always shows the toast.
     */
    private long lastPressBackTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean value = true;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // The gap is measured from the previous back press, whether that press exited or
                // showed the toast. Presses at t and t+2000 give 2000 < 3000 and pass to the
                // default handler; a press at t+4000 would toast again.
                long time = System.currentTimeMillis() - lastPressBackTime;
                lastPressBackTime = System.currentTimeMillis();
                if (time < 3000) {
                    value = super.onKeyDown(keyCode, event);
                } else {
                    Toast.makeText(this, "再按一次退出乐厘车", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                value = super.onKeyDown(keyCode, event);
                break;
        }
        return value;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 设置后台
        startService(orderIntent);
        // Binding is what triggers onServiceConnected, which hands the service to StaticData for
        // the rest of the app.
        bindService(orderIntent, this, Context.BIND_AUTO_CREATE);
        accountId = sharedPreferences.getString("accountId", "");
        token = sharedPreferences.getString("token", "");
        platform = sharedPreferences.getString("platform", "");
        Log.i("xxx----->", StaticData.selfInfo + "-");
        Log.i("xxx----->", "accountId" + accountId);
        // A silent re-login runs only when both an account and a token are stored. If
        // StaticData.isReLogin is still false, this resume only sets it to true, so the request
        // goes out on the next resume instead.
        if (!accountId.equals("") && !token.equals("")) {
            if (StaticData.isReLogin) {
                reLogin();
            } else {
                StaticData.isReLogin = true;
            }

        }

        StatService.onResume(this);

    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // A one-shot flag set outside this activity: it is cleared first, then the order tab is
        // shown with a new OrderFragment, which switchContent adds because it has not been added
        // yet.
        if (StaticData.canWelsaTra) {
            StaticData.canWelsaTra = false;
            orderFragment = new OrderFragment();
            switchContent(orderFragment);
            changeTextBackground(textView_main_order);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the bindService call in onResume.
        unbindService(this);

    }

    /**
     * 设置显示页
     *
     * @param to
     */
    public void switchContent(Fragment to) {
        // Same instance means no change. A fragment not yet in the container is added; one added
        // before is only shown again, so its state is kept.
        if (mContent != to) {
            transaction = manager.beginTransaction();
            if (!to.isAdded()) { // 先判断是否被add过
                transaction.hide(mContent).add(R.id.fragment_main_repalce, to)
                        .commit(); // 隐藏当前的fragment，add下一个到Activity中

            } else {
                transaction.hide(mContent).show(to).commit(); // 隐藏当前的fragment，显示下一个
            }
            mContent = to;
        }
    }

    /**
     * 主页button监听
     *
     * @param view
     */
    public void btnOnclick(View view) {

        // Taps that follow each other too quickly are ignored as a whole.
        if (CommonUtils.isFastDoubleClick()) {

        } else {
            // One intent is shared by every branch that starts an activity; each branch sets its
            // own target class.
            Intent intent = new Intent();
            switch (view.getId()) {

                case R.id.textView_main_index:
                    switchContent(indexFragment);
                    changeTextBackground(view);
                    break;
                case R.id.textView_main_order:
                    // A user counts as logged in when selfInfo exists and holds a "userId".
                    // Otherwise the login page opens, with StaticData.intentType set to a value
                    // that differs by entry point: 0 for the tabs, and 1, 3 or 4 for the shortcuts
                    // below.
                    if (StaticData.selfInfo != null) {
                        if (StaticData.selfInfo.get("userId") != null) {
                            switchContent(orderFragment);
                            changeTextBackground(view);
                        } else {
                            StaticData.intentType = 0;
                            intent.setClass(MainActivity.this,
                                    MainLoginPageActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        StaticData.intentType = 0;
                        intent.setClass(MainActivity.this,
                                MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.textView_main_car:
                    // The car tab needs no login check.
                    changeTextBackground(view);
                    switchContent(carFragment);
                    break;
                case R.id.textView_main_my:

                    if (StaticData.selfInfo != null) {
                        if (StaticData.selfInfo.get("userId") != null) {
                            changeTextBackground(view);
                            switchContent(myCenter);
                        } else {
                            StaticData.intentType = 0;
                            intent.setClass(MainActivity.this, MainLoginPageActivity.class);
                            startActivity(intent);
                        }
                    } else {
                        StaticData.intentType = 0;
                        intent.setClass(MainActivity.this,
                                MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.textView_main_more:
                    // Built again on each tap, so switchContent always adds it as a new fragment
                    // instead of showing an old one.
                    moreFragment = new MoreFragment();
                    // The fragment has already cleared the login and hidden its logout button.
                    moreFragment.setReturnTrueOrFalse(result -> { });
                    switchContent(moreFragment);
                    changeTextBackground(view);
                    break;
                case R.id.linear_self_back:
                    switchContent(mContent);
                    break;
                case R.id.linear_index_location:
                    intent.setClass(this, LocationServiceActivity.class);
                    // The chosen city comes back in onActivityResult under Location_request.
                    startActivityForResult(intent, Location_request);

                    break;
                case R.id.imageView_call_number:
                    openPopWindow();
                    break;

                /**
                 * 点击预约车检，检测用户是否已经登录，未登录跳转至登录界面
                 */
                case R.id.linear_book_car:
                    // Cleared before the booking check, whether or not the user is logged in.
                    StaticData.appointSelfInfo = null;
                    if (StaticData.selfInfo != null) {
                        if (StaticData.selfInfo.get("userId") != null) {
                            intent.setClass(MainActivity.this,
                                    SubscribeCarActivity.class);
                            // Request code 9; onActivityResult moves to the order tab when this
                            // screen returns result code 6.
                            startActivityForResult(intent, 9);
                        } else {
                            StaticData.intentType = 1;
                            intent.setClass(MainActivity.this,
                                    MainLoginPageActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        StaticData.intentType = 1;
                        intent.setClass(MainActivity.this,
                                MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.linear_book_zekou:
                    StaticData.appointSelfInfo = null;
                    if (StaticData.selfInfo != null) {
                        if (StaticData.selfInfo.get("userId") != null) {
                            intent.setClass(MainActivity.this, CarInsuranceActivity.class);
                            startActivity(intent);

                        } else {
                            StaticData.intentType = 3;
                            intent.setClass(MainActivity.this,
                                    MainLoginPageActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        StaticData.intentType = 3;
                        intent.setClass(MainActivity.this,
                                MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.linear_book_weizhang:
                    StaticData.appointSelfInfo = null;
                    if (StaticData.selfInfo != null) {
                        if (StaticData.selfInfo.get("userId") != null) {


                            // The car saved in the file "wz.s" is opened straight away; with no
                            // saved car, getCarList fetches the list and picks one.
                            CarInfoEntity cachedCar = (CarInfoEntity) FileUtils.getObject(this, "wz.s");

                             if (cachedCar ==null ) {
                                 getCarList();
                             }else {
                                 startActivity(new Intent(MainActivity.this,
                                         WZDetailActivity.class));
                             }

                        } else {
                            StaticData.intentType = 4;
                            intent.setClass(MainActivity.this,
                                    MainLoginPageActivity.class);
                            startActivity(intent);

                        }
                    } else {
                        StaticData.intentType = 4;
                        intent.setClass(MainActivity.this,
                                MainLoginPageActivity.class);
                        startActivity(intent);
                    }
                    break;
                case R.id.linear_washer:
                    intent.setClass(this, WashMemberActivity.class);
                    startActivity(intent);
                    break;
                case R.id.linear_didi:
                    // Every key is sent, most of them as empty strings, along with fixed "biz" and
                    // "maptype" values.
                    HashMap<String, String> params = new HashMap<String, String>();
                    //这些参数必须传（目的地不需要传递），各字段的说明请看接口文档
                    params.put("fromlat", "");
                    params.put("fromlng", "");
                    params.put("fromaddr", "");
                    params.put("fromname", "");
                    params.put("tolat", "");
                    params.put("tolng", "");
                    params.put("toaddr", "");
                    params.put("toname", "");
                    params.put("biz", "5");
                    params.put("phone", "");
                    params.put("maptype", "soso");


                    // Opens the page in DiDiWebActivity with these parameters.
                    DiDiWebActivity.showDDPage(this, params);
                    break;
                default:
                    break;
            }
        }


    }

    /**
     * Picks the car to cache for violations: the first one with is_on "1", or the first car if none
     * is on. No cars, or JSON that cannot be parsed, opens CarWeizhangActivity to add one. A
     * non-zero err does nothing.
     */
    private void getCarList() {
        // Reads "userId" from StaticData.selfInfo, so callers must already have passed the login
        // check, as the violations branch does.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("user_id", StaticData.selfInfo.get("userId"));
        FastHttp.ajax(APIUtils.CARLIST, map, new AjaxCallBack() {

            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity responseEntity) {
                Log.d("result", StaticData.selfInfo.get("userId") + "aa:"
                        + responseEntity.getContentAsString());
                try {
                    JSONObject result = new JSONObject(responseEntity.getContentAsString());
                    // A reply without "err" throws JSONException, which the catch block turns into
                    // the add-car screen.
                    int err = result.getInt("err");
                    if (err == 0) {
                        JSONArray dataArray = result.getJSONArray("data");
                        if (dataArray.length() > 0) {
                            boolean isHasOne = false;
                            // Kept as the fallback when no car in the list has is_on "1".
                            CarInfoEntity firstCar=null;
                            for (int i = 0; i < dataArray.length(); i++) {
                                CarInfoEntity carInfoEntity = new CarInfoEntity();
                                JSONObject obj1 = dataArray.getJSONObject(i);
                                // Each of these fields is required; any one missing throws
                                // JSONException and leads to the add-car screen.
                                carInfoEntity.setCar_id(obj1.getString("car_id"));
                                carInfoEntity.setCity(obj1.getString("city"));
                                carInfoEntity
                                        .setEngine(obj1.getString("engine"));
                                carInfoEntity.setId(obj1.getString("id"));
                                carInfoEntity.setType(obj1.getString("type"));
                                carInfoEntity
                                        .setUser_id(obj1.getString("user_id"));
                                carInfoEntity.setVin(obj1.getString("vin"));
                                carInfoEntity.setMark(obj1.getString("note"));
                                carInfoEntity.setCar_type(obj1
                                        .getString("car_type"));
                                carInfoEntity.setCity_name(obj1
                                        .getString("city_name"));
                                carInfoEntity.setIs_on(obj1.getString("is_on"));

                                if (i==0) {
                                    firstCar=carInfoEntity;
                                }

                                // The first car that is on is saved and opened, and the loop
                                // stops there.
                                if (carInfoEntity.getIs_on().equals("1")) {
                                    FileUtils.saveObject(MainActivity.this, "wz.s",
                                            carInfoEntity);
                                    startActivity(new Intent(MainActivity.this,
                                            WZDetailActivity.class));
                                    isHasOne = true;
                                    break;
                                }
                            }

                            // For example, cars with is_on "0" and "0" match nothing, so the first
                            // car is saved and opened.
                            if (!isHasOne) {
                                FileUtils.saveObject(MainActivity.this, "wz.s",
                                        firstCar);
                                startActivity(new Intent(MainActivity.this,
                                        WZDetailActivity.class));

                            }
                        } else {
                            // An empty list sends the user to add a car; "isHome" is set to true.
                            startActivity(new Intent(MainActivity.this,
                                    CarWeizhangActivity.class).putExtra(
                                    "isHome", true));
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    startActivity(new Intent(MainActivity.this,
                            CarWeizhangActivity.class)
                            .putExtra("isHome", true));
                }
            }
        });
    }

    /**
     * 打开打到乐车服务热线窗口
     */
    private void openPopWindow() {
        // The popup calls back here; only the number view starts a call and closes the popup.
        myPopupwindow = new TelephonePopupwindow(this, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.textView_call_number:
                        Intent intent = new Intent();
                        // The CALL action dials StaticData.serviceTelephone at once, which needs
                        // the CALL_PHONE permission.
                        intent.setAction("android.intent.action.CALL");
                        intent.setData(Uri.parse("tel:"
                                + StaticData.serviceTelephone));
                        startActivity(intent);
                        myPopupwindow.dismiss();
                        break;
                    default:
                        break;
                }

            }
        });
        // Shown at the bottom centre of the window, using the call icon view for its window token.
        myPopupwindow.showAtLocation((View) findViewById(R.id.imageView_call_number),
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 点击变化底部text背景
     *
     * @param view
     */
    private void changeTextBackground(View view) {
        // The selected tab is shown by its disabled state. The old tab is enabled again and the
        // new one disabled, so exactly one tab is marked.
        setEnabled(curentView,true);
        curentView = (LinearLayout) view;
        setEnabled(curentView,false);
    }

    /**
     * Sets the layout and its direct children only; deeper descendants are left as they are.
     */
    private void setEnabled(LinearLayout layout,boolean ifenable){
        layout.setEnabled(ifenable);
        for (int i = 0; i <layout.getChildCount(); i++) {
            View v = layout.getChildAt(i);
            v.setEnabled(ifenable);
        }

    }
    /**
     * 页面返回结果
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The result is passed on to CarFragment only while it is the fragment on screen.
        if (mContent instanceof CarFragment) {
            ((CarFragment) mContent).onActivityResult(requestCode, resultCode, data);
        }
        switch (requestCode) {
            case 9:
                // Result 6 from the booking screen started with request 9 moves to the order tab
                // with a new OrderFragment.
                if (resultCode == 6) {
                    orderFragment = new OrderFragment();
                    switchContent(orderFragment);
                    changeTextBackground(textView_main_order);
                }
                break;
            case Location_request:
                // data is read without a null check; result code 10 must always come with an
                // intent.
                if (resultCode==10) {
                    // Sends the returned city to the index fragment.
                    indexFragment.setLocation(data.getStringExtra("city"));
                }
                break;
        }
    }

    /**
     * 表示启动后台服务
     */
    @Override
    public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
        // The cast assumes the binder is MyService's in-process LocalBinder.
        orderService = ((MyService.LocalBinder) serviceBinder).getService();
        // Published so other code, such as the update download in getVersion, can reach the
        // service.
        StaticData.orderService = orderService;
    }

    /**
     * 表示停止后台服务
     */
    @Override
    public void onServiceDisconnected(ComponentName name) {
        orderService = null;
    }

    /**
     * Asks for GPS, addresses and fixes every 1000 ms, but onReceiveLocation stops the client
     * after the first non-null result, so in practice this is one fix per call.
     */
    public void getLocalPosition() {


        mLocClient = new LocationClient(this); // 声明LocationClient类

        mLocClient.registerLocationListener(this); // 注册监听函数


        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);// 是否打开GPS
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 设置发起定位请求的间隔时间为1000ms
        option.setAddrType("all");//返回的定位结果包含地址信息
        option.setIsNeedAddress(true);// 返回的定位结果包含地址
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        // A null location leaves the client running, so the next interval tries again.
        if (location != null) {
            if (location.getCity() != null) {
                // The city is stored in PushUtils.city and, if a user is loaded, in selfInfo under
                // "cityName".
                PushUtils.city = location.getCity();
                List<Cities> cities = OpenLocalConfig.openCity(this);
                if (StaticData.selfInfo!=null) {
                    StaticData.selfInfo.put("cityName",PushUtils.city);
                }
                Log.d("mainActivity_aaa",PushUtils.city);
                indexFragment.loadLocation(this);
                if (cities != null) {

                    for (int i = 0; i < cities.size(); i++) {

                        // Only a city found in the local list updates the push tags. If the saved
                        // "cityNames" is another, non-empty city, its tags are removed first. For
                        // example, saved "A" and located "B" removes A's tags, saves "B" and sets
                        // B's tags.
                        if (cities.get(i).cityName.equals(PushUtils.city)) {
                            StaticData.idCity = cities.get(i).getCityId();
                            String cityNames = StaticData
                                    .getsharedPreferencesInfo(this, "login",
                                            "cityNames", null, null);
                            if (cityNames.equals(PushUtils.city)
                                    || cityNames.equals("")) {
                            } else {
                                for (int j = 0; j < cities.size(); j++) {
                                    if (cities.get(j).getCityName()
                                            .equals(cityNames)) {
                                        PushManager.delTags(
                                                this,
                                                PushUtils.getTagsList(cities
                                                        .get(j).getCityTag()));
                                    }
                                }
                            }
                            // With a null key and arrays of keys and values, this call writes
                            // "cityNames" to the "login" preferences instead of reading it.
                            StaticData.getsharedPreferencesInfo(this, "login",
                                    null, new String[]{"cityNames"},
                                    new String[]{cities.get(i).getCityName()});
                            PushManager.setTags(this,
                                    PushUtils.getTagsList(cities.get(i).cityTag));
                            // Stops at the first matching city, so a repeated name in the list is
                            // ignored.
                            break;
                        }
                    }
                }

            }

            // Stops after any non-null location, even one without a city, so a fix without a city
            // makes no more requests.
            mLocClient.stop(); // 关闭定位SDK
        }
    }

    /**
     * 设置自定义的推送通知样式
     */
    public void setJpushStyle() {
        BasicPushNotificationBuilder builder = new BasicPushNotificationBuilder(
                this);
        builder.statusBarDrawable = R.drawable.ic_push_small;
        builder.notificationFlags = Notification.FLAG_AUTO_CANCEL | Notification.FLAG_SHOW_LIGHTS;  //设置为点击后自动消失
        builder.notificationDefaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;  //设置为铃声、震动、呼吸灯闪烁都要
        // This becomes the default style for push notifications that do not name their own
        // builder.
        JPushInterface.setDefaultPushNotificationBuilder(builder); //设置默认样式
    }

    /**
     * Sends the stored platform, accountId and token as a login request. A non-null response
     * refills StaticData.selfInfo, sets the share flag from "isShareCoupons", and saves the
     * returned token and the nickname to the "login" preferences.
     */
    public void reLogin() {
        StaticData.callAPIWithThread(APIUtils.RELOGIN, new String[]{"platform",
                        "platformId", "client", "token", "time", "sign", "userType"},
                new String[]{platform, accountId, "1", token, "123",
                        "123", "1"}, new OnCallApiForResponse() {

                    @Override
                    public void getResponse(String response) {
                        // A null response changes nothing, so the earlier selfInfo and stored
                        // token stay in place.
                        if (response != null) {
                            // An existing map is cleared in place rather than replaced, so holders
                            // of the same map see the new login data.
                            if (StaticData.selfInfo == null) {
                                StaticData.selfInfo = new HashMap<String, String>();
                            } else {
                                StaticData.selfInfo.clear();
                            }
                            if (StaticData.getJsonKeyToValue(response, "isShareCoupons",
                                    "").toString().equals("1")) {
                                MyBaseApplication.myApp.helper.setCanShare(true);
                            } else {
                                MyBaseApplication.myApp.helper.setCanShare(false);
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();
                            editor.putString("accountId", accountId);
                            editor.putString(
                                    "token",
                                    StaticData.getJsonKeyToValue(response, "token", "")
                                            .toString());
                            StaticData.parseLoginInfoJSON(StaticData.selfInfo,
                                    response);
                            // 用户昵称
                            editor.putString("nickName",
                                    StaticData.getSelfInfoByKey("nickName"));

                            // commit writes synchronously, so the new token is stored before the
                            // callback returns.
                            editor.commit();
                        }
                    }
                });
    }

    @Override
    public Resources getResources() {
        // Each call applies a default Configuration to the resources, which keeps the font scale
        // at 1, so text sizes ignore the system font setting.
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with StatService.onResume in onResume, so the statistics library can measure time
        // on this screen.
        StatService.onPause(this);
    }

}
