package com.teltetix.carwashing;

import android.content.Context;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 按名字把对象序列化到应用私有文件, 或读回来. 存 null 等于清掉.
 */
public class FileUtils {

	/**
	 * 把 obj (可为 null) 存到名为 name 的文件, 覆盖原来的内容.
	 */
	public static void saveObject(Context context, String name, Object obj) {
		ObjectOutputStream out = null;
		try {
			// MODE_PRIVATE truncates an existing file, so each save fully replaces the previous
			// object.
			out = new ObjectOutputStream(context.openFileOutput(name, Context.MODE_PRIVATE));
			out.writeObject(obj);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (out != null) {
				try {
					// Closing also flushes the object stream. A failure here is ignored.
					out.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 读回 name 存的对象; 没存过、存的是 null 或读不了时返回 null.
	 */
	public static Object getObject(Context context, String name) {
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(context.openFileInput(name));
			return in.readObject();
		} catch (Exception e) {
			// Every failure returns null, including a missing file or a stored class that no
			// longer matches.
			return null;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
