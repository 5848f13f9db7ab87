// Stands in for the Baidu map SDK's com.baidu.mapapi.map.BitmapDescriptor: an icon, here by its resource id.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
