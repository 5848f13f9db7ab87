// Stands in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSearch, answering from the place
// list (see core.Places): the places of the city whose name or address holds the keyword, a page of ten
// at a time; with none there but some in other cities, AMBIGUOUS_KEYWORD and those cities.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PoiSearch {
	private static final int PAGE = 10;
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void searchInCity(PoiCitySearchOption option) {
		final PoiResult result = new PoiResult();
		List<PoiInfo> found = new ArrayList<PoiInfo>();
		Map<String, CityInfo> elsewhere = new LinkedHashMap<String, CityInfo>();
		String keyword = option.keyword == null ? "" : option.keyword.trim();
		for (Places.Place place : Places.all()) {
			if (keyword.isEmpty() || !(place.name.contains(keyword) || place.address.contains(keyword))) {
				continue;
			}
			if (Places.inCity(place, option.city)) {
				found.add(place.toPoiInfo());
			} else {
				CityInfo city = elsewhere.get(place.city);
				if (city == null) {
					city = new CityInfo();
					city.city = place.city;
					elsewhere.put(place.city, city);
				}
				city.num++;
			}
		}
		int from = option.pageNum * PAGE;
		if (from < found.size()) {
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.allPoi = new ArrayList<PoiInfo>(found.subList(from, Math.min(found.size(), from + PAGE)));
		} else if (found.isEmpty() && !elsewhere.isEmpty()) {
			result.error = SearchResult.ERRORNO.AMBIGUOUS_KEYWORD;
			result.suggestCityList = new ArrayList<CityInfo>(elsewhere.values());
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetPoiResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
