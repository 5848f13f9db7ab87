package com.teltetix.callback;

import com.google.gson.Gson;
import com.lzy.okhttputils.callback.AbsCallback;

import okhttp3.Response;

/**
 * 把整个返回的 JSON 用 Gson 解析成 T；不管其中 code 是多少都回调 onSuccess，由调用者自己判断。
 * 返回为空或不是合法 JSON 时回调 onError。
 */
public abstract class JsonCallback<T> extends AbsCallback<T> {

	private Class<T> clazz;

	public JsonCallback(Class<T> clazz) {
		this.clazz = clazz;
	}

	@Override
	public T parseNetworkResponse(Response response) throws Exception {
		// Gson returns null for an empty body. The throw below turns that into onError instead of
		// onSuccess.
		T t = new Gson().fromJson(response.body().charStream(), clazz);
		if (t == null) {
			throw new IllegalStateException("服务器返回数据为空");
		}
		return t;
	}
}
