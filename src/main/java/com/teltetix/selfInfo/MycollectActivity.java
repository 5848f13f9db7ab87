/*
 * Shows the user's favourites in two tabs that share one pull-to-refresh list. Collected cars are
 * fetched page by page with OkHttpUtils into listEntity and shown by CollectCarAdapter. Collected
 * washers take their ids from the user's self info, and their profiles arrive in one call into
 * list for MyCollectAdapter. The checked radio button decides which loader a refresh, resume or
 * tab change calls, and which empty message hindRefresh shows. Each tab clears the other tab's
 * rows and sets its own adapter, so only one kind of row is on screen.
 */
package com.teltetix.selfInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.centaline.lib.views.MeListView;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.CollectCarAdapter;
import com.teltetix.adapter.MyCollectAdapter;
import com.teltetix.callback.JsonCallback;
import com.teltetix.carwashing.R;
import com.teltetix.entity.CollectCarBean;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.washmember.WashMemberInfo;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

/**
 * 我的收藏
 */
public class MycollectActivity extends Activity {
    private MeListView listView_collect;
    private MyCollectAdapter adapter;
    /**
     * Washer rows: each map is one collected user's profile with servicePlaces, serviceShow and
     * userId added.
     */
    private List<Map<String, Object>> list;
    private LinearLayout linearback, linear_empty_show, linear, linearemptyshow;
    private MeListView listViewcollect;
    private Map<String, Object> aMap;
    private Map<String, Object> idMap;
    private RadioButton rdcaruser, rdcarcollect;
    private TextView tvnodata;
    private CollectCarAdapter adapterCollect;
    /**
     * Car rows gathered across pages; page 1 replaces them and later pages append.
     */
    private ArrayList<CollectCarBean.DataEntity> listEntity = new ArrayList<>();

