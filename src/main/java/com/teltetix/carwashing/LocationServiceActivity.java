/*
 * Shows a city picker by adding LocationServiceFragment into frame_location_service; the fragment
 * reports the pick through an IResponseStringDate callback, which is the only path that sets a
 * result.
 */
package com.teltetix.carwashing;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.teltetix.MyInterface.IResponseStringDate;
import com.teltetix.fragment.LocationServiceFragment;

/**
 * 选择城市: 放 LocationServiceFragment, 选中的城市以 result code 10 和 extra "city" ("城市名:城市id")
 * 交回 MainActivity.
 */
public class LocationServiceActivity extends FragmentActivity {
	private final int resultCode_city = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_location_service);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_location_title);
		LocationServiceFragment fragment = new LocationServiceFragment();
		// Set before the fragment is added, so the callback is in place whenever the fragment
		// reports a city.
		fragment.setTrueOrFalse(new IResponseStringDate() {
			@Override
			public void getStringResponse(String city) {
				Intent intent = new Intent();
				intent.putExtra("city", city);
				setResult(resultCode_city, intent);
				finish();
			}
		});
		getSupportFragmentManager().beginTransaction()
				.add(R.id.frame_location_service, fragment).commit();
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			// Finishes without setResult, so the caller gets RESULT_CANCELED and no extra.
			finish();
			break;
		default:
			break;
		}
	}
}
