package com.ta.utdid2.android.utils;

/**
 * Stand-in for the string helper of the utdid2 library: the member the app calls.
 */
public class StringUtils {

	/** True for null and for "". */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}
}
