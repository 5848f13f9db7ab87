// Stands in for Baidu Mobile Statistics' com.baidu.mobstat.StatService: it keeps its settings and records
// the pages shown and left, and sends nothing anywhere.
package com.baidu.mobstat;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class StatService {
	private static int sessionTimeOut, on, logSenderDelayed, sendInterval;
	private static SendStrategyEnum sendStrategy;
	private static boolean debugOn;
	private static final List<String> pages = new ArrayList<String>();

	public static void setSessionTimeOut(int seconds) {
		sessionTimeOut = seconds;
	}

	public static void setOn(Context context, int exceptionLog) {
		on = exceptionLog;
	}

	public static void setLogSenderDelayed(int seconds) {
		logSenderDelayed = seconds;
	}

	public static void setSendLogStrategy(Context context, SendStrategyEnum strategy, int interval) {
		sendStrategy = strategy;
		sendInterval = interval;
	}

	public static void setDebugOn(boolean on) {
		debugOn = on;
	}

	// Activities pass themselves, and so do the app's support Fragments.
	public static synchronized void onResume(Object page) {
		pages.add("resume " + page.getClass().getName());
	}

	public static synchronized void onPause(Object page) {
		pages.add("pause " + page.getClass().getName());
	}
}
