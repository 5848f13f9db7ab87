// Stands in for the Baidu location SDK's com.baidu.location.LocationClient, the device's position. As a
// phone needs a while to locate, its first fix comes a second after start; it reports, on the main
// thread, the position the system properties baidu.location.latitude, .longitude, .city, .province and
// .address give (by default the first place of the place list, see com.baidu.mapapi.search.core.Places),
// then again every scan span (1000 ms or more) until stopped.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
	/** ms from start to the first fix */
	private static final int FIRST_FIX = 1000;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable report = new Runnable() {
		public void run() {
			BDLocation location = locate();
			for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
				if (started) {
					listener.onReceiveLocation(location);
				}
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.postDelayed(report, FIRST_FIX);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(report);
	}

	private BDLocation locate() {
		Places.Place home = Places.all().get(0);
		BDLocation location = new BDLocation();
		location.latitude = Double.parseDouble(System.getProperty("baidu.location.latitude", String.valueOf(home.latitude)));
		location.longitude = Double.parseDouble(System.getProperty("baidu.location.longitude", String.valueOf(home.longitude)));
		if (option.needsAddress()) {
			location.city = System.getProperty("baidu.location.city", home.city);
			location.province = System.getProperty("baidu.location.province", home.province);
			location.addrStr = System.getProperty("baidu.location.address", home.address);
		}
		return location;
	}
}
