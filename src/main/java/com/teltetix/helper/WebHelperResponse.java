/*
 * Holds one HTTP call's reply text, success and error flags, and message.
 */
package com.teltetix.helper;

public class WebHelperResponse {
	public String ResponseText;
	public boolean IsOk;
	public boolean IsError;
	public String ErrMsg;
	
	public WebHelperResponse() {
		ResponseText = "";
		IsOk = false;
		IsError = false;
		ErrMsg = "";
	}
}
