/*
 * Startup screen that clears the previous session, checks cached configuration files against the
 * server, and then moves to MainActivity. onCreate reads the saved credentials, creates the
 * storage directories and calls loadConfig. loadConfig sends the stored checksum of each config
 * file to CHECK_CONFIG, downloads the files the server lists, and only then calls reLogin. reLogin
 * either calls the RELOGIN API with the saved token or skips it. Every path ends by opening
 * MainActivity after a 2000 ms delay and finishing this activity.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IResponseStringDate;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.MyInterface.OnContansInfo;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.GetPhoneInfo;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.StaticData;
import com.teltetix.helper.WebHelperResponse;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoadingActivity extends Activity {

    private String accountId;
    private String token;
    private String platform;

    private WebHelperResponse WebResponse;

    private SharedPreferences sharedPreferences;

    private List<NameValuePair> relogin;

    private String hasUserData;

    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);

        // Shared static session state is reset here, so any user info, constants or cookies left
        // from an earlier session are dropped before the relogin rebuilds them.
        StaticData.selfInfo = null;
        StaticData.constantsInfo = null;
        HttpClientHelper.cookieStore = null;

        WebResponse = new WebHelperResponse();
        relogin = new ArrayList<>();

        sharedPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);
        // An empty-string default marks "never saved"; reLogin checks for exactly this value to
        // decide whether a relogin is possible.
        accountId = sharedPreferences.getString("accountId", "");
        token = sharedPreferences.getString("token", "");
        platform = sharedPreferences.getString("platform", "");

        // The directories must exist before any config file is written, so initFile runs before
        // loadConfig starts downloads.
        initFile();
        loadConfig();
        // The callback is empty, so nothing is done with the constants result on this screen.
        StaticData.loadContantsInfo(new OnContansInfo() {
            @Override
            public void getContansInfo(List<Map<String, Object>> obj) {
            }
        });
    }

    public void loadConfig() {
        //加载存储的version信息
        final String carbrands = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "carbrands.txt", null, null);
        final String carseries = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "carseries.txt", null, null);
        final String citys = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "city.txt", null, null);
        String businessCircle = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "businessCircle.txt", null, null);
        String services = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "service.txt", null, null);
        String recruitmentFocus = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "recruitmentFocus.txt", null, null);
        String areas = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "area.txt", null, null);
        String advertisings = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "advertising.txt", null, null);
        String versions = StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", "version.txt", null, null);
        // Builds a JSON array of nine objects, one per config file, such as
        // {"cfg":"city.txt","md5":<stored city value>}, so the server can reply with only the
        // files whose checksum differs.
        String info =
                "[" + StaticData.valuesToJson(new String[]{"cfg", "md5"},
                        new String[]{"carbrands.txt", carbrands}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"carseries.txt", carseries}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"city.txt", citys}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"businessCircle.txt", businessCircle}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"service.txt", services}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"recruitmentFocus.txt", recruitmentFocus}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"area.txt", areas}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"advertising.txt", advertisings}) + "," +
                        StaticData.valuesToJson(new String[]{"cfg", "md5"},
                                new String[]{"version.txt", versions}) + "]";
        // The response is expected to be a JSON array of objects, each with "url", "cfg" and "md5"
        // fields.
        StaticData.callAPIWithThread(APIUtils.CHECK_CONFIG, new String[]{"cfg"}, new String[]{info}, new OnCallApiForResponse() {
            @Override
            public void getResponse(final String result) {
                if (result != null) {
                    try {
                        JSONArray jsonArray = new JSONArray(result);
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            // Each listed file is fetched from its url, and the loop starts every
                            // fetch without waiting for earlier ones.
                            StaticData.loadFile(getApplicationContext(), object.getString("url"), new IResponseStringDate() {
                                @Override
                                public void getStringResponse(String str) {
                                    // The new md5 is saved only after a non-null download, so a
                                    // failed fetch keeps the old value and the file is reported as
                                    // stale again on the next start.
                                    if (str != null) {
                                        try {
                                            // This is the store form of the call, with the cfg
                                            // name as key and the md5 as value. For a reply entry
                                            // {"cfg":"city.txt","md5":M}, M is saved under
                                            // "city.txt".
                                            StaticData.getsharedPreferencesInfo(getApplicationContext(), "login", null, new String[]{object.get("cfg").toString()}, new String[]{object.get("md5").toString()});
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                // Runs after a null result or a JSON error too, so startup always goes on to the
                // login step even when the config check fails.
                reLogin();
            }
        });

        // Runs alongside the config check, and its result is not used by this activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                GetPhoneInfo.getPhoneNum(getApplicationContext());
            }
        }).start();
    }

    private void initFile() {
        // Both paths come from string resources, and mkdirs also creates any missing parent
        // directories.
        File file = new File(getResources().getString(R.string.base_path));
        File file_config = new File(getResources().getString(R.string.myconfig));

        if (!file_config.exists()) {
            file_config.mkdirs();
        }

        if (!file.exists()) {
            file.mkdirs();
        }

    }

    private void callAPI() {
        // Sends the saved platform, accountId and token, with client and userType both set to "1".
        StaticData.callAPIWithThread(APIUtils.RELOGIN,
                new String[]{"platform", "platformId", "client", "token", "time", "sign", "userType"},
                new String[]{platform, accountId, "1", token, "123", "123", "1"},
                new OnCallApiForResponse() {

                    @Override
                    public void getResponse(String response) {
                        if (response != null) {
                            // selfInfo was set to null in onCreate, so the first branch is the
                            // usual one. The clear branch only matters if something filled
                            // selfInfo in the meantime.
                            if (StaticData.selfInfo == null) {
                                StaticData.selfInfo = new HashMap<String, String>();
                            } else {
                                StaticData.selfInfo.clear();
                            }
                            SharedPreferences.Editor editor = sharedPreferences.edit();

                            // The accountId is written back unchanged. The token is replaced with
                            // the one in the response, or with "" if the response has none.
                            editor.putString("accountId", accountId);
                            editor.putString("token", StaticData.getJsonKeyToValue(response, "token", "").toString());
                            // selfInfo must be parsed before the next line, because nickName is
                            // read from it.
                            StaticData.parseLoginInfoJSON(StaticData.selfInfo, response);
                            editor.putString("nickName", StaticData.getSelfInfoByKey("nickName"));
                            // commit writes synchronously, so the new token is saved before
                            // MainActivity starts.
                            editor.commit();

                            // The 2000 ms delay keeps the loading layout on screen before
                            // switching.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    // finish removes this screen from the back stack, so pressing
                                    // back from MainActivity does not return here.
                                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    // The timer runs once, and cancel ends its thread after that
                                    // single task.
                                    timer.cancel();
                                }
                            }, 2000);
                        } else {
                            // A null response means the relogin failed. The app still opens
                            // MainActivity, but the saved token and selfInfo are not updated.
                            final Timer timer = new Timer();
                            timer.schedule(new TimerTask() {

                                @Override
                                public void run() {
                                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                                    startActivity(intent);
                                    finish();
                                    timer.cancel();
                                }
                            }, 2000);
                        }
                    }
                });
    }

    private void reLogin() {
        // Either value missing means there is nothing to relogin with, so the API call is skipped
        // and only the delayed switch to MainActivity happens.
        if (accountId.equals("") || token.equals("")) {
            final Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Intent intent = new Intent(LoadingActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                    timer.cancel();
                }
            }, 2000);
        } else {
            callAPI();
        }
    }

    // Always use the default configuration, ignoring system settings such as font scale
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // This runs on every getResources call, including the resource lookups in initFile and
        // setContentView.
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each onResume is paired with the StatService.onPause call below, so the visit to this
        // page is logged with both a start and an end.
        StatService.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 将页面切换信息记录入日志，用以用户行为分析。
        StatService.onPause(this);
    }
}
