/*
 * Shows a fixed success layout with no data of its own. onClick closes it for the back view, and
 * for the home button opens MainActivity and then closes this screen.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class InsuranceSuccessActivity extends Activity implements View.OnClickListener{
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_insurance_sucess);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_Login_back:
			finish();
			break;
		case R.id.btn_back_toHome:
			startActivity(new Intent(this, MainActivity.class));
			finish();
		default:
			break;
		}
	}
}
