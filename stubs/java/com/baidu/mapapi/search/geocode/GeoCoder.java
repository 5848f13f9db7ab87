// Stands in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCoder, answering from the place
// list (see core.Places): geocode finds the place whose address the query holds (or whose address and
// name hold the query) in the given city; reverse geocode gives the nearest place and the places of its
// city around the point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class GeoCoder {
	private static final int NEARBY = 10;
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		final GeoCodeResult result = new GeoCodeResult();
		String query = option.address == null ? "" : option.address.replaceAll("\\s", "");
		boolean anyCity = option.city == null || option.city.isEmpty();
		for (Places.Place place : Places.all()) {
			if (!query.isEmpty() && (anyCity || Places.inCity(place, option.city))
					&& (query.contains(place.address) || (place.address + place.name).contains(query))) {
				result.error = SearchResult.ERRORNO.NO_ERROR;
				result.location = place.location();
				break;
			}
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult();
		if (option.location != null && !Places.all().isEmpty()) {
			List<Places.Place> near = Places.byDistance(option.location);
			Places.Place nearest = near.get(0);
			result.error = SearchResult.ERRORNO.NO_ERROR;
			result.location = option.location;
			result.address = nearest.address;
			result.addressDetail = new ReverseGeoCodeResult.AddressComponent();
			result.addressDetail.city = nearest.city;
			result.poiList = new ArrayList<PoiInfo>();
			for (Places.Place place : near) {
				if (place.city.equals(nearest.city) && result.poiList.size() < NEARBY) {
					result.poiList.add(place.toPoiInfo());
				}
			}
		}
		Places.post(new Runnable() {
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
	}
}
