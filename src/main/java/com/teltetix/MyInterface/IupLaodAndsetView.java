/*
 * Callback passing an upload URL, a path string and a Bitmap together in one call.
 */
package com.teltetix.MyInterface;

import android.graphics.Bitmap;

public interface IupLaodAndsetView
{
	public void getUpLoadUrlAndBitmap(String upLoadUrl, String path, Bitmap smallbitmap);
}
