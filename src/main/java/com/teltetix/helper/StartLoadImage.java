package com.teltetix.helper;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * 网络图片加载. 用的是 MyBaseApplication 初始化过的同一个 ImageLoader 单例, 显示参数与
 * MyBaseApplication.getOptions() 相同 (RGB_565, EXACTLY), 另加占位图和缓存开关.
 */
public class StartLoadImage {

	/**
	 * 显示 url 的图片; 加载中、地址为空或失败时显示 defaultRes (0 表示不显示占位图).
	 * 
	 * @param cacheInMemory 是否缓存到内存
	 * @param cacheOnDisk 是否缓存到磁盘
	 */
	public static void disPlay(String url, ImageView imageView, int defaultRes,
			boolean cacheInMemory, boolean cacheOnDisk) {
		ImageLoader.getInstance().displayImage(url, imageView,
				getOptions(defaultRes, cacheInMemory, cacheOnDisk));
	}

	/**
	 * 同上, 内存和磁盘都缓存.
	 */
	public static void disPlay(String url, ImageView imageView, int defaultRes) {
		disPlay(url, imageView, defaultRes, true, true);
	}

	/**
	 * 只加载不显示, 结果交给 listener.
	 */
	public static void loadImage(String url, ImageLoadingListener listener) {
		ImageLoader.getInstance().loadImage(url, getOptions(0, true, true), listener);
	}

	/**
	 * 清掉内存和磁盘里缓存的图片 (退出登录时).
	 */
	public static void clearAll() {
		ImageLoader.getInstance().clearMemoryCache();
		ImageLoader.getInstance().clearDiskCache();
	}

	private static DisplayImageOptions getOptions(int defaultRes, boolean cacheInMemory,
			boolean cacheOnDisk) {
		return new DisplayImageOptions.Builder().showImageOnLoading(defaultRes)
				.showImageForEmptyUri(defaultRes).showImageOnFail(defaultRes)
				.cacheInMemory(cacheInMemory).cacheOnDisk(cacheOnDisk)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.EXACTLY).build();
	}
}
