// Stands in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult. Nothing asks for a
// place's details, so none is ever made.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

public class PoiDetailResult extends SearchResult {
	String name;
	String address;

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}
}
