/*
 * Serializable record of a single traffic violation. Every field, including the fine and the
 * points, is kept as a string, so sums or comparisons need explicit parsing.
 */
package com.teltetix.carwashing;

import java.io.Serializable;

/**
 * 一条违章记录.
 */
public class WZBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 地点 */
	private String address;
	/** 违章内容 */
	private String content;
	/** 违章代码 */
	private String legalnum;
	/** 罚款金额 */
	private String price;
	/** 扣分 */
	private String score;
	/** 时间 */
	private String time;

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getLegalnum() {
		return legalnum;
	}

	public void setLegalnum(String legalnum) {
		this.legalnum = legalnum;
	}

	/**
	 * Returns the fine as text; parse it before adding amounts across records, since concatenating
	 * "100" and "50" gives "10050", not 150.
	 */
	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
