/*
 * Callback delivering one result String to the implementer via returnUploadResponseUrl.
 */
package com.teltetix.MyInterface;

public interface IUploadImageHelper
{

    public void returnUploadResponseUrl(String result);
    
}
