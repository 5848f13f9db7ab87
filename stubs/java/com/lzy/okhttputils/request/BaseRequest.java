package com.lzy.okhttputils.request;

import android.util.Log;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils library's request builder shared by get and post: url, tag, params,
 * and execute, which runs the request in the background and hands the outcome to the callback on
 * the main thread.
 */
public abstract class BaseRequest<R extends BaseRequest<R>> {
	protected final String url;
	protected Object tag;
	/** Each key keeps its values in order. */
	protected final Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();

	BaseRequest(String url) {
		this.url = url;
	}

	@SuppressWarnings("unchecked")
	public R tag(Object tag) {
		this.tag = tag;
		return (R) this;
	}

	/**
	 * isReplace (true when not given) replaces the key's earlier values, false adds one more. A
	 * null value is sent as an empty one.
	 */
	@SuppressWarnings("unchecked")
	public R params(String key, String value, boolean... isReplace) {
		List<String> values = params.get(key);
		if (values == null || isReplace.length == 0 || isReplace[0]) {
			values = new ArrayList<String>();
			params.put(key, values);
		}
		values.add(value == null ? "" : value);
		return (R) this;
	}

	public R params(String key, int value, boolean... isReplace) {
		return params(key, String.valueOf(value), isReplace);
	}

	/** The okhttp3 request with url, params and tag. */
	protected abstract Request generateRequest();

	public <T> void execute(final AbsCallback<T> callback) {
		final OkHttpUtils utils = OkHttpUtils.getInstance();
		Request request = generateRequest();
		if (utils.getDebugTag() != null) {
			Log.d(utils.getDebugTag(), request.method() + " " + request.url() + " " + params);
		}
		callback.onBefore(this);
		utils.getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				error(call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				try {
					if (!response.isSuccessful()) {
						error(call, response, new IOException("服务器错误：" + response.code()));
						return;
					}
					final T t = callback.parseNetworkResponse(response);
					utils.runOnMainThread(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(t, call, response);
							callback.onAfter(t, null);
						}
					});
				} catch (Exception e) {
					error(call, response, e);
				} finally {
					response.close();
				}
			}

			private void error(final Call call, final Response response, final Exception e) {
				utils.runOnMainThread(new Runnable() {
					@Override
					public void run() {
						callback.onError(call, response, e);
						callback.onAfter(null, e);
					}
				});
			}
		});
	}
}
