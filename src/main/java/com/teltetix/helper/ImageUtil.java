package com.teltetix.helper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

/**
 * 读取大图时先按 2 的幂缩小采样, 省内存.
 */
public class ImageUtil {

	/**
	 * 从 data (不为 null 时) 或 path 解码图片, 采样缩小到短边不小于 minSize 为止, 再旋转
	 * degrees 度.
	 * 
	 * @param filter 旋转时是否做平滑过滤
	 * @return 解码失败时 null
	 */
	public static Bitmap getResizedImage(String path, byte[] data, int minSize, boolean filter,
			int degrees) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		decode(path, data, options);
		int shortSide = Math.min(options.outWidth, options.outHeight);
		int sampleSize = 1;
		while (shortSide / (sampleSize * 2) >= minSize) {
			sampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sampleSize;
		Bitmap bitmap = decode(path, data, options);
		if (bitmap == null || degrees % 360 == 0) {
			return bitmap;
		}
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix,
				filter);
	}

	private static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		if (data != null) {
			return BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return BitmapFactory.decodeFile(path, options);
	}
}
