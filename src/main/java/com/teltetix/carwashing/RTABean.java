/*
 * Serializable record of one region's lookup requirements and plate parts, all kept as strings
 * with plain getters and setters and no checks.
 */
package com.teltetix.carwashing;

import java.io.Serializable;

/**
 * 一个可查询违章的地区, 及其查询时需要填的项.
 */
public class RTABean implements Serializable {
	/**
	 * Fixed so that saved or Intent-passed instances stay readable across compatible changes to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;
	/** 地区代码 */
	private String carorg;
	/** 该地区查询对发动机号的要求 */
	private String engineno;
	/** 该地区查询对车架号的要求 */
	private String frameno;
	/** 号码部分 */
	private String lsnum;
	/** 号牌前缀 */
	private String lsprefix;
	/** 省份/城市名 */
	private String province;

	public String getCarorg() {
		return carorg;
	}

	public void setCarorg(String carorg) {
		this.carorg = carorg;
	}

	/**
	 * Returned as stored; nothing here parses it, so any meaning is up to the caller.
	 */
	public String getEngineno() {
		return engineno;
	}

	public void setEngineno(String engineno) {
		this.engineno = engineno;
	}

	public String getFrameno() {
		return frameno;
	}

	public void setFrameno(String frameno) {
		this.frameno = frameno;
	}

	public String getLsnum() {
		return lsnum;
	}

	public void setLsnum(String lsnum) {
		this.lsnum = lsnum;
	}

	public String getLsprefix() {
		return lsprefix;
	}

	public void setLsprefix(String lsprefix) {
		this.lsprefix = lsprefix;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}
}
