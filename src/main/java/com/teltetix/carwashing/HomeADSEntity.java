/*
 * One home-page advertisement, all fields strings, serializable so a list of them can be cached to
 * a file.
 */
package com.teltetix.carwashing;

import java.io.Serializable;

/**
 * 首页广告; 整个列表缓存到 "homead".
 */
public class HomeADSEntity implements Serializable {
	/**
	 * Keeping this value fixed lets a cached ad list written earlier still deserialize after
	 * compatible changes.
	 */
	private static final long serialVersionUID = 1L;
	/** 序号 */
	private String id;
	/** 图片地址 */
	private String image;
	/** 类型 */
	private String type;
	/** 参数 (链接等) */
	private String params;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getParams() {
		return params;
	}

	public void setParams(String params) {
		this.params = params;
	}
}