    /**
     * Sent as p in the car request; starts at 1 and upRefresh raises it by one.
     */
    private int page = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycollect);
        tvnodata = (TextView) findViewById(R.id.tv_no_data);
        rdcarcollect = (RadioButton) findViewById(R.id.rd_car_collect);
        rdcaruser = (RadioButton) findViewById(R.id.rd_car_user);

        listView_collect = (MeListView) findViewById(R.id.listView_collect);
        list = new ArrayList<>();
        linear_empty_show = (LinearLayout) findViewById(R.id.linear_empty_show);

        adapter = new MyCollectAdapter(list, this, R.layout.mycollect_item);
        listView_collect.setAdapter(adapter);

        // 收藏车辆的监听
        rdcarcollect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts, since these listeners also fire when a
                // button is unchecked.
                if (isChecked) {
                    listView_collect.setCanRefreshMore(true);
                    page = 1;
                    getCollectList();
                }
            }
        });
        rdcaruser.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // Washers come in one call, so load-more is switched off and both tabs' rows
                    // are cleared before loading.
                    listView_collect.setCanRefreshMore(false);
                    list.clear();
                    listEntity.clear();
                    if (adapterCollect != null) {
                        adapterCollect.notifyDataSetChanged();
                    }
                    adapter.notifyDataSetChanged();
                    loadData();
                }
            }
        });
        /**
         * listView中选择洗车员
         */
        listView_collect.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Car rows open their car themselves; this opens a washer of the staff tab.
                if (rdcarcollect.isChecked()) {
                    return;
                }
                Intent intent = new Intent();
                // The tapped row is passed to WashMemberInfo through a shared static field rather
                // than the intent.
                StaticData.otherInfo = list.get(position);
                intent.setClass(MycollectActivity.this, WashMemberInfo.class);
                startActivity(intent);
            }

        });

        listView_collect.setOnRefreshCallBack(new MeListView.OnRefreshCallBack() {
            @Override
            public void upRefresh() {
                // Loading further pages applies only to cars; on the washer tab pulling for more
                // does nothing.
                if (rdcarcollect.isChecked()) {
                    page++;
                    getCollectList();
                }
            }

            @Override
            public void downRefresh() {
                if (rdcarcollect.isChecked()) {
                    page = 1;
                    getCollectList();
                } else {
                    loadData();
                }

            }
        });

        loadData();
    }

    /**
     * Runs on the UI thread through post. It stops the refresh animation and checks the rows of
     * the checked tab, showing the empty view with a tab-specific message when there are none.
     */
    public void hindRefresh() {
        listView_collect.post(new Runnable() {
            @Override
            public void run() {
                listView_collect.setRefresh(false);
                if (rdcarcollect.isChecked()) {
                    if (listEntity.size() == 0) {
                        linear_empty_show.setVisibility(View.VISIBLE);
                        tvnodata.setText("您还没有收藏的车");
                    } else {
                        linear_empty_show.setVisibility(View.GONE);
                    }
                } else {
                    if (list.size() == 0) {
                        linear_empty_show.setVisibility(View.VISIBLE);
                        tvnodata.setText("您还没有收藏洗车员");
                    } else {
                        linear_empty_show.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab every time the screen comes back; a car reload starts again at
        // the first page, which replaces the list.
        if (rdcarcollect.isChecked()) {
            page = 1;
            getCollectList();
        } else {
            loadData();
        }
        StatService.onResume(this);
    }

    /**
     * Fetches one page of collected cars, reading userId straight from StaticData.selfInfo, so
     * that cache must already hold it. Page 1 first drops the old cars and washer rows. When the
     * answer's code is 1 its data is appended, and a new CollectCarAdapter over all of listEntity
     * is set on the list. Other codes and errors only end the refresh.
     */
    private void getCollectList() {
        OkHttpUtils.get(APIUtils.GETCollectCarLst)
                .tag(this)
                .params("user_id", StaticData.selfInfo.get("userId"))
                .params("p", page)
                .execute(new JsonCallback<CollectCarBean>(CollectCarBean.class) {
                    @Override
                    public void onSuccess(CollectCarBean collectCarBean, Call call, Response response) {
                        if (page == 1) {
                            listEntity.clear();
                            if (adapter != null) {
                                list.clear();
                                adapter.notifyDataSetChanged();
                            }
                        }
                        if (collectCarBean.getCode() == 1) {
                            listEntity.addAll(collectCarBean.getData());
                            adapterCollect = new CollectCarAdapter(listEntity, MycollectActivity.this);
                            listView_collect.setAdapter(adapterCollect);
                        }
                        hindRefresh();
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        hindRefresh();
                    }
                });
    }

    /**
     * Loads collected washers. The ids sit under arr in the user's collection JSON; that value is
     * read once as a string for the request and once as an array, whose null result means nothing
     * to fetch. Otherwise OTHER_BASEINFO is asked for all ids at once, and its baseInfos object,
     * keyed by user id, becomes one row per id.
     */
    private void loadData() {
        StaticData.LoadSelfInfo(new StaticData.OnLoadUserInfo() {
            @Override
            public void onUserInfoLoaded(Map<String, String> map) {
                if (map != null) {
                    final String collection = StaticData.getJsonKeyToValue(map.get("collection"), "arr", "").toString();
                    String[] collections = StaticData.parserJsonArray(map.get("collection"), "arr");
                    if (collections == null) {
                        // With no ids the list is emptied without a request, and only the redraw
                        // is posted.
                        list.clear();
                        hindRefresh();
                        listView_collect.post(new Runnable() {
                            @Override
                            public void run() {
                                adapter.notifyDataSetChanged();
                            }
                        });
                    } else {
                        StaticData.callAPIWithThread(APIUtils.OTHER_BASEINFO, new String[]{"userIds"}, new String[]{collection}, new OnCallApiForResponse() {
                            @Override
                            public void getResponse(String response) {
                                if (response != null) {
                                    Log.d("response--->", response);
                                    final List<Map<String, Object>> tempList = new ArrayList<Map<String, Object>>();
//是我的收藏的车友服务信息组成的JSON字符串
                                    String baseInfos = StaticData.getJsonKeyToValue(response, "baseInfos", "{}").toString();
                                    aMap = StaticData.fromJson(baseInfos);
                                    Iterator iter = aMap.keySet().iterator();
                                    while (iter.hasNext()) {
// aMap的keySet()方法取得所有的key名称（userId）是字符串类型
                                        String userId = iter.next().toString();
                                        Log.d("response--->", "bbb" + userId);
                                        Map<String, Object> idMap = (Map<String, Object>) aMap.get(userId);
                                        // The same entry is read again as raw JSON text so that
                                        // servicePlaces and serviceShow can be copied into the row
                                        // as strings, with the key stored as userId.
                                        String other = StaticData.getJsonKeyToValue(baseInfos, userId, "{}").toString();
                                        if (other != null && other != "") {
                                            idMap.put("servicePlaces", StaticData.getJsonKeyToValue(other, "servicePlaces", "").toString());
                                            idMap.put("serviceShow", StaticData.getJsonKeyToValue(other, "serviceShow", "").toString());
                                            idMap.put("userId", userId);
                                            tempList.add(idMap);
                                        }
                                    }
                                    // Rows are swapped on the UI thread. Car rows are cleared if
                                    // the car adapter was ever created, and a new MyCollectAdapter
                                    // replaces whatever adapter the list held.
                                    listView_collect.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            list.clear();
                                            if (adapterCollect != null) {
                                                listEntity.clear();
                                                adapterCollect.notifyDataSetChanged();
                                            }
                                            list.addAll(tempList);
                                            adapter = new MyCollectAdapter(list, MycollectActivity.this, R.layout.mycollect_item);
                                            listView_collect.setAdapter(adapter);
                                        }
                                    });
                                }
                                // Runs for every answer; a null one leaves the washer list
                                // unchanged.
                                hindRefresh();
                            }
                        });
                    }

                } else {
                    // Without user info nothing is fetched; only the refresh state is reset.
                    hindRefresh();
                }
            }
        });


    }

    /**
     * Click handler chosen by view id; only the back area is handled, and it closes the screen.
     */
    public void btnOnclick(View view) {
        switch (view.getId()) {
            case R.id.linear_back:
                finish();
                break;
        }
    }

    /**
     * Sets the returned Resources' configuration back to defaults on every call, so settings such
     * as the font scale do not affect this screen's resources.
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
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }
}
