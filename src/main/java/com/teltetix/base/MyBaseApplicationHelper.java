/*
 * Caches a few user settings in fields and mirrors every setter write to the default
 * SharedPreferences, so getters read memory while the values survive restarts. setApplication must
 * be called first: it stores the application context and loads each value from preferences. Until
 * then preferences is null, so setters would throw a NullPointerException, and getters return the
 * field initial values.
 */
package com.teltetix.base;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.teltetix.helper.FormatNum;

public class MyBaseApplicationHelper {

	/**
	 * Eager singleton, which gets a context only when setApplication is called on this instance.
	 */
	private static final MyBaseApplicationHelper instance = new MyBaseApplicationHelper();
	Context context;

	/**
	 * Preference key names, each paired with the cached field declared below it.
	 */
	private String BDPUSHID = "bd_pushid";
	private String bdpush_id = "";

	private String HOMECITYID = "home_cityId";
	private String home_cityId = "";

	private String HOMECITYNAME = "home_cityName";
	private String home_cityName = "";

	private String ISCANSHARE = "is_canshare";
	private boolean isCanShare;

	private String WZREFRESHTIME = "wzRefreshTime";
	private String wzRefreshTime;

	public static MyBaseApplicationHelper getInstance() {
		return instance;
	}

	private SharedPreferences preferences;

	public void setApplication(Application application) {
		this.context = application.getApplicationContext();
		initApplicationParam();
	}

	public Context getContext() {
		return context;
	}

	public String getBdpush_id() {
		return bdpush_id;
	}

	public void setBdpush_id(String bdpush_id) {
		this.bdpush_id = bdpush_id;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(BDPUSHID, bdpush_id);
		// commit writes synchronously, so each setter blocks its calling thread until the write
		// finishes.
		edit.commit();
	}

	public String getHome_cityId() {
		return home_cityId;
	}

	public void setHome_cityId(String home_cityId) {
		this.home_cityId = home_cityId;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(HOMECITYID, home_cityId);
		edit.commit();
	}

	public String getHome_cityName() {
		return home_cityName;
	}

	public void setHome_cityName(String home_cityName) {
		this.home_cityName = home_cityName;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(HOMECITYNAME, home_cityName);
		edit.commit();
	}

	public void setCanShare(boolean isCanShare) {
		this.isCanShare = isCanShare;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putBoolean(ISCANSHARE, isCanShare);
		edit.commit();
	}

	public boolean isCanShare() {
		return isCanShare;
	}

	public void setWzRefreshTime(String wzRefreshTime) {
		this.wzRefreshTime = wzRefreshTime;
		SharedPreferences.Editor edit = preferences.edit();
		edit.putString(WZREFRESHTIME, wzRefreshTime);
		edit.commit();
	}

	public String getWzRefreshTime() {
		return wzRefreshTime;
	}

	public void initApplicationParam() {
		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		bdpush_id = preferences.getString(BDPUSHID, "");
		home_cityId = preferences.getString(HOMECITYID, "");
		home_cityName = preferences.getString(HOMECITYNAME, "");
		// Missing values load as empty strings, or false for the share flag.
		isCanShare = preferences.getBoolean(ISCANSHARE, false);
		// When nothing has been saved, the value FormatNum.getSystemTime returns at load time is
		// used.
		wzRefreshTime = preferences.getString(WZREFRESHTIME,
				FormatNum.getSystemTime());
	}

}
