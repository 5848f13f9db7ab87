package com.teltetix.helper;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 登记起来的 Activity, 以便在别处一起关掉.
 */
public class CloseActivityClass {
	public static List<Activity> activityList = new ArrayList<Activity>();
}
