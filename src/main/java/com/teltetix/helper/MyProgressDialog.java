package com.teltetix.helper;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载中的等待框：转圈加一行提示文字，由调用者 show()/hide()/dismiss()。
 */
public class MyProgressDialog extends ProgressDialog {

	public MyProgressDialog(Context context, String message) {
		super(context);
		setMessage(message);
	}
}
