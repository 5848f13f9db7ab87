/*
 * Callback delivering one response string to the implementer via getResponse.
 */
package com.teltetix.MyInterface;

public interface OnCallApiForResponse
{
	public void getResponse(String jsonStr);
}
