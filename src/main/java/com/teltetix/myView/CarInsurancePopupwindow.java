/*
 * Shows the vehicle-information explanation popup from its layout. No item listener is passed to
 * the base window, so the only action is the confirm text, which dismisses it.
 */
package com.teltetix.myView;

import android.app.Activity;
import android.view.View;

import com.teltetix.carwashing.R;

/**
 * 车辆信息说明弹出窗: 说明车架号、发动机号等在行驶证上的位置，点“知道了”关闭。
 */
public class CarInsurancePopupwindow extends MyBasePopuWindow {

	public CarInsurancePopupwindow(Activity context) {
		super(context, null, R.layout.popwindow_car_insurance);
		getmMenuView().findViewById(R.id.textView_insurance_know).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
