/*
 * Callback delivering an error description String to the implementer via getErrorInfo.
 */
package com.teltetix.MyInterface;

public interface MyErrorListenner
{
	
    public void getErrorInfo(String info);
}
