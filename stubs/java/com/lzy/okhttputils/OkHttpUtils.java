package com.lzy.okhttputils;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import java.util.concurrent.TimeUnit;

import okhttp3.CookieJar;
import okhttp3.OkHttpClient;

/**
 * Stand-in for the okhttputils library's entry point, handing on to okhttp3: one configured client,
 * get/post request builders, and callbacks delivered on the main thread.
 */
public class OkHttpUtils {
	private static OkHttpUtils instance;
	private static Application context;

	private final OkHttpClient.Builder builder = new OkHttpClient.Builder();
	private OkHttpClient client;
	private String debugTag;
	private CacheMode cacheMode = CacheMode.NO_CACHE;
	/**
	 * Stored but never read: every request here goes to the network, which is what the library
	 * itself does under NO_CACHE, the only mode this stub defines.
	 */
	private long cacheTime;

	public static void init(Application app) {
		context = app;
	}

	public static Context getContext() {
		return context;
	}

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return new GetRequest(url);
	}

	public static PostRequest post(String url) {
		return new PostRequest(url);
	}

	/** Logs every request under this tag. */
	public OkHttpUtils debug(String tag) {
		debugTag = tag;
		return this;
	}

	public String getDebugTag() {
		return debugTag;
	}

	public OkHttpUtils setConnectTimeout(long milliseconds) {
		builder.connectTimeout(milliseconds, TimeUnit.MILLISECONDS);
		return changed();
	}

	public OkHttpUtils setReadTimeOut(long milliseconds) {
		builder.readTimeout(milliseconds, TimeUnit.MILLISECONDS);
		return changed();
	}

	public OkHttpUtils setWriteTimeOut(long milliseconds) {
		builder.writeTimeout(milliseconds, TimeUnit.MILLISECONDS);
		return changed();
	}

	/** The app asks for NO_CACHE: every request goes to the network. */
	public OkHttpUtils setCacheMode(CacheMode cacheMode) {
		this.cacheMode = cacheMode;
		return this;
	}

	public OkHttpUtils setCacheTime(long cacheTime) {
		this.cacheTime = cacheTime;
		return this;
	}

	public OkHttpUtils setCookieStore(CookieJar cookieStore) {
		builder.cookieJar(cookieStore);
		return changed();
	}

	public synchronized OkHttpClient getOkHttpClient() {
		if (client == null) {
			client = builder.build();
		}
		return client;
	}

	/** Runs the callback work on the main thread. */
	public void runOnMainThread(Runnable work) {
		new Handler(Looper.getMainLooper()).post(work);
	}

	private synchronized OkHttpUtils changed() {
		client = null;
		return this;
	}
}
