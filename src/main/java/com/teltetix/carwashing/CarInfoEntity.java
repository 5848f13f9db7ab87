/*
 * Serializable holder for one vehicle used by the violation lookup, with plain getters and setters
 * and nothing validated or converted. Being Serializable, it can be written to a private file and
 * passed as an Intent extra. All fields are strings, including ids and the is_on flag, so
 * comparisons must be string comparisons.
 */
package com.teltetix.carwashing;

import java.io.Serializable;

/**
 * 违章查询用的一辆车 (common 车辆接口返回的一行). 存到 "wz.s", 也放在 Intent 的 extra 里.
 */
public class CarInfoEntity implements Serializable {
	/**
	 * A fixed serialVersionUID keeps cars already written to disk readable after compatible field
	 * changes; changing it makes old saved cars fail to deserialize, which FileUtils.getObject
	 * then reports as null.
	 */
	private static final long serialVersionUID = 1L;
	/** 车牌号 */
	private String car_id;
	/** 查询城市代码 */
	private String city;
	/** 发动机号 */
	private String engine;
	/** 车辆记录 id */
	private String id;
	/** 号牌种类 */
	private String type;
	/** 用户 id */
	private String user_id;
	/** 车架号 */
	private String vin;
	/** 备注 (接口字段 note) */
	private String mark;
	/** 车型 */
	private String car_type;
	/** 查询城市名 */
	private String city_name;
	/** "1" 为默认车辆 */
	private String is_on;

	public String getCar_id() {
		return car_id;
	}

	public void setCar_id(String car_id) {
		this.car_id = car_id;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getEngine() {
		return engine;
	}

	public void setEngine(String engine) {
		this.engine = engine;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getVin() {
		return vin;
	}

	public void setVin(String vin) {
		this.vin = vin;
	}

	public String getMark() {
		return mark;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public String getCar_type() {
		return car_type;
	}

	public void setCar_type(String car_type) {
		this.car_type = car_type;
	}

	public String getCity_name() {
		return city_name;
	}

	public void setCity_name(String city_name) {
		this.city_name = city_name;
	}

	/**
	 * Returns the raw string, so test it with "1".equals(getIs_on()); a null or any other value is
	 * simply not "1".
	 */
	public String getIs_on() {
		return is_on;
	}

	public void setIs_on(String is_on) {
		this.is_on = is_on;
	}
}
