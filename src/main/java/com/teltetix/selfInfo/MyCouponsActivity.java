/*
 * Lists the signed-in user's coupons and, when opened with type 1, lets the user pick one for an
 * order. loadDate gets the user id through StaticData and calls the coupon API. It turns each JSON
 * coupon into a map and posts a full replacement of the shared list to the UI thread. hindRefresh
 * then stops the pull-down indicator and toggles the empty view. The cash button opens a code
 * dialog whose text goes to exchangeCoupon, which reloads the list when the exchange succeeds. In
 * pick mode a tap checks the coupon's expiry and returns it with result code 5 before finishing.
 */
package com.teltetix.selfInfo;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.MeListView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.MyCouponsAdapter;
import com.teltetix.carwashing.R;
import com.teltetix.dialog.InputCouponDialog;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.DateUtil;
import com.teltetix.helper.MyProgressDialog;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCouponsActivity extends Activity  implements AdapterView.OnItemClickListener {
    private MeListView meListView_coupons;
    /**
     * Rows shown by the adapter; each is a map of the coupon's fields as strings plus a title,
     * which is empty for real coupons and "null" for the extra no-coupon row in pick mode. Every
     * change to it runs on the UI thread.
     */
    private List<Map<String,Object>> list;
    private MyCouponsAdapter adapter;
    /**
     * Sent as the index and number parameters of the coupon request; downRefresh puts index back
     * to 0 before reloading.
     */
    private  int index=0;
    private int number=20;
    private boolean isRefresh=false;
    private MeListView.RefreshType refreshType= MeListView.RefreshType.DOWN;
    /**进度对话框*/
    private MyProgressDialog myProgressDialog;
    private LinearLayout linear_empty_show;
    private InputCouponDialog dialog;
    private EditText editText_coupon_code;
    private String code;
    /**
     * Read from the launching intent, defaulting to 0; only the value 1 hides the cash button,
     * makes rows clickable and adds the no-coupon row.
     */
    private int type;
    private TextView textView_cash;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupons);
        myProgressDialog=new MyProgressDialog(this,"正在加载中…");
        textView_cash=(TextView)findViewById(R.id.textView_cash);
        linear_empty_show=(LinearLayout)findViewById(R.id.linear_empty_show);
        list=new ArrayList<Map<String, Object>>();
        type=getIntent().getIntExtra("type",0);
        if(type==1){//如果从订单过来
            textView_cash.setVisibility(View.GONE);
        }
        meListView_coupons=(MeListView)findViewById(R.id.meListView_coupons);
        adapter=new MyCouponsAdapter(list,this,R.layout.coupons_item_new);
        // A pull-down reload goes to downRefresh below; upRefresh has an empty body, so pulling
        // for more loads nothing.
        meListView_coupons.setCanRefreshMore(true);
        meListView_coupons.setAdapter(adapter);
        /*如果从订单过来*/
        if(type==1){
            meListView_coupons.setOnItemClickListener(this);
        }

        meListView_coupons.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {
            @Override
            public void upRefresh() {

            }

            @Override
            public void downRefresh() {
                // The list is emptied at once; the answer then replaces it.
                list.clear();
                adapter.notifyDataSetChanged();
                refreshType = MeListView.RefreshType.DOWN;
                index=0;
                loadDate();
            }
        });
        loadDate();
    }
    /**
     * Posted to the list view so it runs on the UI thread from any caller; it ends the refresh
     * animation and shows the empty view only when no rows are left.
     */
    public  void  hindRefresh(){
        meListView_coupons.post(new Runnable() {
            @Override
            public void run() {
                meListView_coupons.setRefresh(false);
                if (list.size()==0){
                    linear_empty_show.setVisibility(View.VISIBLE);
                }else {
                    linear_empty_show.setVisibility(View.GONE);
                }
            }
        });
    }
    /**
     * With no user info the request is skipped and only the refresh state is reset. Otherwise the
     * rows are built in the response callback and handed to the UI thread only through post.
     * hindRefresh runs after every response, and a null or unparsable one leaves the list as it
     * was.
     */
    private void loadDate() {
        StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
            @Override
            public void onUserInfoLoaded(Map<String, String> map) {
                if (map != null) {
                    final String userId = map.get("userId");
                    Log.d("userId",userId);
                    StaticData.callAPIWithThread(APIUtils.GETCOUPONS, new String[]{"userId", "index", "number"}, new String[]{userId, String.valueOf(index),String.valueOf(number)}, new OnCallApiForResponse() {
                        @Override
                        public void getResponse(String response) {
                            // The progress dialog is dismissed whatever the answer, before the
                            // answer is checked for null.
                            myProgressDialog.dismiss();
                            if(response!=null){
                                try {
                                    JSONObject jsonObject=new JSONObject(response);
                                    JSONArray couponsArray=jsonObject.getJSONArray("allCoupons");
                                    final List<Map<String,Object>> rows=new ArrayList<Map<String, Object>>();
                                    for(int i=0;i<couponsArray.length();i++){
                                        JSONObject allCoupons=couponsArray.getJSONObject(i);
                                        // Every field is read as a string; a missing key throws
                                        // JSONException, and no row of this answer is shown.
                                        String couponId=allCoupons.get("couponId").toString();
                                        String userId=allCoupons.getString("userId").toString();
                                        String couponName=allCoupons.getString("couponName").toString();
                                        String money=allCoupons.getString("money").toString();
                                        String startTime=allCoupons.getString("startTime").toString();
                                        String effectiveTime=allCoupons.getString("effectiveTime").toString();
                                        String conversionCode=allCoupons.getString("conversionCode").toString();
                                        String isBelongClient=allCoupons.getString("isBelongClient").toString();
                                        String time=allCoupons.getString("time").toString();
                                        Map<String,Object>aMap=new HashMap<String, Object>();
                                        aMap.put("couponId", couponId);
                                        aMap.put("userId",userId);
                                        aMap.put("couponName", couponName);
                                        aMap.put("money",money);
                                        aMap.put("startTime",startTime);
                                        aMap.put("effectiveTime",effectiveTime);
                                        aMap.put("conversionCode",conversionCode);
                                        aMap.put("isBelongClient",isBelongClient);
                                        aMap.put("time",time);
                                        aMap.put("title","");
                                        rows.add(aMap);
                                    }
                                    meListView_coupons.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // The answer replaces the rows here, on the UI thread,
                                            // so an earlier load that answers late adds no copies.
                                            list.clear();
                                            list.addAll(rows);
                                            // In pick mode the no-coupon row is appended after all
                                            // coupons, so it sits at list.size()-1; onItemClick
                                            // tells it apart by its title.
                                            if (type==1){
                                                Map<String ,Object>map=new HashMap<String, Object>();
                                                map.put("title","null");
                                                map.put("couponName","不使用优惠券");
                                                list.add(map);
                                            }
                                            if (list.size()==0){
                                                linear_empty_show.setVisibility(View.VISIBLE);
                                            }else {
                                                linear_empty_show.setVisibility(View.GONE);
                                            }
                                            adapter.notifyDataSetChanged();
                                        }
                                    });
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            hindRefresh();
                        }
                    });
                }else {
                    hindRefresh();
                }
            }
        });
    }

    /**
     * Click handler chosen by view id; only the back area and the cash button are handled.
     */
    public void btnOnclick(View view){
        switch (view.getId()){
            case R.id.linear_back:
                finish();
                break;
            /*兑现金*/
            case R.id.textView_cash:
                dialog=new InputCouponDialog();
                dialog.setListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        switch (v.getId()){
                            case R.id.textView_cancle:
                                dialog.dismiss();
                                break;
                            case R.id.textView_ok:
                                dialog.dismiss();
                                // The dialog's OK view carries the code EditText as its tag; its
                                // text is stored in code before exchangeCoupon reads it.
                                editText_coupon_code=(EditText)v.getTag();
                                code=editText_coupon_code.getText().toString();
                                exchangeCoupon();
                                break;
                        }
                    }
                });
                dialog.show(getFragmentManager(), "inputCouponDialog");
                dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog);
                break;
        }
    }
    /**
     * An empty code only shows a toast. Otherwise any non-null response counts as success: the
     * cached self info in StaticData is cleared, the list is emptied on the UI thread and loadDate
     * fetches the coupons again. A null response shows an error toast anchored to the cash button.
     */
    public void exchangeCoupon(){
        if (code.equals("")){
            MyDialogToast.showToast(this, "优惠券为空");
        }else {
            StaticData.callAPIWithThread(APIUtils.EXCHANGE_COUPONS, new String[]{"code"}, new String[]{code}, new OnCallApiForResponse() {
                @Override
                public void getResponse(String response) {
                    if (response !=  null){
                        StaticData.selfInfo.clear();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        });
                        // The reload replaces the whole list when it answers, so the earlier clear
                        // only blanks the screen in the meantime.
                        loadDate();
                    }else {
                        MyDialogToast.showToast(textView_cash, MyCouponsActivity.this, "兑换码错误！");
                    }
                }
            });
        }

    }
    /**
     * Registered only in pick mode. The no-coupon row returns a bare label. A coupon row is first
     * checked for expiry; if valid, its label, price and id are returned with result code 5 and
     * the screen closes, and if expired a toast is shown and the screen stays open.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        /*判断是否为不使用优惠券按钮*/
        if(list.get(position).get("title").equals("null")){
            Intent intent=new Intent();
            intent.putExtra("values","优惠券：");
            setResult(5,intent);
            finish();
        }else {
            if(position!=list.size()-1){
                // Seconds in a day, 86400; the expiry is worked out in seconds.
                int day=24*60*60;
                /*获得选择优惠券时间*/
                long allTimes=Long.parseLong(list.get(position).get("startTime").toString());
                /*获得优惠券有效天数*/
                int effectiveTime=Integer.parseInt(list.get(position).get("effectiveTime").toString());

                /*获得当前时间*/
                long nowTimes=Long.parseLong(DateUtil.getTimeStamp());
                long getDateTime = 0;
                DateUtil.getDateToStrings(allTimes);
                /*将字符串转秒*/
                SimpleDateFormat formatter=new SimpleDateFormat("yyyy-MM-dd");
                try {
                    Date dateFormat= formatter.parse(DateUtil.getDateToStrings(allTimes));
                    getDateTime = dateFormat.getTime()/1000;
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                /*期限*/
                long eTime=getDateTime+(effectiveTime*day);
                // nowTimes is divided by 1000 to compare in seconds with eTime; reaching eTime
                // exactly already counts as expired.
                if(nowTimes/1000>=eTime){
                    Toast.makeText(MyCouponsActivity.this,"您选择的优惠券已过期",Toast.LENGTH_SHORT).show();
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("values",list.get(position).get("couponName").toString()+"："+list.get(position).get("money").toString());
                    intent.putExtra("price",Double.parseDouble(list.get(position).get("money").toString()));
                    intent.putExtra("couponId",list.get(position).get("couponId").toString());
                    setResult(5,intent);
                    finish();
                }
            }else {
                int day=24*60*60;
                /*获得选择优惠券时间*/
                long allTimes=Long.parseLong(list.get(position).get("startTime").toString());
                /*获得优惠券有效天数*/
                int effectiveTime=Integer.parseInt(list.get(position).get("effectiveTime").toString());
                /*获得当前时间*/
                long nowTimes=Long.parseLong(DateUtil.getTimeStamp());
                /*期限*/
                long eTime=allTimes+(effectiveTime*day);
                DateUtil.getDateToStrings(eTime);
                if(nowTimes/1000>eTime){
                    Toast.makeText(MyCouponsActivity.this,"您选择的优惠券已过期",Toast.LENGTH_LONG).show();
                }else {
                    Intent intent=new Intent();
                    intent.putExtra("values",list.get(position).get("couponName").toString());
                    intent.putExtra("couponId","");
                    intent.putExtra("price",0);
                    setResult(5,intent);
                    finish();
                }
            }

        }




    }

    /**
     * Sets the returned Resources' configuration back to defaults on every call, so settings such
     * as the font scale do not change how this screen's resources resolve.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config=new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config,res.getDisplayMetrics() );
        return res;
    }

    /**
     * Baidu StatService tracking is paired between onResume and onPause.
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
