/*
 * Holds one area record: its id, the id of the city it belongs to and its address text, in public
 * fields with getters and setters.
 */
package com.teltetix.choose.car;

public class Areas {
	public String AreaId;
	public String cityId;
	public String AreaAdress;

	public String getAreaId() {
		return AreaId;
	}

	public void setAreaId(String areaId) {
		AreaId = areaId;
	}

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	public String getAreaAdress() {
		return AreaAdress;
	}

	public void setAreaAdress(String areaAdress) {
		AreaAdress = areaAdress;
	}

	@Override
	public String toString() {
		return "Areas [AreaId=" + AreaId + ", cityId=" + cityId
				+ ", AreaAdress=" + AreaAdress + "]";
	}

}
