// Stands in for the Baidu map SDK's com.baidu.mapapi.map.MapPoi: a point of interest tapped on the map.
// The placeholder map shows no points of interest, so none is ever tapped.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	private String name;
	private LatLng position;

	public String getName() {
		return name;
	}

	public LatLng getPosition() {
		return position;
	}
}
