/*
 * Checks a picture already saved as temp.jpg in a fixed external-storage folder and uploads it
 * along with a reduced copy. A picture too small for the screen gets a toast and nothing more.
 * Otherwise the big file is uploaded first, the small file only after that returns a URL, and both
 * URLs plus the reduced bitmap go to the caller's callback. Static fields let the anonymous
 * callback reach the paths and bitmap.
 */
package com.teltetix.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.teltetix.MyInterface.IUploadImageHelper;
import com.teltetix.MyInterface.IupLaodAndsetView;
import com.teltetix.myView.MyDialogToast;

public class GetIconAndUploadPhoto {
	private static String myLocalUrl;
	private static String BigImagePath, smallImagePath;
	private static String getsmallUrl, getImageUrl;
	private static Bitmap bm;

	public static void setPicToView(Context mContext, int barSize,
			final IupLaodAndsetView iupLaodAndsetView) {
		myLocalUrl = Environment.getExternalStorageDirectory().getPath()
				+ "/CarWashing/me/";

		BigImagePath = myLocalUrl + "temp.jpg";
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Decodes only the header, filling outWidth and outHeight without allocating pixels. If
		// decoding fails both are -1, which lands in the too-small branch.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(BigImagePath, options);
		int width = options.outWidth;
		int height = options.outHeight;
		int size = mContext.getResources().getDisplayMetrics().widthPixels / 3;
		// On a 1080-pixel-wide screen, size is 360, so a 400×300 picture is rejected because its
		// height is below 360.
		if (width < size || height < size) {
			BigImagePath = null;
			MyDialogToast.showToast(mContext, "你选择的图片尺寸太小");
		} else {
			bm = ImageUtil.getResizedImage(BigImagePath, null, barSize, false,
					0);
			bm = ImageThumbnail.PicZoomMinSize(bm, barSize);
			smallImagePath = SDkSavaHelper.savaAsMypicture(bm,
					"tempsmall.jpg", myLocalUrl);
			StaticData.uploadMyPicture(APIUtils.ICON, BigImagePath,
					new IUploadImageHelper() {

						@Override
						public void returnUploadResponseUrl(String imageUrl) {
							if (imageUrl != null) {
								String smallImageUrl = StaticData.uploadFile(
										APIUtils.ICON, smallImagePath);
								if (smallImageUrl != null) {

									// 大图和小图都上传成功后回调
									iupLaodAndsetView.getUpLoadUrlAndBitmap(
											smallImageUrl, imageUrl, bm);
								}
							}
						}
					});
		}
	}
}
