/*
 * Hands the response body to onSuccess as a raw string and, unless showDialog is false, shows a
 * loading dialog from onBefore until onAfter dismisses it; the one-argument constructor passes
 * true.
 */
package com.teltetix.callback;

import android.app.Activity;

import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.request.BaseRequest;
import com.teltetix.helper.MyProgressDialog;

import okhttp3.Response;

/**
 * 把返回的内容原样作为字符串交给 onSuccess；默认请求期间显示“正在加载中…”的等待框，
 * showDialog 为 false 时不显示。
 */
public abstract class StringDialogCallback extends AbsCallback<String> {

	private MyProgressDialog dialog;

	public StringDialogCallback(Activity activity) {
		this(activity, true);
	}

	public StringDialogCallback(Activity activity, boolean showDialog) {
		if (showDialog) {
			dialog = new MyProgressDialog(activity, "正在加载中…");
		}
	}

	@Override
	public String parseNetworkResponse(Response response) throws Exception {
		// string() reads the whole body into memory, and an OkHttp body can be read only once, so
		// no other step may consume it.
		return response.body().string();
	}

	@Override
	public void onBefore(BaseRequest<?> request) {
		super.onBefore(request);
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	public void onAfter(String s, Exception e) {
		super.onAfter(s, e);
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
