/*
 * Wraps JsonCallback so a progress dialog, built only when showDialog is true, is shown in
 * onBefore and dismissed in onAfter, which receives both the result and any exception.
 */
package com.teltetix.callback;

import android.app.Activity;

import com.lzy.okhttputils.request.BaseRequest;
import com.teltetix.helper.MyProgressDialog;

/**
 * 同 JsonCallback，showDialog 为 true 时请求期间显示“正在加载中…”的等待框。
 */
public abstract class DialogCallback<T> extends JsonCallback<T> {

	private MyProgressDialog dialog;

	public DialogCallback(Activity activity, Class<T> clazz, boolean showDialog) {
		super(clazz);
		if (showDialog) {
			dialog = new MyProgressDialog(activity, "正在加载中…");
		}
	}

	@Override
	public void onBefore(BaseRequest<?> request) {
		super.onBefore(request);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onAfter(T t, Exception e) {
		super.onAfter(t, e);
		// Dismiss only a dialog that is still on screen.
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
