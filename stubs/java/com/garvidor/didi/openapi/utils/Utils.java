package com.garvidor.didi.openapi.utils;

import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * Stand-in for the DiDi ride SDK's Utils: the two helpers HttpClient2 calls.
 */
public class Utils {

	/** Follows "didi.sdk" in the User-Agent: the Android release the SDK runs on. */
	public static String getUserAgentSuffix() {
		return "/android " + Build.VERSION.RELEASE;
	}

	/** Form-encodes the params as a UTF-8 "k=v&k2=v2" body. */
	public static String buildFormBody(Map<String, String> params) {
		StringBuilder body = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (body.length() > 0) {
					body.append('&');
				}
				body.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new AssertionError(e);
		}
		return body.toString();
	}
}
