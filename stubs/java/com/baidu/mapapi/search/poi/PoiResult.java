// Stands in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiResult: the places found, or the
// other cities where the keyword has matches.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class PoiResult extends SearchResult {
	List<PoiInfo> allPoi;
	List<CityInfo> suggestCityList;

	public List<PoiInfo> getAllPoi() {
		return allPoi;
	}

	public List<CityInfo> getSuggestCityList() {
		return suggestCityList;
	}
}
