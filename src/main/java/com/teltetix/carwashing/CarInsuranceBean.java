/*
 * Holds the insurance form as plain Strings so that CarInsuranceActivity can serialize it to
 * "carInsurance.s" and restore it on its next start. The activity sets every field in checkInput
 * before saving and reads them back in initView; on a freshly created bean every field is null.
 */
package com.teltetix.carwashing;

import java.io.Serializable;

/**
 * Stays Serializable for FileUtils.saveObject and getObject; renaming or retyping fields can stop
 * previously saved files from loading, and the activity then falls back to an empty bean.
 */
public class CarInsuranceBean implements Serializable{
	/** 车牌号 */
	private String carNum;
	/** 车架号 */
	private String carCheJia;
	/** 发动机号 */
	private String carMachine;
	/** 品牌型号 */
	private String carBrand;
	/** 车辆首次日期 */
	private String carFirstTime;
	/** 车辆发证日期 */
	private String carSendTime;
	/** 姓名 */
	private String name;
	/** 身份证号 */
	private String cardNum;
	/** 手机号 */
	private String phone;
	/**
	 * The value includes the one-character province prefix followed by the typed plate number.
	 */
	public String getCarNum() {
		return carNum;
	}
	public void setCarNum(String carNum) {
		this.carNum = carNum;
	}
	public String getCarCheJia() {
		return carCheJia;
	}
	public void setCarCheJia(String carCheJia) {
		this.carCheJia = carCheJia;
	}
	public String getCarMachine() {
		return carMachine;
	}
	public void setCarMachine(String carMachine) {
		this.carMachine = carMachine;
	}
	public String getCarBrand() {
		return carBrand;
	}
	public void setCarBrand(String carBrand) {
		this.carBrand = carBrand;
	}
	public String getCarFirstTime() {
		return carFirstTime;
	}
	/**
	 * Stored as shown in the form; selectTime later splits it on "-", so it must stay
	 * year-month-day text.
	 */
	public void setCarFirstTime(String carFirstTime) {
		this.carFirstTime = carFirstTime;
	}
	public String getCarSendTime() {
		return carSendTime;
	}
	public void setCarSendTime(String carSendTime) {
		this.carSendTime = carSendTime;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getCardNum() {
		return cardNum;
	}
	/**
	 * Holds the ID number that getMoney sends as c_model.
	 */
	public void setCardNum(String cardNum) {
		this.cardNum = cardNum;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	
}
