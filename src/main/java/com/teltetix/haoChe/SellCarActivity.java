/*
 * Collects a used-car sale listing and posts it to the server. Three pickers are opened for a
 * result: the plate city (request 1), the sale city (request 2) and the condition level (request
 * 3). A date dialog fills the registration date, and the two text boxes are read when submit is
 * pressed. onClick checks every value in a fixed order and only then calls toSubmit. A reply with
 * code "1" opens ReportOkAc and closes this screen; any other reply shows the server's message.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltetix.callback.StringDialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.city.CityAc;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.lzy.okhttputils.OkHttpUtils;

import java.util.Calendar;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class SellCarActivity extends Activity implements View.OnClickListener {

    /**
     * Stays null until the user confirms a date in the dialog, so the submit check can tell "never
     * picked" apart from the date that onCreate seeds.
     */
    StringBuffer date_str;
    private LinearLayout llcarlicensecity, llcarsellcity ,linearback,ll_data;
    private RelativeLayout llcarcondition;
    private TextView sell_city,condition_tv, che_city,data_tv;
    private Button comit_btn;
    private ImageView img1, img2, img3, img4;
    private EditText licheng_edit, name_edit;
    /**
     * Start empty so the length checks in onClick work before the user has picked or typed
     * anything; the city and rank values are filled only by onActivityResult.
     */
    String sell_city_str = "", car_city_str = "", name_str = "";
    String mileage_str = "", rank_str = "";
    RatingBar star;
    /**
     * Id passed to showDialog and matched in onCreateDialog; any other id gives a null dialog.
     */
    static final int DATE_DIALOG_ID = 0;
    /**
     * Year, zero-based month and day, shared by the dialog's starting value, the date listener and
     * display().
     */
    private int mYear ;
    private int mMonth ;
    private int mDay;
    /**
     * Keeps the confirmed date in the shared fields and refreshes the shown text, which also sets
     * date_str so the submit check passes.
     */
    private DatePickerDialog.OnDateSetListener mdateListener =new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            mYear = year;
            mMonth = monthOfYear;
            mDay = dayOfMonth;
            display();
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sell_car);
        llcarlicensecity = (LinearLayout) findViewById(R.id.ll_car_licensecity);
        llcarsellcity = (LinearLayout) findViewById(R.id.ll_car_sell_city);
        llcarcondition = (RelativeLayout) findViewById(R.id.ll_car_condition);

        linearback = (LinearLayout) findViewById(R.id.linear_back);
        star = (RatingBar) findViewById(R.id.star);
        ll_data = (LinearLayout) findViewById(R.id.ll_data);
        ll_data.setOnClickListener(this);
        sell_city = (TextView) findViewById(R.id.sell_city);
        che_city = (TextView) findViewById(R.id.che_city);
        img1 = (ImageView) findViewById(R.id.img1);
        img2 = (ImageView) findViewById(R.id.img2);
        img3 = (ImageView) findViewById(R.id.img3);
        img4 = (ImageView) findViewById(R.id.img4);
        condition_tv = (TextView) findViewById(R.id.condition_tv);
        data_tv = (TextView) findViewById(R.id.data_tv);
        comit_btn = (Button) findViewById(R.id.comit_btn);
        comit_btn.setOnClickListener(this);
        linearback.setOnClickListener(this);
        llcarlicensecity.setOnClickListener(this);
        llcarsellcity.setOnClickListener(this);
        llcarcondition.setOnClickListener(this);
        licheng_edit = (EditText) findViewById(R.id.licheng_edit);
        name_edit = (EditText) findViewById(R.id.name_edit);
        // Seeds today's date only as the dialog's starting point; date_str stays null until the
        // user confirms a date.
        final Calendar ca = Calendar.getInstance();
        mYear = ca.get(Calendar.YEAR);
        mMonth = ca.get(Calendar.MONTH);
        mDay = ca.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Adds 1 to the month because the picker and Calendar count months from 0, so January (0) is
     * written as 1; there is no zero padding. The label gets a trailing space that the submitted
     * string does not.
     */
    public void display() {
        date_str = new StringBuffer().append(mYear).append("-")
                .append((mMonth + 1)).append("-").append(mDay);
        data_tv.setText(new StringBuffer().append(mYear).append("-")
                .append((mMonth + 1)).append("-").append(mDay).append(" "));
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            case DATE_DIALOG_ID:
                dialog = new DatePickerDialog(SellCarActivity.this, mdateListener, mYear, mMonth, mDay);
                break;
        }
        return dialog;
    }


    @Override
    public void onClick(View view) {
        // Each row that opens a picker uses its own request code, and onActivityResult uses that
        // code to decide which field the returned "name" fills.
        switch (view.getId()) {
            case R.id.linear_back:
                finish();
                break;
            case R.id.ll_car_licensecity:
                Intent intent1 = new Intent();
                intent1.setClass(SellCarActivity.this, CityAc.class);
                startActivityForResult(intent1, 1);
                break;
            case R.id.ll_car_sell_city:
                Intent intent2 = new Intent();
                intent2.setClass(SellCarActivity.this, CityAc.class);
                startActivityForResult(intent2, 2);
                break;
            case R.id.comit_btn:
                // Both boxes are read and trimmed at submit time, so input made of spaces only
                // counts as empty.
                name_str = name_edit.getText().toString().trim();
                mileage_str = licheng_edit.getText().toString().trim();
                // Checks run in a fixed order: sale city, plate city, name, mileage, date, rank.
                // Only the first missing value is reported, and nothing is sent until all of them
                // pass.
                if (sell_city_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请选择出售城市", Toast.LENGTH_SHORT).show();
                } else if (car_city_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请选择车牌城市", Toast.LENGTH_SHORT).show();
                } else if (name_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请输入车辆名称", Toast.LENGTH_SHORT).show();
                } else if (mileage_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请输入表显里程", Toast.LENGTH_SHORT).show();
                } else if (date_str == null || date_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请选择上牌时间", Toast.LENGTH_SHORT).show();
                } else if (rank_str.length() < 1) {
                    Toast.makeText(SellCarActivity.this, "请选择车况等级", Toast.LENGTH_SHORT).show();
                } else {
                    toSubmit();
                }

                break;
            case R.id.ll_car_condition:
                Intent intent3 = new Intent(SellCarActivity.this, CarConditionLevelActivity.class);
                startActivityForResult(intent3, 3);
                break;
            case R.id.ll_data:
                showDialog(DATE_DIALOG_ID);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 0 with a non-null Intent is handled; any other result leaves every
        // field unchanged.
        if (resultCode == 0 && data != null) {
            switch (requestCode) {
                case 1:
                    // An empty name is ignored, so the earlier choice and its label are kept.
                    if (data.getStringExtra("name").length() > 0) {
                        car_city_str = data.getStringExtra("name");
                        che_city.setText(car_city_str);
                    }
                    break;
                case 2:
                    if (data.getStringExtra("name").length() > 0) {
                        sell_city_str = data.getStringExtra("name");
                        sell_city.setText(sell_city_str);
                    }
                    break;
                case 3:
                    // Whether a choice is applied depends on "content", but the stored rank comes
                    // from "type"; both extras are expected in the reply.
                    if (data.getStringExtra("content").length() > 0) {
                        rank_str = data.getStringExtra("type");
                        // "num" sets how many of the four images are shown, up to num minus 1: for
                        // example 4 shows img1 to img3. Values other than 2 to 5 leave the images
                        // as they were, while the label still updates.
                        if (data.getIntExtra("num", 0) == 2) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.GONE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                        } else if (data.getIntExtra("num", 0) == 3) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.GONE);
                            img4.setVisibility(View.GONE);
                        } else if (data.getIntExtra("num", 0) == 4) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img4.setVisibility(View.GONE);
                        } else if (data.getIntExtra("num", 0) == 5) {
                            img1.setVisibility(View.VISIBLE);
                            img2.setVisibility(View.VISIBLE);
                            img3.setVisibility(View.VISIBLE);
                            img4.setVisibility(View.VISIBLE);
                        }
                        condition_tv.setText(data.getStringExtra("content"));
                    }
                    break;

            }

        }
    }


    /**
     * 卖车
     */
    private void toSubmit() {
        // Sends every validated field as a form parameter, with user_id taken from the shared
        // signed-in user info. The request is tagged with this activity so it can be found by tag
        // later. String.valueOf turns the date buffer into text such as year-month-day.
        OkHttpUtils.post(APIUtils.SELLCAR)
                .tag(this)
                .params("sell_city", sell_city_str)
                .params("car_city", car_city_str)
                .params("name", name_str)
                .params("date", String.valueOf(date_str))
                .params("mileage", mileage_str)
                .params("user_id", StaticData.selfInfo.get("userId"))
                .params("rank", rank_str)
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("data", s.toString());
                        try {
                            JSONObject json = new JSONObject(s);
                            // The reply must be a JSON object whose "code" is the string "1" for
                            // success; the follow-up screen gets type "1" and a success message,
                            // and this screen closes so back does not return to the filled form.
                            if (json.getString("code").equals("1")) {
                                startActivity(new Intent(SellCarActivity.this, ReportOkAc.class).putExtra("type", "1").putExtra("content", "您的信息已经提交成功")
                                );
                                finish();
                            } else {
                                // On any other code the server's "info" text is shown and the form
                                // stays open, so the user can change it and submit again.
                                Toast.makeText(SellCarActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks "code" or "info", is only
                            // logged, and the user sees no message.
                            e.printStackTrace();
                        }


                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // The base callback's error handling runs first, then the exception's
                        // message is shown.
                        Toast.makeText(SellCarActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }
}
