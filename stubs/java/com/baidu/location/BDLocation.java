// Stands in for the Baidu location SDK's com.baidu.location.BDLocation: one fix.
package com.baidu.location;

public class BDLocation {
	double latitude, longitude;
	float radius;
	String city, province, addrStr;

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public String getCity() {
		return city;
	}

	public String getProvince() {
		return province;
	}

	public String getAddrStr() {
		return addrStr;
	}
}
