// Stands in for the Baidu location SDK's com.baidu.location.LocationClientOption: how the client locates.
package com.baidu.location;

public class LocationClientOption {
	boolean openGps;
	String coorType = "gcj02";
	int scanSpan;
	String addrType;
	boolean isNeedAddress;
	boolean needDeviceDirect;
	LocationMode locationMode = LocationMode.Hight_Accuracy;

	public void setOpenGps(boolean openGps) {
		this.openGps = openGps;
	}

	public void setCoorType(String coorType) {
		this.coorType = coorType;
	}

	public void setScanSpan(int scanSpan) {
		this.scanSpan = scanSpan;
	}

	public void setAddrType(String addrType) {
		this.addrType = addrType;
	}

	public void setIsNeedAddress(boolean isNeedAddress) {
		this.isNeedAddress = isNeedAddress;
	}

	public void setNeedDeviceDirect(boolean needDeviceDirect) {
		this.needDeviceDirect = needDeviceDirect;
	}

	public void setLocationMode(LocationMode locationMode) {
		this.locationMode = locationMode;
	}

	// The address (city, province, street) comes only when asked for, in the new way or the old.
	boolean needsAddress() {
		return isNeedAddress || "all".equals(addrType);
	}

	public enum LocationMode {
		Hight_Accuracy
	}
}
