// Stands in for JPush's cn.jpush.android.api.JPushInterface: no push service is reached. init makes this
// install's registration id once and keeps it in the app's preferences; before that the id is "".
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class JPushInterface {
	private static final String PREFS = "jpush", ID = "registration_id";
	private static boolean debugMode;
	private static BasicPushNotificationBuilder defaultBuilder;

	public static void setDebugMode(boolean debug) {
		debugMode = debug;
	}

	public static void init(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		if (!prefs.contains(ID)) {
			prefs.edit().putString(ID, UUID.randomUUID().toString().replace("-", "")).apply();
		}
	}

	// Notifications need no runtime permission from the user here.
	public static void requestPermission(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(ID, "");
	}

	public static void setDefaultPushNotificationBuilder(BasicPushNotificationBuilder builder) {
		defaultBuilder = builder;
	}
}
