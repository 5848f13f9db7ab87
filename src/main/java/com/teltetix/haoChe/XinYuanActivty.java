/*
 * Collects a car wish (wanted car, budget, extra needs and phone number) and posts it to the
 * server. The submit click reads and trims the four boxes, checks them in order and only then
 * calls toSubmit. A reply with code "1" opens ReportOkAc and closes the screen. Other replies, bad
 * JSON and network errors each show a message and leave the form open.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.teltetix.callback.StringDialogCallback;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.lzy.okhttputils.OkHttpUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class XinYuanActivty extends Activity {

    private Button btnsubmit;
    private EditText edit_info, edit_money, edit_need, edit_phone;
    private LinearLayout linearback;
    /**
     * Filled from the boxes on each submit click, so they always match the text at the moment of
     * sending.
     */
    String info_str = "", money_str = "", need_str = "", phone_str = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xin_yuan_activty);
        btnsubmit = (Button) findViewById(R.id.btn_submit);
        linearback = (LinearLayout) findViewById(R.id.linear_back);
        edit_info = (EditText) findViewById(R.id.edit_info);
        edit_money = (EditText) findViewById(R.id.edit_money);
        edit_need = (EditText) findViewById(R.id.edit_need);
        edit_phone = (EditText) findViewById(R.id.edit_phone);

        linearback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        btnsubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The boxes are trimmed before checking, so input made of spaces only fails the
                // empty checks.
                info_str = edit_info.getText().toString().trim();
                money_str = edit_money.getText().toString().trim();
                need_str = edit_need.getText().toString().trim();
                phone_str = edit_phone.getText().toString().trim();
                if (info_str.length() < 1) {
                    Toast.makeText(XinYuanActivty.this, "请输入爱车信息", Toast.LENGTH_SHORT).show();
                } else if (money_str.length() < 1) {
                    Toast.makeText(XinYuanActivty.this, "请输入购车预算", Toast.LENGTH_SHORT).show();
                } else if (need_str.length() < 1) {
                    Toast.makeText(XinYuanActivty.this, "请输入补充需求", Toast.LENGTH_SHORT).show();
                } else if (phone_str.length() != 11) {
                    Toast.makeText(XinYuanActivty.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
                } else {
                    toSubmit();
                }
            }
        });
    }

    /**
     * 心愿提交
     */
    private void toSubmit() {
        // The box names do not match the server keys: edit_info goes out as "goal", edit_money as
        // "budget" and edit_need as "info". user_id comes from the shared signed-in user info.
        OkHttpUtils.post(APIUtils.SubmitWishing)
                .tag(this)
                .params("goal", info_str)
                .params("budget", money_str)
                .params("info", need_str)
                .params("mobile", phone_str)
                .params("user_id", StaticData.selfInfo.get("userId"))
                .execute(new StringDialogCallback(this) {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.d("data", s.toString());
                        try {
                            JSONObject json = new JSONObject(s);
                            // Success needs "code" to equal the string "1"; the follow-up screen
                            // gets type "1" only, and finish keeps back navigation from returning
                            // to the sent form.
                            if (json.getString("code").equals("1")) {
                                startActivity(new Intent(XinYuanActivty.this, ReportOkAc.class).putExtra("type", "1")
                                );
                                finish();
                            } else {
                                Toast.makeText(XinYuanActivty.this, json.getString("info"), Toast.LENGTH_SHORT).show();
                            }

                        } catch (JSONException e) {
                            // Unlike the sale form, a reply that cannot be read as JSON also tells
                            // the user that the submission failed.
                            e.printStackTrace();
                            Toast.makeText(XinYuanActivty.this, "提交失败", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        Toast.makeText(XinYuanActivty.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any started activity that returns RESULT_OK also closes this screen, whatever the
        // request code.
        if (resultCode == RESULT_OK) {
            finish();
        }
    }
}
