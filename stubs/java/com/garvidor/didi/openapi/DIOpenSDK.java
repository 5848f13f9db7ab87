package com.garvidor.didi.openapi;

import android.content.Context;

/**
 * Plain stand-in for the DiDi ride SDK's entry point: it keeps the app's registration and map type,
 * and talks to no service.
 */
public class DIOpenSDK {

	/** Coordinate systems the ride page can be given. */
	public enum MapLocationType {
		BAIDU
	}

	static String appId;
	static String secret;
	static MapLocationType mapLocationType;

	public static void registerApp(Context context, String appId, String secret) {
		DIOpenSDK.appId = appId;
		DIOpenSDK.secret = secret;
	}

	public static void setMapSdkType(MapLocationType type) {
		mapLocationType = type;
	}
}
