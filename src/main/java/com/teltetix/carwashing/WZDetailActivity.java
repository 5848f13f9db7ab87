/*
 * Shows the violation records returned by the getIllegal endpoint for one stored car. initData
 * reads the car from the object saved under "wz.s", fills the header and calls commentData.
 * commentData posts the plate number split into prefix and rest, along with the type, frame
 * number, engine number and user id. Its callback parses the JSON into the single shared
 * wzBaseBean and calls initView, which rebuilds the list adapter and the count, price and score
 * totals. The popup menu opens the car-picking and city-editing screens. When either returns
 * result 102 under request 101, the data is reloaded.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.common.internet.AjaxCallBack;
import com.common.internet.FastHttp;
import com.common.internet.ResponseEntity;
import com.teltetix.adapter.RTAAdapter;
import com.teltetix.base.MyBaseApplication;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.FormartNum;
import com.teltetix.helper.FormatNum;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.XListView;
import com.ta.utdid2.android.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WZDetailActivity extends Activity implements View.OnClickListener {

    /**
     * The car being queried. initData sets it, commentData reads it and the city-edit screen
     * receives it. It stays null until initData finds a stored object.
     */
    private CarInfoEntity carInfo;
    /**
     * Created once in onCreate and changed in place by every response, so each new adapter is
     * built over this same instance.
     */
    private WZBaseBean wzBaseBean;
    private ImageView img_refresh;
    private RTAAdapter adapter;
    private XListView listView;
    private TextView tv_title, tv_city, tv_point, tv_count, tv_price, tv_refreshTime;
    LinearLayout no_ly;
    boolean isRefresh = false;
    private int page = 1;
    private ImageView tv_getList;
    /**
     * onCreate creates one, and commentData replaces it with a fresh dialog on every call.
     */
    private MyProgressDialog myProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_wz_detail);
        wzBaseBean = new WZBaseBean();
        myProgressDialog = new MyProgressDialog(WZDetailActivity.this, "正在加载中…");

        tv_getList = (ImageView) findViewById(R.id.tv_getList);
        tv_getList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popUpWindow();

            }
        });
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_city = (TextView) findViewById(R.id.tv_city);

        //刷新部分
        tv_refreshTime = (TextView) findViewById(R.id.tv_refreshTime);
        img_refresh = (ImageView) findViewById(R.id.img_refresh);
        // Loaded once and reused on every tap. The response callback clears it, so the icon keeps
        // spinning until a reply arrives.
        Animation operatingAnim = AnimationUtils.loadAnimation(this, R.anim.refresh);
        operatingAnim.setInterpolator(new LinearInterpolator());

        img_refresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                img_refresh.startAnimation(operatingAnim);
                initData();
            }
        });
        // Runs once at creation. With no stored car it opens the car list and sends no query.
        initData();
    }

    private void popUpWindow() {

        View contentView = LayoutInflater.from(WZDetailActivity.this).inflate(R.layout.pop_wz_editcar, null);

        // The last argument makes the popup focusable, so it takes input while it is shown.
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);

        TextView tv_selectCar = (TextView) contentView.findViewById(R.id.tv_selectCar);
        TextView tv_editCar = (TextView) contentView.findViewById(R.id.tv_editCar);
        TextView tv_editCity = (TextView) contentView.findViewById(R.id.tv_editCity);
        tv_selectCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares request code 101 with city editing. onActivityResult reloads only if this
                // screen returns result 102.
                startActivityForResult(new Intent(WZDetailActivity.this, CarListActivity.class).putExtra("isEdit",false),101);
                popupWindow.dismiss();
            }
        });
        tv_editCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Started without a request code, so edits made there do not trigger a reload when
                // the user comes back.
                startActivity(new Intent(WZDetailActivity.this, CarListActivity.class).putExtra("isEdit",true));
                popupWindow.dismiss();
            }
        });
        tv_editCity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(WZDetailActivity.this, CarWeizhangActivity.class).putExtra("info", carInfo),101);
                popupWindow.dismiss();
            }
        });

        popupWindow.setTouchable(true);
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                Log.i("mengdd", "onTouch : ");
                // Returning false leaves the touch to the popup's default handling. The listener
                // only logs.
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.shape_3333_bg_gray1_app_transparent_0));
        // Anchored below the menu icon, shifted 200 px right and 50 px up.
        popupWindow.showAsDropDown(tv_getList, 200, -50);

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 101 is handled. initData then rereads the stored car, so a car or city
        // changed by the other screen is picked up.
        switch (requestCode) {
            case 101:
                if (resultCode == 102) {
                    initData();
                }
                break;
        }
    }
    /**
     * Called after every response. Each call finds the views again, creates a new adapter over
     * wzBaseBean, re-registers the listener, hides the empty view and recomputes the totals.
     * Callers that need the empty view shown must make it visible after this call.
     */
    private void initView() {
        listView = (XListView) findViewById(R.id.listview);
        adapter = new RTAAdapter(WZDetailActivity.this, wzBaseBean);
        listView.setAdapter(adapter);

        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(new XListView.IXListViewListener() {

            @Override
            public void onRefresh() {
                isRefresh = true;
                page = 1;
                commentData();
                // Runs straight after the request is issued, not in its callback, so the pull
                // indicator stops before the reply comes.
                onLoad();

            }

            @Override
            public void onLoadMore() {
                isRefresh = false;
                page++;

                commentData();
                onLoad();
            }

        });
        no_ly = (LinearLayout) findViewById(R.id.no_ly);
        no_ly.setVisibility(View.GONE);
        tv_point = (TextView) findViewById(R.id.tv_point);
        tv_count = (TextView) findViewById(R.id.tv_count);
        tv_price = (TextView) findViewById(R.id.tv_money);
        // The totals use 0 as the fallback for each entry. For example, prices "200" and "100"
        // with scores "3" and "0" show count 2, price 300 and points 3.
        int price = 0, point = 0;
        for (int i = 0; i < wzBaseBean.getWzList().size(); i++) {
            price += FormartNum.toInt(wzBaseBean.getWzList().get(i).getPrice(), 0);
            point += FormartNum.toInt(wzBaseBean.getWzList().get(i).getScore(), 0);
        }
        tv_count.setText("" + wzBaseBean.getWzList().size());
        tv_price.setText("" + price);
        tv_point.setText("" + point);
    }

    public void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime(DateUtil.nowTime());
    }

    private void initData() {

        // Returns null when nothing has been saved under this key, which sends the user to pick a
        // car.
        carInfo = (CarInfoEntity) FileUtils.getObject(WZDetailActivity.this, "wz.s");
        if (carInfo == null) {
            startActivity(new Intent(WZDetailActivity.this, CarListActivity.class));
        } else {
            tv_city.setText("查询城市：" + carInfo.getCity_name());
            tv_title.setText(carInfo.getCar_id());
            commentData();

        }
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    private void commentData() {
        // A new dialog is created for each request and then hidden in the callback.
        myProgressDialog = new MyProgressDialog(WZDetailActivity.this, "正在加载中…");
        myProgressDialog.show();

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("carorg", carInfo.getCity());
        // The first character of the car id is sent as the prefix and the rest as the number, so
        // "A12345" becomes "A" and "12345". An empty id makes substring throw.
        params.put("lsprefix", carInfo.getCar_id().substring(0, 1));
        params.put("lsnum", carInfo.getCar_id().substring(1, carInfo.getCar_id().length()));
        params.put("lstype", carInfo.getType());
        params.put("frameno", carInfo.getVin());
        params.put("engineno", carInfo.getEngine());
        params.put("user_id",StaticData.selfInfo.get("userId"));
        FastHttp.ajax(APIUtils.AllLOGIN + "common/getIllegal", params, new AjaxCallBack() {
            @Override
            public boolean stop() {
                return false;
            }

            @Override
            public void callBack(ResponseEntity entity) {
                Log.i("aa", entity.toString());
                // The dialog is hidden, not dismissed, before the body is parsed.
                myProgressDialog.hide();

                // The refresh time is saved and shown before parsing, so it updates even when the
                // reply is an error or cannot be parsed.
                MyBaseApplication.myApp.helper.setWzRefreshTime(FormatNum.getSystemTime());
                tv_refreshTime.setText("数据更新时间:" + FormatNum.getSystemTime());
                //停止刷新动画
                img_refresh.clearAnimation();

                String result = entity.getContentAsString();

                try {
                    JSONObject jo = new JSONObject(result);
                    if (jo.getInt("err") == 0) {
                        // "data" is first read as a string to test for emptiness. An empty value
                        // goes to the errMsg branch instead of being parsed as an object.
                        String dataStr = jo.getString("data");
                        if (!StringUtils.isEmpty(dataStr)) {
                            JSONObject data = jo.getJSONObject("data");
                            wzBaseBean.setLsprefix(data.getString("lsprefix"));
                            wzBaseBean.setLsnum(data.getString("lsnum"));
                            wzBaseBean.setCarorg(data.getString("carorg"));
                            wzBaseBean.setUsercarid(data.getString("usercarid"));
                            JSONArray array = data.getJSONArray("list");
                            // Each response builds a new list that replaces the previous one
                            // rather than adding to it.
                            ArrayList<WZBean> list = new ArrayList<>();
                            for (int i = 0; i < array.length(); i++) {
                                WZBean wzBean = new WZBean();
                                JSONObject item = array.getJSONObject(i);
                                wzBean.setAddress(item.getString("address"));
                                wzBean.setContent(item.getString("content"));
                                wzBean.setLegalnum(item.getString("legalnum"));
                                wzBean.setPrice(item.getString("price"));
                                wzBean.setScore(item.getString("score"));
                                wzBean.setTime(item.getString("time"));
                                list.add(wzBean);
                            }
                            wzBaseBean.setWzList(list);

                            if (wzBaseBean != null) {
                                initView();
                            }
                        } else {
                            // Clearing the list before initView resets the count, price and points
                            // to 0. The empty view is shown afterwards because initView hides it.
                            wzBaseBean.getWzList().clear();
                            initView();
                            no_ly.setVisibility(View.VISIBLE);
                            Toast.makeText(WZDetailActivity.this, jo.getString("errMsg"), Toast.LENGTH_LONG).show();
                        }

                    } else {
                        wzBaseBean.getWzList().clear();
                        initView();
                        no_ly.setVisibility(View.VISIBLE);
                        Toast.makeText(WZDetailActivity.this, jo.getString("errMsg"), Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    wzBaseBean.getWzList().clear();
                    initView();
                    no_ly.setVisibility(View.VISIBLE);
                    Toast.makeText(WZDetailActivity.this, "暂未查询到车辆的违章信息！", Toast.LENGTH_LONG).show();

                }
            }
        });

    }
}
