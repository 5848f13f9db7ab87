package com.teltetix.haoChe;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;

/**
 * 提交成功页: 卖车、心愿 (type "1") 和举报 (type "2") 提交成功后打开。显示 "content"，
 * 没有时显示 type 对应的提示；返回即关闭。
 */
public class ReportOkAc extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_report_ok);
        String content = getIntent().getStringExtra("content");
        if (TextUtils.isEmpty(content)) {
            content = "2".equals(getIntent().getStringExtra("type")) ? "您的举报已经提交成功" : "您的信息已经提交成功";
        }
        ((TextView) findViewById(R.id.tv_content)).setText(content);
        findViewById(R.id.linear_back).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
