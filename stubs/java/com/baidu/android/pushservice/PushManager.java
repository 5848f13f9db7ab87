// Stands in for Baidu Cloud Push's com.baidu.android.pushservice.PushManager: no push service is reached;
// it keeps whether it was started, with which key, and the tags set and deleted.
package com.baidu.android.pushservice;

import android.content.Context;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
	private static boolean working;
	private static int loginType;
	private static String apiKey;
	private static final Set<String> tags = new LinkedHashSet<String>();

	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		working = true;
		PushManager.loginType = loginType;
		PushManager.apiKey = apiKey;
	}

	public static synchronized void stopWork(Context context) {
		working = false;
	}

	public static synchronized void setTags(Context context, List<String> newTags) {
		tags.addAll(newTags);
	}

	public static synchronized void delTags(Context context, List<String> oldTags) {
		tags.removeAll(oldTags);
	}
}
