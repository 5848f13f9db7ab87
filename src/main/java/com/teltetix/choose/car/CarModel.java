package com.teltetix.choose.car;

/**
 * carbrands.txt 的一个品牌: 名称, 品牌 id (放在 imgSrc 里), 排序用的首字母 ("A".."Z" 或 "#").
 */
public class CarModel {
	private String name;
	private String imgSrc;
	/**
	 * sortLetters must be non-empty, because SortAdapter reads its first character.
	 */
	private String sortLetters;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImgSrc() {
		return imgSrc;
	}

	public void setImgSrc(String imgSrc) {
		this.imgSrc = imgSrc;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}
}
