package com.teltetix.handle;

import com.teltetix.choose.car.CarModel;

import java.util.Comparator;

/**
 * 按首字母排品牌: A..Z 在前, "#" 排最后; 同一字母的保持原来的先后.
 */
public class PinyinComparator implements Comparator<CarModel> {

	@Override
	public int compare(CarModel o1, CarModel o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			return Boolean.compare(other1, other2);
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
