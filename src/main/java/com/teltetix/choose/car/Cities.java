package com.teltetix.choose.car;

/**
 * city.txt 的一行: 城市 id, 城市名 (与定位得到的城市名相同, 如 "上海市"), 推送标签.
 */
public class Cities {
	/**
	 * cityName keeps its suffix, e.g. "上海市", in the same form that location returns.
	 */
	public String cityId;
	public String cityName;
	public String cityTag;

	public String getCityId() {
		return cityId;
	}

	public String getCityName() {
		return cityName;
	}

	public String getCityTag() {
		return cityTag;
	}
}
