package com.lzy.okhttputils.cookie.store;

import android.content.Context;
import android.content.SharedPreferences;

import com.lzy.okhttputils.OkHttpUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * Stand-in for the okhttputils library's cookie store: an okhttp3 cookie jar that keeps the cookies
 * servers set and writes them to SharedPreferences, so they outlive the process. Made after
 * OkHttpUtils.init, whose application it uses.
 */
public class PersistentCookieStore implements CookieJar {
	private static final String PREFS = "okhttputils_cookie";

	private final SharedPreferences prefs;
	/** "host;name" to cookie */
	private final Map<String, Cookie> cookies = new LinkedHashMap<String, Cookie>();

	public PersistentCookieStore() {
		prefs = OkHttpUtils.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
			String host = entry.getKey().substring(0, entry.getKey().indexOf(';'));
			Cookie cookie = Cookie.parse(HttpUrl.get("http://" + host + "/"), (String) entry.getValue());
			if (cookie != null) {
				cookies.put(entry.getKey(), cookie);
			}
		}
	}

	@Override
	public synchronized void saveFromResponse(HttpUrl url, List<Cookie> received) {
		SharedPreferences.Editor editor = prefs.edit();
		for (Cookie cookie : received) {
			String key = cookie.domain() + ";" + cookie.name();
			cookies.put(key, cookie);
			editor.putString(key, cookie.toString());
		}
		editor.apply();
	}

	@Override
	public synchronized List<Cookie> loadForRequest(HttpUrl url) {
		List<Cookie> matching = new ArrayList<Cookie>();
		SharedPreferences.Editor editor = prefs.edit();
		for (Iterator<Map.Entry<String, Cookie>> it = cookies.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, Cookie> entry = it.next();
			if (entry.getValue().expiresAt() < System.currentTimeMillis()) {
				it.remove();
				editor.remove(entry.getKey());
			} else if (entry.getValue().matches(url)) {
				matching.add(entry.getValue());
			}
		}
		editor.apply();
		return matching;
	}
}
