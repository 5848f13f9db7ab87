package com.teltetix.helper;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;

import com.teltetix.carwashing.R;
import com.teltetix.myView.OpenPopuWindow;

import java.io.File;

/**
 * 头像: 拍照或从相册选图, 再裁剪. 拍照和裁剪的结果都写到 <外部存储>/CarWashing/me/temp.jpg,
 * GetIconAndUploadPhoto 从那里读.
 */
public class TakePhotoHelp {

	private static File getTempFile() {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + "/CarWashing/me/");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "temp.jpg");
	}

	/**
	 * 在 anchorId 处弹出 拍照/相册 选择框. 拍照以 takePhotoRequest 返回 (之后再调
	 * startPhotoZoomWithSize 裁剪); 相册选图以 requestCode 返回, 选中的图片 Uri 在返回的 data 里.
	 * 
	 * @param size 裁剪边长, 在随后的 startPhotoZoomWithSize 里用
	 */
	public static void choosePhotoWithPopFragment(int anchorId, final Fragment fragment,
			int size, final int requestCode, final int takePhotoRequest) {
		OpenPopuWindow.openTakePhoto(fragment.getActivity(), anchorId, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				OpenPopuWindow.dismiss();
				switch (v.getId()) {
				case R.id.btn_take_photo:
					Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					camera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(getTempFile()));
					fragment.startActivityForResult(camera, takePhotoRequest);
					break;
				case R.id.btn_pick_photo:
					Intent pick = new Intent(Intent.ACTION_PICK, null);
					pick.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					fragment.startActivityForResult(pick, requestCode);
					break;
				default:
					break;
				}
			}
		});
	}

	/**
	 * 裁剪成 size x size 的正方形, 结果写进 temp.jpg, 以 requestCode 返回 (返回的 data 不带 Uri).
	 * 
	 * @param uri 要裁剪的图片; null 时裁剪刚拍的 temp.jpg
	 */
	public static void startPhotoZoomWithSize(Fragment fragment, int size, int requestCode, Uri uri) {
		Uri output = Uri.fromFile(getTempFile());
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri != null ? uri : output, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", size);
		intent.putExtra("outputY", size);
		intent.putExtra("scale", true);
		intent.putExtra("return-data", false);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
		intent.putExtra("outputFormat", "JPEG");
		fragment.startActivityForResult(intent, requestCode);
	}
}
