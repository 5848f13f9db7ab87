package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils library's callback base. Order for one request: onBefore on the
 * caller's thread, parseNetworkResponse on a background thread for a 2xx reply, then on the main
 * thread onSuccess, or onError (transport failure, non-2xx status, failed parse), then onAfter.
 */
public abstract class AbsCallback<T> {

	public void onBefore(BaseRequest<?> request) {
	}

	/** Turns a 2xx reply into T; a thrown exception goes to onError. */
	public abstract T parseNetworkResponse(Response response) throws Exception;

	public abstract void onSuccess(T t, Call call, Response response);

	/** response is null when no reply came; e is never null. */
	public void onError(Call call, Response response, Exception e) {
	}

	/** t is null after an error, e after a success. */
	public void onAfter(T t, Exception e) {
	}
}
