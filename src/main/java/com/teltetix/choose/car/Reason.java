/*
 * Plain holder for one line of recruitmentFocus.txt as built by OpenLocalConfig.openReason: an ID
 * and a message, with accessors and a toString listing both.
 */
package com.teltetix.choose.car;

/**
 * 招聘重点理由
 *
 */
public class Reason {
	
	public String reasonId;
	public String reasonMesg;
	
	public String getReasonId() {
		return reasonId;
	}
	public void setReasonId(String reasonId) {
		this.reasonId = reasonId;
	}
	public String getReasonMesg() {
		return reasonMesg;
	}
	public void setReasonMesg(String reasonMesg) {
		this.reasonMesg = reasonMesg;
	}
	@Override
	public String toString() {
		return "Reason [reasonId=" + reasonId + ", reasonMesg=" + reasonMesg
				+ "]";
	}
	

}
