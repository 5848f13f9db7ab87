package com.common.internet;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the FastHttp library, handing on to okhttp3: ajax posts a form (UTF-8), ajaxGet
 * gets; the request runs in the background and the callback comes on the main thread.
 */
public class FastHttp {
	private static final OkHttpClient client = new OkHttpClient();

	public static void ajax(String url, AjaxCallBack callBack) {
		ajax(url, new HashMap<String, String>(), callBack);
	}

	/** A null value is sent as an empty one. */
	public static void ajax(String url, Map<String, String> params, AjaxCallBack callBack) {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			form.add(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		send(new Request.Builder().url(url).post(form.build()).build(), callBack);
	}

	public static void ajaxGet(String url, AjaxCallBack callBack) {
		send(new Request.Builder().url(url).get().build(), callBack);
	}

	private static void send(final Request request, final AjaxCallBack callBack) {
		final String url = request.url().toString();
		client.newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(callBack, new ResponseEntity(url, ResponseEntity.FAILURE, "", e.toString()));
			}

			@Override
			public void onResponse(Call call, Response response) {
				ResponseEntity entity;
				try {
					if (response.isSuccessful()) {
						entity = new ResponseEntity(url, ResponseEntity.SUCCESS, response.body().string(), null);
					} else {
						entity = new ResponseEntity(url, ResponseEntity.FAILURE, "", "HTTP " + response.code());
					}
				} catch (IOException e) {
					entity = new ResponseEntity(url, ResponseEntity.FAILURE, "", e.toString());
				} finally {
					response.close();
				}
				deliver(callBack, entity);
			}
		});
	}

	private static void deliver(final AjaxCallBack callBack, final ResponseEntity entity) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (!callBack.stop()) {
					callBack.callBack(entity);
				}
			}
		});
	}
}
