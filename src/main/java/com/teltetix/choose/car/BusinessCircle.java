/*
 * Holds one business-circle record, linked to an area through areaId, with an address and a
 * bounding box given by four coordinate limits. Every value is a string with plain getters and
 * setters.
 */
package com.teltetix.choose.car;

public class BusinessCircle {
	public String businessId;
	public String areaId;
	public String businessAddress;
	/**
	 * The four bounds are kept as unparsed strings. Nothing here checks that xmin is below xmax or
	 * ymin below ymax, so callers must parse and compare them themselves.
	 */
	public String coordinate_xmin;
	public String coordinate_xmax;
	public String coordinate_ymin;
	public String coordinate_ymax;

	public String getBusinessId() {
		return businessId;
	}

	public void setBusinessId(String businessId) {
		this.businessId = businessId;
	}

	public String getAreaId() {
		return areaId;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public String getBusinessAddress() {
		return businessAddress;
	}

	public void setBusinessAddress(String businessAddress) {
		this.businessAddress = businessAddress;
	}

	public String getCoordinate_xmin() {
		return coordinate_xmin;
	}

	public void setCoordinate_xmin(String coordinate_xmin) {
		this.coordinate_xmin = coordinate_xmin;
	}

	public String getCoordinate_xmax() {
		return coordinate_xmax;
	}

	public void setCoordinate_xmax(String coordinate_xmax) {
		this.coordinate_xmax = coordinate_xmax;
	}

	public String getCoordinate_ymin() {
		return coordinate_ymin;
	}

	public void setCoordinate_ymin(String coordinate_ymin) {
		this.coordinate_ymin = coordinate_ymin;
	}

	public String getCoordinate_ymax() {
		return coordinate_ymax;
	}

	public void setCoordinate_ymax(String coordinate_ymax) {
		this.coordinate_ymax = coordinate_ymax;
	}

	/**
	 * Lists every field, which makes it usable for logging.
	 */
	@Override
	public String toString() {
		return "BusinessCircle [businessId=" + businessId + ", areaId="
				+ areaId + ", businessAddress=" + businessAddress
				+ ", coordinate_xmin=" + coordinate_xmin + ", coordinate_xmax="
				+ coordinate_xmax + ", coordinate_ymin=" + coordinate_ymin
				+ ", coordinate_ymax=" + coordinate_ymax + "]";
	}

}
