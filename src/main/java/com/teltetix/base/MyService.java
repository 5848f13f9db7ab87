/*
 * Bound service that starts APK downloads, restarts them from failed-download notifications and
 * polls whether stored orders have been paid. loadApk records the URL and runs a DownLoadTask into
 * APK_DIR. Tapping a failure notification broadcasts DOWNLOAD_RECEIVED_ACTION with the URL and
 * directory. DownLoadReceiver then restarts the task only when those match this service's last
 * request. Clients reach the instance through LocalBinder.
 */
package com.teltetix.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Binder;
import android.os.IBinder;

import com.teltetix.MyInterface.IReturnTrueOrFalse;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.SDkSavaHelper;
import com.teltetix.helper.StaticData;

import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class MyService extends Service {
	public static final String DOWNLOAD_RECEIVED_ACTION = "com.centanet.liandong.DOWNLOAD_RECEIVED_ACTION";

	private IBinder binder = new LocalBinder();

	private List<Map<String, String>> version;
	private List<Object> listAll;

	private String versionName;
	private String updataAddress;
	private String updataMesg;
	private int times = 0;

	private static final String APK_DIR = "/sdcard/CarWashing/me/";
	private String downloadUrl;
	private DownLoadReceiver downLoadReceiver;

	@Override
	public void onCreate() {
		super.onCreate();
		downLoadReceiver = new DownLoadReceiver();
		IntentFilter filter = new IntentFilter();
		// Registered in onCreate and removed in onDestroy, so retries are handled only while the
		// service exists.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(DOWNLOAD_RECEIVED_ACTION);
		registerReceiver(downLoadReceiver, filter);

		version = OpenLocalConfig.openVersion(getApplicationContext());
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(downLoadReceiver);
		super.onDestroy();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			int type = 0;
			switch (type) {
			case 4:
				stopSelf();
				break;
			default:
				break;
			}
		}
		// START_NOT_STICKY: after the system kills the service it is not recreated unless new
		// start intents are pending.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		public MyService getService() {
			return MyService.this;
		}
	}

	/**
	 * 接收通知栏status点击之后的回调
	 */
	public class DownLoadReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (DOWNLOAD_RECEIVED_ACTION.equals(intent.getAction())) {
				String[] params = intent.getStringArrayExtra(UpdateNotificationHelper.PARAMS);
				// For example, after loadApk("u") only the params ["u", APK_DIR] restart a
				// download; any other pair is ignored.
				if (isOwnDownload(params)) {
					new DownLoadTask(context).execute(params);
				}
			}

		}

	}

	public void loadApk(String apkUrl) {
		downloadUrl = apkUrl;
		new DownLoadTask(getApplicationContext()).execute(apkUrl, APK_DIR);
	}

	/**
	 * Requires exactly two parameters, URL then directory, matching those of the latest loadApk
	 * call.
	 */
	private boolean isOwnDownload(String[] params) {
		return params != null && params.length == 2 && downloadUrl != null
				&& downloadUrl.equals(params[0]) && APK_DIR.equals(params[1]);
	}

	// 查询订单号是否付款成功
	public void queryOrderWithOrderId(final Context context, final IReturnTrueOrFalse result) {
		// Pending order ids are read from "order.bin"; nothing is scheduled when the list is
		// missing or empty.
		listAll = (List<Object>) SDkSavaHelper.getListDate("order.bin", MyService.this);
		if (listAll == null || listAll.size() == 0) {
			return;
		}

		times = 0;
		final Timer timer = new Timer();
		// First run after 1 s, then every 5 s; the timer stops when every order is confirmed or on
		// the 11th run, when times reaches 11, about 51 s after the start.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// times is a field, so a new call resets the count seen by any earlier timer still
				// running.
				times = times + 1;
				for (int i = 0; i < listAll.size(); i++) {
					String response = StaticData.callAPI("", new String[] { "orderId" },
							new String[] { listAll.get(i).toString() });
					if (response != null) {
						// The i-- keeps the element shifted into index i from being skipped; the
						// shortened list is saved and result is told true once per confirmed
						// order.
						listAll.remove(i--);
						SDkSavaHelper.writeListDate("order.bin", context, listAll);
						result.returnBoolean(true);
					}
				}

				if (listAll.size() == 0) {
					timer.cancel();
				}
				if (times > 10) {
					timer.cancel();
				}
			}
		}, 1000, 5000);

	}
}
