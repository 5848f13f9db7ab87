package com.teltetix.helper;

import android.graphics.Bitmap;

/**
 * 缩略图.
 */
public class ImageThumbnail {

	/**
	 * 等比缩放, 使图片的短边等于 minSize.
	 */
	public static Bitmap PicZoomMinSize(Bitmap bitmap, int minSize) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		float scale = (float) minSize / Math.min(width, height);
		int newWidth = Math.round(width * scale);
		int newHeight = Math.round(height * scale);
		return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
	}
}
