package com.teltetix.helper;

/**
 * 文字转数字, 转不了时用给定的默认值.
 */
public class FormartNum {

	public static double toDouble(String value, double defValue) {
		try {
			return Double.parseDouble(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	public static int toInt(String value, int defValue) {
		try {
			return Integer.parseInt(value.trim());
		} catch (Exception e) {
			return defValue;
		}
	}
}
