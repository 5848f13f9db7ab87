package com.teltetix.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;

/**
 * 关于我们
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_text);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_about_title);
		((TextView) findViewById(R.id.textView_more_text)).setText(R.string.more_about_text);
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		default:
			break;
		}
	}
}
