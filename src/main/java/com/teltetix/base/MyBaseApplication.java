/*
 * Sets up the process on creation: it publishes itself as a static instance and loads persisted
 * settings through a MyBaseApplicationHelper. It then configures the shared Universal Image Loader
 * and registers a connectivity receiver that shows a message when no network is active. After that
 * it installs the crash handler, starts JPush and configures OkHttpUtils. It also holds lazily
 * built default image display options and an in-memory first-pay flag.
 */
package com.teltetix.base;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.jpush.android.api.JPushInterface;

import com.teltetix.myView.MyDialogToast;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.cookie.store.PersistentCookieStore;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.L;

public class MyBaseApplication extends Application {

	/**
	 * Assigned in onCreate, so static access through it holds the running application only after
	 * creation.
	 */
	public static MyBaseApplication myApp;
	/**
	 * 图片加载
	 */
	public static ImageLoader imageloader;

	/**
	 * Each connectivity broadcast re-checks whether any network is active.
	 */
	private BroadcastReceiver netWorkReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			checkNetWork();
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		myApp = this;
		// A new helper is built here rather than using MyBaseApplicationHelper.getInstance(), so
		// values read through this field live in a separate object, though both use the same
		// default preferences.
		helper = new MyBaseApplicationHelper();
		helper.setApplication(myApp);
		// Must be assigned before initImageLoader, which calls init on this static field.
		imageloader = ImageLoader.getInstance();
		initImageLoader(getApplicationContext());

		IntentFilter iFilter = new IntentFilter();
		// Registered at runtime on the application, so it receives connectivity changes while the
		// process runs.
		iFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		registerReceiver(netWorkReceiver, iFilter);

		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());

		// 初始化JPush
		JPushInterface.setDebugMode(false);
		JPushInterface.init(this);

		JPushInterface.requestPermission(this);

		initHttp();

	}

	private void initHttp() {
		OkHttpUtils.init(this);
		// Each timeout is 60 * 1000 ms = 60 s; caching is off, and cookies are kept in a
		// persistent store so sessions survive restarts.
		try {
			// 3个参数的时间和模式可以修改
			OkHttpUtils.getInstance().debug("OkHttpUtils")
					.setConnectTimeout(60 * 1000).setReadTimeOut(60 * 1000)
					.setWriteTimeOut(60 * 1000).setCacheMode(CacheMode.NO_CACHE)
					.setCacheTime(-1L).setCookieStore(new PersistentCookieStore());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 功能:初始化图片加载器的配置
	 * 
	 * @param context
	 */
	public static void initImageLoader(Context context) {
		// This configuration tuning is custom. You can tune every option, you
		// may tune some of them,
		// or you can create default configuration by
		// ImageLoaderConfiguration.createDefault(this);
		// method.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context).threadPoolSize(3).threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.diskCacheFileNameGenerator(new Md5FileNameGenerator())
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				.memoryCache(new WeakMemoryCache()).diskCacheSize(100 * 1024 * 1024)
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.imageDownloader(new BaseImageDownloader(context, 5 * 1000, 5 * 1000))
				// connectTimeout (5 s), readTimeout (5 s)超时时间
				.build();
		// The config above uses 3 lower-priority threads, LIFO order so the latest requested image
		// loads first, and a 100 MB disk cache with MD5 file names. The second memoryCache call
		// replaces the first, leaving a weak-reference cache.
		L.writeLogs(false);
		// Initialize ImageLoader with configuration.
		imageloader.init(config);
	}

	public void checkNetWork() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Only the absence of any active network shows the message.
		if (networkInfo == null) {
			MyDialogToast.showMessage(getApplicationContext(), "链接网络失败!");
		}
	}

	public MyBaseApplicationHelper helper;

	public static MyBaseApplication getInstence() {
		if (myApp == null) {
			myApp = new MyBaseApplication();
		}

		return myApp;
	}

	public DisplayImageOptions options;

	public DisplayImageOptions getOptions() {
		// Built on the first call and reused; RGB_565 uses 2 bytes per pixel, and EXACTLY scales
		// decoded images to the target size.
		if (options == null) {
			options = new DisplayImageOptions.Builder().cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565)
					.imageScaleType(ImageScaleType.EXACTLY).cacheOnDisc(true).build();
		}

		return options;
	}

	public void setOptions(DisplayImageOptions options) {
		this.options = options;
	}

	/**
	 * Held only in memory, so it is false again each time the process starts.
	 */
	private boolean isFirstPay = false;

	// 下面是全局变量
	public void setFirstPay(boolean isFirstPay) {
		this.isFirstPay = isFirstPay;
	}

	public boolean isFirstPay() {
		return isFirstPay;
	}
}
