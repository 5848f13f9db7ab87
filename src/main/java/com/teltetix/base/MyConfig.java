/*
 * Holds app-wide constants: names of local text files for cities, services, areas, car brands,
 * series and versions, the current platform code, integer channel identifiers, and key and secret
 * strings.
 */
package com.teltetix.base;

public class MyConfig {
	/**
	 * 获取城市列表
	 */
	public static final String CITY = "city.txt";

	/** 当前平台 */
	public static final String NOW_PLATFORM = "3";

	/** 厂商标识 */
	public static final int PE_YYB = 1;
	/**
	 * The identifier values are not consecutive: 1 to 5, 8, 11 and 12.
	 */
	public static final int PE_WDJ = 2;
	public static final int PE_BD = 3;
	public static final int PE_91 = 4;
	public static final int PE_AZ = 5;
	public static final int PE_360 = 8;
	public static final int PE_HW = 11;
	public static final int PE_XM = 12;

	/**
	 * 获取服务项目列表
	 */
	public static final String SERVICE = "service.txt";

	/**
	 * 获取招聘栏目列表
	 */
	public static final String RECRUITMENTFOCUS = "recruitmentFocus.txt";
	/**
	 * 获取广告位
	 */
	public static final String ADVERTISING = "advertising.txt";
	/**
	 * 获取行政区域列表
	 */
	public static final String AREA = "area.txt";

	/**
	 * 获取商圈联动列表
	 */
	public static final String BUSINESSCIRCLE = "businessCircle.txt";
	/**
	 * 获取品牌列表
	 */
	public static final String CARBRANDS = "carbrands.txt";
	/**
	 * 获取品牌列表型号列表
	 */
	public static final String CARSERIES = "carseries.txt";

	/**
	 * 版本
	 */
	public static final String VERSION = "version.txt";

	/**
	 * Not final, unlike the others, so these two can be reassigned at runtime.
	 */
	public static String Appkey = "YOUR_APP_KEY";
	public static String AppSecret = "YOUR_APP_SECRET";
}
