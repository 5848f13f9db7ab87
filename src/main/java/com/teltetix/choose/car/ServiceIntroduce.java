/*
 * Plain holder for one service row; OpenLocalConfig.openService sets its public fields directly
 * from the first six tokens of a line, and the accessors and toString expose the same fields.
 */
package com.teltetix.choose.car;

/**
 * 服务介绍
 *
 */
public class ServiceIntroduce {
	
	/**
	 * Every field, both prices included, holds the raw token text; nothing here parses or checks
	 * numbers, so callers must convert as needed.
	 */
	public String serviceId;
	public String serviceName;
	public String serviceOldPrice;
	public String servicePrice;
	public String servicePhoto;
	public String serviceDescribe;
	public String getServiceId() {
		return serviceId;
	}
	public void setServiceId(String serviceId) {
		this.serviceId = serviceId;
	}
	public String getServiceName() {
		return serviceName;
	}
	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}
	public String getServiceOldPrice() {
		return serviceOldPrice;
	}
	public void setServiceOldPrice(String serviceOldPrice) {
		this.serviceOldPrice = serviceOldPrice;
	}
	public String getServicePrice() {
		return servicePrice;
	}
	public void setServicePrice(String servicePrice) {
		this.servicePrice = servicePrice;
	}
	public String getServicePhoto() {
		return servicePhoto;
	}
	public void setServicePhoto(String servicePhoto) {
		this.servicePhoto = servicePhoto;
	}
	public String getServiceDescribe() {
		return serviceDescribe;
	}
	public void setServiceDescribe(String serviceDescribe) {
		this.serviceDescribe = serviceDescribe;
	}
	/**
	 * Lists all six fields in declaration order, which helps when logging parsed rows.
	 */
	@Override
	public String toString() {
		return "ServiceIntroduce [serviceId=" + serviceId + ", serviceName="
				+ serviceName + ", serviceOldPrice=" + serviceOldPrice
				+ ", servicePrice=" + servicePrice + ", servicePhoto="
				+ servicePhoto + ", serviceDescribe=" + serviceDescribe + "]";
	}

}
