/*
 * Lets the user pick a search keyword by typing it, tapping a past search or tapping a hot keyword
 * from the server, then returns it to the caller as the "key" extra with RESULT_OK and finishes.
 * Past searches are kept as the keys of a LinkedHashMap that saveObj serializes to a private app
 * file and getObj reads back in onCreate. A non-empty pick is written to that map and file before
 * the screen closes.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltetix.callback.StringDialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.wiget.CustomLinearLayout;
import com.lzy.okhttputils.OkHttpUtils;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.LinkedHashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 搜索车辆
 */
public class SearchCarActivity extends Activity {
    private LinearLayout activitysearchcar;
    private CustomLinearLayout llhotsearch;
    private CustomLinearLayout llhistorysearch;
    private TextView tvsearch;
    private EditText edContent;
    private ImageView imgClear;
    /**
     * Only the keys matter, since every value put here is empty. Insertion order keeps the history
     * in first-searched order, and putting an existing key again neither duplicates nor moves it.
     */
    private LinkedHashMap<String, String> historyMap = new LinkedHashMap<String, String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_car);
        activitysearchcar = (LinearLayout) findViewById(R.id.activity_search_car);
        llhotsearch = (CustomLinearLayout) findViewById(R.id.ll_hot_search);
        llhistorysearch = (CustomLinearLayout) findViewById(R.id.ll_history_search);
        tvsearch = (TextView) findViewById(R.id.tv_search);
        edContent = (EditText) findViewById(R.id.ed_content);
        imgClear = (ImageView) findViewById(R.id.img_clear);
        // getObj returns null when the file is absent or unreadable, and a stored object of
        // another type fails the cast; both cases start with an empty history.
        try {
            historyMap = (LinkedHashMap<String, String>) getObj("historyMap");
            if (historyMap == null) {
                historyMap = new LinkedHashMap<String, String>();
            }
        } catch (Exception e) {
            historyMap = new LinkedHashMap<String, String>();
        }
        imgClear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Dialog dialog = new Dialog(SearchCarActivity.this, R.style.dialog);
                View view = getLayoutInflater().inflate(R.layout.dialog_show, null);
                view.findViewById(R.id.btn_sc).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The btn_sc button empties the map, the shown history and the saved file
                        // together, so the next launch also starts empty.
                        dialog.dismiss();
                        historyMap.clear();
                        llhistorysearch.removeAllViews();
                        saveObj("historyMap", historyMap);
                    }
                });
                view.findViewById(R.id.btn_fq).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.setContentView(view);
                dialog.show();
            }
        });
        tvsearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty input is not stored, yet the screen still returns RESULT_OK with an empty
                // key.
                if (!TextUtils.isEmpty(edContent.getText())) {
                    historyMap.put(edContent.getText() + "", "");
                    saveObj("historyMap", historyMap);
                }
                Intent intent = new Intent();
                intent.putExtra("key", edContent.getText() + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        // History views are built once here; keywords saved afterwards only appear on the next
        // launch.
        for (String key : historyMap.keySet()) {
            TextView textview = (TextView) getLayoutInflater().inflate(R.layout.item_search_history, null);
            textview.setText(key);
            textview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a history entry re-saves the map; the key already exists, so its
                    // place in the order is unchanged.
                    historyMap.put(((TextView) v).getText() + "", "");
                    saveObj("historyMap", historyMap);
                    Intent intent = new Intent();
                    intent.putExtra("key", ((TextView) v).getText() + "");
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            llhistorysearch.addView(textview);
        }
        getHotSearch();
    }

    /**
     * 保存数据
     */
    public void saveObj(String name, Object obj) {
        try {
            FileOutputStream fos = openFileOutput(name, MODE_PRIVATE);
            ObjectOutputStream oos = new ObjectOutputStream(fos);
            oos.writeObject(obj);
            oos.close();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取数据
     */
    public Object getObj(String name) {
        FileInputStream fis;
        Object object = null;
        try {
            fis = openFileInput(name);
            ObjectInputStream ois = new ObjectInputStream(fis);
            object = ois.readObject();
            ois.close();
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return object;
    }

    /**
     * 获取热搜
     */

    private void getHotSearch() {
        OkHttpUtils.get(APIUtils.GETHotSearch)
                .tag(this)
                .execute(new StringDialogCallback(this, false) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getString("code").equals("1")) {
                                // Old hot entries are removed first, so each successful response
                                // replaces the list instead of adding to it; a code other than "1"
                                // leaves the list untouched.
                                llhotsearch.removeAllViews();
                                JSONArray dataArray = json.getJSONArray("data");
                                for (int i = 0; i < dataArray.length(); i++) {
                                    TextView textview = (TextView) getLayoutInflater().inflate(R.layout.item_search_history, null);
                                    // Each data element is read as a string and becomes one
                                    // tappable keyword.
                                    textview.setText(dataArray.getString(i));
                                    textview.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // A hot keyword picked here is also added to the saved
                                            // history.
                                            historyMap.put(((TextView) v).getText() + "", "");
                                            saveObj("historyMap", historyMap);
                                            Intent intent = new Intent();
                                            intent.putExtra("key", ((TextView) v).getText() + "");
                                            setResult(RESULT_OK, intent);
                                            finish();
                                        }
                                    });
                                    llhotsearch.addView(textview);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                    }
                });
    }

}
