/*
 * Hotline popup that slides from the bottom. The number label shows the service phone from
 * StaticData and forwards its click to the caller's listener, while the cancel label dismisses the
 * popup.
 */
package com.teltetix.myView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.StaticData;

/**
 * 客服热线弹出窗: 显示客服电话，点击号码(textView_call_number)交给调用者拨打，取消则关闭。
 */
public class TelephonePopupwindow extends MyBasePopuWindow {

	public TelephonePopupwindow(Activity context, View.OnClickListener itemsOnClick) {
		super(context, itemsOnClick, R.layout.popwindow_telephone);
		setAnimationStyle(R.style.AnimBottom);
		View view = getmMenuView();
		TextView textView_call_number = (TextView) view.findViewById(R.id.textView_call_number);
		textView_call_number.setText("客服热线：" + StaticData.serviceTelephone);
		// This class does not dismiss on a number click; closing after dialling is left to the
		// listener.
		textView_call_number.setOnClickListener(itemsOnClick);
		view.findViewById(R.id.textView_call_cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
