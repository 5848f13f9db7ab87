/*
 * Shows a form for reporting a car: it fetches a list of report issues from the server, fills up
 * to eight checkboxes with their texts, and posts the chosen issue ids with a note and a phone
 * number. getReportInfo fills list_id in server order and reveals the matching rows.
 * onCheckedChanged copies the id at a checkbox's index into one of eight string fields, or clears
 * it. onClick on the submit button joins the non-empty fields into issue and checks the text
 * inputs; only then does it call submit, which on success opens ReportOkAc and closes this screen.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.callback.StringDialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 举报寻车
 */

public class ReportCarActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private ScrollView activitysellcar;
    private Button btnsubmit;
    private TextView textViewcartitle;
    private LinearLayout linear;
    private LinearLayout linearback;
    private LinearLayout ly1, ly2, ly3, ly4, ly5, ly6, ly7, ly8, first_ly, seconder_ly, third_ly, fourth_ly;
    private EditText supplement_edit, mobi_edit;
    private CheckBox check_b1, check_b2, check_b3,
            check_b4, check_b5, check_b6, check_b7, check_b8;
    /**
     * Trimmed contents of the two text boxes, re-read on every submit press before validation.
     */
    String supplement_str = "";
    String mobi_str = "";
    /**
     * The eight fields from here to other_cb_str map, in order, to check_b1 through check_b8; each
     * holds that box's server id while it is checked and is empty otherwise, and onClick treats
     * empty as not selected.
     */
    String car_cb_str = "";
    String price_cb_str = "";
    String carinfo_cb_str = "";
    String img_cb_str = "";
    String mobi_cb_str = "";
    String service_cb_str = "";
    String money_bx_str = "";
    String other_cb_str = "";
    /**
     * Comma-joined ids sent as the issue parameter; rebuilt from scratch on each submit press.
     */
    String issue = "";
    /**
     * Issue ids in the order the server returned them; position i belongs to check_b(i+1). Filled
     * by getReportInfo and read by onCheckedChanged.
     */
    List<String> list_id = new ArrayList<String>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_report_car);
        activitysellcar = (ScrollView) findViewById(R.id.activity_sell_car);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
        btnsubmit.setOnClickListener(this);
        textViewcartitle = (TextView) findViewById(R.id.textView_car_title);
        linear = (LinearLayout) findViewById(R.id.linear);
        linearback = (LinearLayout) findViewById(R.id.linear_back);
        ly1 = (LinearLayout) findViewById(R.id.ly1);
        ly2 = (LinearLayout) findViewById(R.id.ly2);
        ly3 = (LinearLayout) findViewById(R.id.ly3);
        ly4 = (LinearLayout) findViewById(R.id.ly4);
        ly5 = (LinearLayout) findViewById(R.id.ly5);
        ly6 = (LinearLayout) findViewById(R.id.ly6);
        ly7 = (LinearLayout) findViewById(R.id.ly7);
        ly8 = (LinearLayout) findViewById(R.id.ly8);
        first_ly = (LinearLayout) findViewById(R.id.first_ly);
        seconder_ly = (LinearLayout) findViewById(R.id.seconder_ly);
        third_ly = (LinearLayout) findViewById(R.id.third_ly);
        fourth_ly = (LinearLayout) findViewById(R.id.fourth_ly);
        supplement_edit = (EditText) findViewById(R.id.supplement_edit);
        mobi_edit = (EditText) findViewById(R.id.mobi_edit);
        check_b1 = (CheckBox) findViewById(R.id.check_b1);
        check_b2 = (CheckBox) findViewById(R.id.check_b2);
        check_b3 = (CheckBox) findViewById(R.id.check_b3);
        check_b4 = (CheckBox) findViewById(R.id.check_b4);
        check_b5 = (CheckBox) findViewById(R.id.check_b5);
        check_b6 = (CheckBox) findViewById(R.id.check_b6);
        check_b7 = (CheckBox) findViewById(R.id.check_b7);
        check_b8 = (CheckBox) findViewById(R.id.check_b8);
        // The back area just closes the screen without sending anything.
        linearback.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // All eight boxes share one listener, which tells them apart by view id.
        check_b1.setOnCheckedChangeListener(this);
        check_b2.setOnCheckedChangeListener(this);
        check_b3.setOnCheckedChangeListener(this);
        check_b4.setOnCheckedChangeListener(this);
        check_b5.setOnCheckedChangeListener(this);
        check_b6.setOnCheckedChangeListener(this);
        check_b7.setOnCheckedChangeListener(this);
        check_b8.setOnCheckedChangeListener(this);
        // Loaded after all views and listeners are bound, since the response handler writes
        // straight into these views.
        getReportInfo();
    }

    private void getReportInfo() {
        OkHttpUtils.get(APIUtils.GETIssue)
                .tag(this)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("data", s.toString());
                        try {
                            JSONObject json = new JSONObject(s);
                            // Only code "1" counts as success; any other code shows the server's
                            // info text and leaves every row as the layout defines it.
                            if (json.getString("code").equals("1")) {
                                JSONArray array = json.getJSONArray("data");
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject json_data = array.getJSONObject(i);
                                    // The id is added for every entry, even past the eighth, so
                                    // list_id can outgrow the checkboxes; entries beyond index 7
                                    // get no row.
                                    list_id.add(json_data.getString("id"));
                                    // Boxes sit two to a row: the even indexes 0, 2, 4 and 6 also
                                    // reveal their row container (first_ly, seconder_ly, third_ly,
                                    // fourth_ly). For example, five entries reveal first_ly,
                                    // seconder_ly and third_ly with ly1 to ly5, while ly6 to ly8
                                    // stay as the layout sets them.
                                    if (i == 0) {
                                        first_ly.setVisibility(View.VISIBLE);
                                        ly1.setVisibility(View.VISIBLE);
                                        check_b1.setText(json_data.getString("info"));
                                    } else if (i == 1) {
                                        ly2.setVisibility(View.VISIBLE);
                                        check_b2.setText(json_data.getString("info"));
                                    } else if (i == 2) {
                                        seconder_ly.setVisibility(View.VISIBLE);
                                        ly3.setVisibility(View.VISIBLE);
                                        check_b3.setText(json_data.getString("info"));
                                    } else if (i == 3) {
                                        ly4.setVisibility(View.VISIBLE);
                                        check_b4.setText(json_data.getString("info"));
                                    } else if (i == 4) {
                                        third_ly.setVisibility(View.VISIBLE);
                                        ly5.setVisibility(View.VISIBLE);
                                        check_b5.setText(json_data.getString("info"));
                                    } else if (i == 5) {
                                        ly6.setVisibility(View.VISIBLE);
                                        check_b6.setText(json_data.getString("info"));
                                    } else if (i == 6) {
                                        fourth_ly.setVisibility(View.VISIBLE);
                                        ly7.setVisibility(View.VISIBLE);
                                        check_b7.setText(json_data.getString("info"));
                                    } else if (i == 7) {
                                        ly8.setVisibility(View.VISIBLE);
                                        check_b8.setText(json_data.getString("info"));
                                    }
                                }

                            } else {
                                Toast.makeText(ReportCarActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            // A malformed response or a missing key stops the loop here; rows
                            // revealed for earlier entries stay visible.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // The parent callback handles the failure first; a toast then shows the
                        // exception's message.
                        super.onError(call, response, e);
                        Toast.makeText(ReportCarActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Posts the report; it reads issue, supplement_str and mobi_str, so it must run only after
     * onClick has built and checked them.
     */
    private void submit() {
        OkHttpUtils.post(APIUtils.SubmitReport)
                .tag(this)
                .params("issue", issue)
                .params("info", supplement_str)
                .params("mobile", mobi_str)
                .params("user_id", StaticData.selfInfo.get("userId"))
                .params("car_id", getIntent().getStringExtra("car_id"))
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("data", s.toString());
                        try {
                            JSONObject json = new JSONObject(s);
                            if (json.getString("code").equals("1")) {
                                // On success the result screen opens with type "2" and a fixed
                                // success message, and this screen finishes so it leaves the back
                                // stack.
                                startActivity(new Intent(ReportCarActivity.this, ReportOkAc.class).putExtra("type", "2").putExtra("content", "您的举报已经提交成功"));
                                finish();
                            } else {
                                Toast.makeText(ReportCarActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(ReportCarActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_submit:
                // Texts are trimmed, so input made only of spaces counts as empty.
                supplement_str = supplement_edit.getText().toString().trim();
                mobi_str = mobi_edit.getText().toString().trim();
                // issue is reset first so that a press which fails validation does not carry its
                // ids into the next press.
                issue = "";
                // Ids are appended in fixed box order, not the order they were ticked. For
                // example, ticking check_b3 (id "9") and then check_b1 (id "5") gives "5,9,",
                // which is trimmed below to "5,9".
                if (car_cb_str.length() > 0) {
                    issue += car_cb_str + ",";
                }
                if (price_cb_str.length() > 0) {
                    issue += price_cb_str + ",";
                }
                if (carinfo_cb_str.length() > 0) {
                    issue += carinfo_cb_str + ",";
                }
                if (img_cb_str.length() > 0) {
                    issue += img_cb_str + ",";
                }
                if (mobi_cb_str.length() > 0) {
                    issue += mobi_cb_str + ",";
                }
                if (service_cb_str.length() > 0) {
                    issue += service_cb_str + ",";
                }
                if (money_bx_str.length() > 0) {
                    issue += money_bx_str + ",";
                }
                if (other_cb_str.length() > 0) {
                    issue += other_cb_str + ",";
                }
                // Each appended id ends in a comma, so a non-empty issue always has one to drop;
                // an empty issue means no box is ticked, and the press stops here.
                if (issue.length() < 1) {
                    Toast.makeText(ReportCarActivity.this, "请选择举报问题", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    // drop the trailing comma
                    issue = issue.substring(0, issue.length() - 1);
                }
                // The note is required.
                if (supplement_str.length() == 0) {
                    Toast.makeText(ReportCarActivity.this, "请输入补充说明", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the length is checked: any 11 characters pass, digits or not.
                if (mobi_str.length() != 11) {
                    Toast.makeText(ReportCarActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                submit();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.check_b1:
                if (isChecked) {
                    car_cb_str = list_id.get(0);
                } else {
                    car_cb_str = "";
                }
                break;
            case R.id.check_b2:
                if (isChecked) {
                    price_cb_str = list_id.get(1);
                } else {
                    price_cb_str = "";
                }
                break;
            case R.id.check_b3:
                if (isChecked) {
                    carinfo_cb_str = list_id.get(2);
                } else {
                    carinfo_cb_str = "";
                }
                break;
            case R.id.check_b4:
                if (isChecked) {
                    img_cb_str = list_id.get(3);
                } else {
                    img_cb_str = "";
                }
                break;
            case R.id.check_b5:
                if (isChecked) {
                    mobi_cb_str = list_id.get(4);
                } else {
                    mobi_cb_str = "";
                }
                break;
            case R.id.check_b6:
                if (isChecked) {
                    service_cb_str = list_id.get(5);
                } else {
                    service_cb_str = "";
                }
                break;
            case R.id.check_b7:
                if (isChecked) {
                    money_bx_str = list_id.get(6);
                } else {
                    money_bx_str = "";
                }
                break;
            case R.id.check_b8:
                if (isChecked) {
                    other_cb_str = list_id.get(7);
                } else {
                    other_cb_str = "";
                }
                break;
        }
    }
}
