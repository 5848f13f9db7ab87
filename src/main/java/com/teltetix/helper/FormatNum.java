package com.teltetix.helper;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期显示用的格式化.
 */
public class FormatNum {

	/**
	 * 补足两位, 如 3 -> "03".
	 */
	public static String format(int num) {
		return num < 10 ? "0" + num : "" + num;
	}

	/**
	 * 当前时间 yyyy-MM-dd HH:mm
	 */
	public static String getSystemTime() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
	}

	/**
	 * 当前日期 yyyy-MM-dd
	 */
	public static String getSystemData() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
