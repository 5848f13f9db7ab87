package com.teltetix.helper;

import android.content.Context;
import android.graphics.Bitmap;

import com.teltetix.carwashing.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * 存图片到 SD 卡目录, 以及把列表序列化到应用自己的文件里.
 */
public class SDkSavaHelper {

	/**
	 * 把图片以 JPEG 存为 dir + fileName (dir 以 / 结尾), 返回文件路径; 失败返回 null.
	 */
	public static String savaAsMypicture(Bitmap bitmap, String fileName, String dir) {
		File folder = new File(dir);
		if (!folder.exists()) {
			folder.mkdirs();
		}
		String path = dir + fileName;
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(path);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			return path;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读出 writeListDate 存下的列表; 没有或读不了时返回 null.
	 */
	public static Object getListDate(String fileName, Context context) {
		return FileUtils.getObject(context, fileName);
	}

	/**
	 * 把列表存到应用私有文件 fileName, 覆盖原来的内容.
	 */
	public static void writeListDate(String fileName, Context context, List<Object> list) {
		FileUtils.saveObject(context, fileName, list);
	}
}
