/*
 * Lets the user pick one of four car-condition grades and returns it to the calling activity as
 * "content", "type" and "num" extras, then finishes. Every path uses result code 0, the value of
 * Activity.RESULT_CANCELED, so callers must read the extras, not the result code.
 */
package com.teltetix.haoChe;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import com.teltetix.carwashing.R;

/**
 * 车况评级的Activity
 * 
 */
public class CarConditionLevelActivity extends Activity implements
		View.OnClickListener {
	private LinearLayout linearback;
	private LinearLayout ll_a;
	private LinearLayout ll_b;
	private LinearLayout ll_c;
	private LinearLayout ll_d;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_car_condition_level);
		linearback = (LinearLayout) findViewById(R.id.linear_back);
		linearback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent mIntent = new Intent();
				// 设置结果，并进行传送
				mIntent.putExtra("content", "");
				mIntent.putExtra("type", "1");
				// This result carries type "1" like the top grade; only the empty content and the
				// missing "num" tell a back press apart from picking it.
				CarConditionLevelActivity.this.setResult(0, mIntent);
				finish();
			}
		});
		// 车况选择
		ll_d = (LinearLayout) findViewById(R.id.ll_d);
		ll_d.setOnClickListener(this);
		ll_c = (LinearLayout) findViewById(R.id.ll_c);
		ll_c.setOnClickListener(this);
		ll_b = (LinearLayout) findViewById(R.id.ll_b);
		ll_b.setOnClickListener(this);
		ll_a = (LinearLayout) findViewById(R.id.ll_a);
		ll_a.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		Intent mIntent = new Intent();
		// The grades run from ll_a down to ll_d, and num is 6 minus type in each case: ll_a gives
		// type "1" and num 5, ll_c gives type "3" and num 3.
		switch (view.getId()) {
		case R.id.ll_d:

			mIntent.putExtra("content", "较差");
			mIntent.putExtra("type", "4");
			mIntent.putExtra("num", 2);
			setResult(0, mIntent);
			finish();
			break;
		case R.id.ll_c:
			mIntent.putExtra("content", "一般");
			mIntent.putExtra("type", "3");
			mIntent.putExtra("num", 3);
			setResult(0, mIntent);
			finish();
			break;
		case R.id.ll_b:
			mIntent.putExtra("content", "良好");
			mIntent.putExtra("type", "2");
			mIntent.putExtra("num", 4);
			setResult(0, mIntent);
			finish();
			break;
		case R.id.ll_a:
			mIntent.putExtra("content", "优秀");
			mIntent.putExtra("type", "1");
			mIntent.putExtra("num", 5);
			setResult(0, mIntent);
			finish();
			break;

		default:
			break;
		}

	}
}
