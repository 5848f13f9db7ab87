/*
 * Groups one car's plate parts, region code and record id with its list of WZBean violations, all
 * serializable so the whole result can be stored or sent as one object.
 */
package com.teltetix.carwashing;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 一辆车的违章查询结果. wzList 一开始就是空列表, 从不为 null.
 */
public class WZBaseBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 号牌前缀 */
	private String lsprefix;
	/** 号码 */
	private String lsnum;
	/** 地区代码 */
	private String carorg;
	/** 车辆记录 id */
	private String usercarid;
	/** 违章记录 */
	private ArrayList<WZBean> wzList = new ArrayList<WZBean>();

	public String getLsprefix() {
		return lsprefix;
	}

	public void setLsprefix(String lsprefix) {
		this.lsprefix = lsprefix;
	}

	public String getLsnum() {
		return lsnum;
	}

	public void setLsnum(String lsnum) {
		this.lsnum = lsnum;
	}

	public String getCarorg() {
		return carorg;
	}

	public void setCarorg(String carorg) {
		this.carorg = carorg;
	}

	public String getUsercarid() {
		return usercarid;
	}

	public void setUsercarid(String usercarid) {
		this.usercarid = usercarid;
	}

	public ArrayList<WZBean> getWzList() {
		return wzList;
	}

	/**
	 * Replaces the list reference rather than copying into the existing list, so later changes to
	 * the passed list show up here.
	 */
	public void setWzList(ArrayList<WZBean> wzList) {
		this.wzList = wzList;
	}
}
