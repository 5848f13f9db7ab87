/*
 * A started service that keeps a connectivity receiver registered from onCreate until onDestroy.
 * It shows a toast whenever a connectivity change leaves no connected active network. Nothing can
 * bind to it, because onBind returns null.
 */
package com.teltetix.base;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;
import android.widget.Toast;

/**
 * 监听网络连接的变化, 断网时提示用户.
 */
public class NetworkStateService extends Service {

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
				ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo info = connectivityManager.getActiveNetworkInfo();
				// A null NetworkInfo means there is no active network at all. A non-null one that
				// is not connected, such as one still connecting, also counts as offline.
				if (info == null || !info.isConnected()) {
					Toast.makeText(getApplicationContext(), "当前网络不可用，请检查网络设置",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// This registration is paired with the unregisterReceiver in onDestroy, so the receiver
		// lives exactly as long as the service.
		registerReceiver(mReceiver, filter);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mReceiver);
	}
}
