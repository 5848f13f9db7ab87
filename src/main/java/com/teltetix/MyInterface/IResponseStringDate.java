/*
 * Callback delivering a single String result to the implementer via getStringResponse.
 */
package com.teltetix.MyInterface;

public interface IResponseStringDate
{

    public void getStringResponse(String result);
}
