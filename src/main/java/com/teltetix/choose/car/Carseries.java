/*
 * Public-field holder for one car series entry with two ids, a series name and a title, all
 * printed by toString.
 */
package com.teltetix.choose.car;

public class Carseries {

	public String cDetailID;
	public String cAllID;
	public String csName;
	public String title;

	@Override
	public String toString() {
		return "Carseries [cDetailID=" + cDetailID + ", cAllID=" + cAllID
				+ ", csName=" + csName + ", title=" + title + "]";
	}

	
}
