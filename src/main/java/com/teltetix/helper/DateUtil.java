package com.teltetix.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 时间格式化. 参数都是秒.
 */
public class DateUtil {

	/**
	 * 当前时间戳, 毫秒.
	 */
	public static String getTimeStamp() {
		return String.valueOf(System.currentTimeMillis());
	}

	/**
	 * 秒 -> yyyy-MM-dd
	 */
	public static String getDateToStrings(long time) {
		return format("yyyy-MM-dd", time);
	}

	/**
	 * 秒 -> yyyyMMddHHmmss (14 位, 可以当数字比较先后)
	 */
	public static String getDateToString(long time) {
		return format("yyyyMMddHHmmss", time);
	}

	/**
	 * 秒 -> yyyy年MM月dd日 HH:mm
	 */
	public static String getDateToText(long time) {
		return format("yyyy年MM月dd日 HH:mm", time);
	}

	/**
	 * 现在的时间, 给列表的 "最后更新" 用.
	 */
	public static String nowTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	private static String format(String pattern, long time) {
		return new SimpleDateFormat(pattern).format(new Date(time * 1000));
	}
}
