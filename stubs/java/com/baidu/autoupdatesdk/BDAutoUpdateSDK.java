// Stands in for the Baidu auto-update SDK's com.baidu.autoupdatesdk.BDAutoUpdateSDK: the check finds no
// update, so no dialog is shown, and the callback hears that the check is done, on the main thread.
package com.baidu.autoupdatesdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BDAutoUpdateSDK {
	public static void uiUpdateAction(Context context, final UICheckUpdateCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				callback.onCheckComplete();
			}
		});
	}
}
