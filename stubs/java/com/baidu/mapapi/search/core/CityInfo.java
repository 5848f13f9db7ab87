// Stands in for the Baidu search SDK's com.baidu.mapapi.search.core.CityInfo: a city where a keyword has matches.
package com.baidu.mapapi.search.core;

public class CityInfo {
	public String city;
	public int num;
}
