package com.teltetix.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送用的小工具: 当前定位城市, 标签拆分, 读 manifest 里的 meta-data.
 */
public class PushUtils {
	/**
	 * 定位得到的城市名.
	 */
	public static String city;

	/**
	 * 读 application 的 meta-data (如 api_key), 没有时返回 null.
	 */
	public static String getMetaValue(Context context, String metaKey) {
		String apiKey = null;
		try {
			ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metaData = ai.metaData;
			if (metaData != null) {
				apiKey = metaData.getString(metaKey);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return apiKey;
	}

	/**
	 * 把以逗号分开的标签文字拆成标签列表, 空的去掉.
	 */
	public static List<String> getTagsList(String originalText) {
		List<String> tags = new ArrayList<String>();
		for (String tag : originalText.split(",")) {
			if (tag.trim().length() > 0) {
				tags.add(tag.trim());
			}
		}
		return tags;
	}
}
