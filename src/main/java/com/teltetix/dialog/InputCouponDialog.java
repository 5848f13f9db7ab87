/*
 * Inflates the coupon layout and routes both buttons to one caller-supplied listener, which must
 * tell them apart itself, for example by view id, and reads the code from the EditText stored in
 * the OK view's tag.
 */
package com.teltetix.dialog;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.teltetix.carwashing.R;

/**
 * 输入兑换码的对话框: 确定(textView_ok)和取消(textView_cancle)都交给调用者的监听，
 * 输入框挂在确定按钮的 tag 上，调用者从那里取兑换码。
 */
public class InputCouponDialog extends DialogFragment {
	private View.OnClickListener listener;

	public void setListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.dialog_input_coupon, container, false);
		TextView textView_ok = (TextView) view.findViewById(R.id.textView_ok);
		TextView textView_cancle = (TextView) view.findViewById(R.id.textView_cancle);
		EditText editText_coupon_code = (EditText) view.findViewById(R.id.editText_coupon_code);
		textView_ok.setTag(editText_coupon_code);
		// listener is read only here, so setListener must be called before the view is created; a
		// null listener leaves both buttons without a click handler.
		textView_ok.setOnClickListener(listener);
		textView_cancle.setOnClickListener(listener);
		return view;
	}
}
