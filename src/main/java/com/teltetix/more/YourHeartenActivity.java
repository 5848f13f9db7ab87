/*
 * Shows a fixed title and text from string resources in the shared text-page layout, and closes
 * when the back row is clicked.
 */
package com.teltetix.more;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;

/**
 * 给我们鼓励
 */
public class YourHeartenActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_more_text);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_hearten_title);
		((TextView) findViewById(R.id.textView_more_text)).setText(R.string.more_hearten_text);
	}

	/**
	 * Any view other than the back row is ignored.
	 */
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
