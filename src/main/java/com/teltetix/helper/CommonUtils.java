package com.teltetix.helper;

import android.os.SystemClock;

public class CommonUtils {
	private static long lastClickTime;

	/**
	 * 距上一次点击不到 500 毫秒时返回 true (这次点击应丢掉).
	 */
	public static boolean isFastDoubleClick() {
		long time = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && time - lastClickTime < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
