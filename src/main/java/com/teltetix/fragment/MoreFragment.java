/*
 * Builds the settings list of a "more" screen, switches push notifications, opens detail screens,
 * checks for app updates and logs the user out. onCreateView reads the stored notification choice
 * and the version entries from local config, builds one map per row from the parallel flag arrays
 * and hands the list to MoreAdapter. The adapter returns each ToggleButton it binds, so the row-0
 * switch can update its map, the push service and the stored preference together. Logout goes
 * through a confirmation popup and a server call, then clears shared static session state on the
 * UI thread and notifies the host through returnTrueOrFalse.
 */
package com.teltetix.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.baidu.android.pushservice.PushManager;
import com.baidu.autoupdatesdk.BDAutoUpdateSDK;
import com.baidu.autoupdatesdk.UICheckUpdateCallback;
import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.IReturnTrueOrFalse;
import com.teltetix.MyInterface.IToggleButtonListenner;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.MoreAdapter;
import com.teltetix.carwashing.FileUtils;
import com.teltetix.carwashing.R;
import com.teltetix.choose.car.OpenLocalConfig;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.HttpClientHelper;
import com.teltetix.helper.PushUtils;
import com.teltetix.helper.ResetListViewCount;
import com.teltetix.helper.StartLoadImage;
import com.teltetix.helper.StaticData;
import com.teltetix.more.AboutActivity;
import com.teltetix.more.GetJobActivity;
import com.teltetix.more.ServiceRangeActivity;
import com.teltetix.more.YourHeartenActivity;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.OpenPopuWindow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Row clicks arrive through onItemClick, because this fragment registers itself as the ListView's
 * item listener.
 */
public class MoreFragment extends Fragment implements AdapterView.OnItemClickListener {
	/**
	 * Row labels. A row's index here is its ListView position, which is also the tag the adapter
	 * puts on the row's ToggleButton.
	 */
	private String[] title = {
		"接收通知",
		"洗车员入驻",
		"服务范围",
		"给我们鼓励",
		"关于我们"};
	/**
	 * Per-row "true"/"false" flags, copied into each row map under the same key name; only indices
	 * below title.length, which is five, are copied.
	 */
	private String[] right = {"false","true","true","true","true","true"};
	/**
	 * check[0] is replaced with the stored notification choice before the row maps are built.
	 */
	private String[] check = {"true","false","false","false","false","false"};
	private String[] show = {"true","false","false","false","false","false"};
	/**
	 * updataIcon and updataVersion are set to "true" at index 5 when isNewer finds a newer
	 * version.
	 */
	private String[] updataIcon = {"false","false","false","false","false","false"};
	private String[] updataVersion = {"false","false","false","false","false","false"};
	private ListView listView_more;
	/**
	 * Row maps behind moreAdapter; the toggle listener edits them in place and then calls
	 * notifyDataSetChanged.
	 */
	private List<Map<String, String>> list;
	/**
	 * Version entries from OpenLocalConfig, each read for "key", "version", "downlink" and
	 * "updataMesg". It is only assigned in onCreateView, so checkUpdate needs the view to have
	 * been created first.
	 */
	private List<Map<String, String>> version;
	private MoreAdapter moreAdapter;
	private Button button_exit_login;
	/**
	 * Called with true once logout has cleared the session; the call is not null-checked, so
	 * setReturnTrueOrFalse must run before any logout.
	 */
	private IReturnTrueOrFalse returnTrueOrFalse;
	private String versionName,updataAddress,updataMesg;
	public void setReturnTrueOrFalse(IReturnTrueOrFalse returnTrueOrFalse) {
		this.returnTrueOrFalse = returnTrueOrFalse;
	}
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more, null);
		version = OpenLocalConfig.openVersion(getActivity());
		list = new ArrayList<Map<String,String>>();
		button_exit_login= (Button) view.findViewById(R.id.button_exit_login);
		listView_more = (ListView) view.findViewById(R.id.listView_more);
		// Called with a key name to read the stored notification choice; an empty result becomes
		// "true", so notifications start out on.
		String checks = StaticData.getsharedPreferencesInfo(getActivity(), "login", "check", null, null);
		if (checks.equals("")) {
			checks = "true";
		}
		check[0] = checks;
		
		// If several entries have key "3", the last one wins. If none match, versionName stays
		// null and no update is offered.
		for (int i = 0; i < version.size(); i++) {
			if (version.get(i).get("key").equals("3")){
				versionName = version.get(i).get("version");
				updataAddress = version.get(i).get("downlink");
				updataMesg = version.get(i).get("updataMesg");
			}
		}
		// The installed versionName is compared with the configured one; for example "1.10"
		// against an installed "1.9" counts as newer.
		PackageManager manager = getActivity().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			String versions = info.versionName;
			if (isNewer(versionName, versions)) {
				updataIcon[5] = "true";
				updataVersion[5] = "true";
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Builds one map per title, so the list has exactly title.length rows.
		for (int i = 0; i < title.length; i++) {
			Map<String,String> map = new HashMap<String, String>();
			map.put("title", title[i]);
			map.put("right", right[i]);
			map.put("check", check[i]);
			map.put("show", show[i]);
			map.put("updataIcon", updataIcon[i]);
			map.put("updataVersion", updataVersion[i]);
			list.add(map);
		}
		moreAdapter = new MoreAdapter(list, getActivity(), R.layout.more_item);
		listView_more.setAdapter(moreAdapter);
		// The adapter passes in each ToggleButton it binds; only the one tagged 0 gets a listener,
		// because only that row switches notifications.
		moreAdapter.setToggleButtonListenner(new IToggleButtonListenner() {
			@Override
			public void exposeToggleButton(final ToggleButton toggleButton) {
				int position = (Integer) toggleButton.getTag();
				if (position == 0) {
					toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
						@Override
						public void onCheckedChanged(CompoundButton buttonView,
								boolean isChecked) {
							// Checked: mark the row, redraw, start the push service with the
							// manifest's api_key value and store "true". Unchecked does the
							// reverse with stopWork and "false".
							if (toggleButton.isChecked()) {
								list.get(0).put("check", "true");
								moreAdapter.notifyDataSetChanged();
								PushManager.startWork(getActivity(), 0,
										PushUtils.getMetaValue(getActivity(), "api_key"));
								StaticData.getsharedPreferencesInfo(getActivity(),
										"login", null,new String[]{"check"},
										new String[]{"true"});
							}else {
								list.get(0).put("check", "false");
								PushManager.stopWork(getActivity());
								moreAdapter.notifyDataSetChanged();
								StaticData.getsharedPreferencesInfo(getActivity(), "login", null, new String[]{"check"},
										new String[]{"false"});
							}
						}
					});
				}
			}
		});
		
		ResetListViewCount.setListViewHeightBasedOnChildren(listView_more);
		listView_more.setOnItemClickListener(this);
		button_exit_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.button_exit_login:
					// Confirmation popup; its listener acts only on textView_ok, so any other view
					// in the popup does nothing.
					OpenPopuWindow.exit_login(getActivity() ,R.id.button_exit_login, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							switch (v.getId()) {
							case R.id.textView_ok:
								OpenPopuWindow.dismiss();
								// Sends an empty pushInfo with client "1" on a background thread.
								// Local session data is cleared only when a non-null response
								// arrives, so a failed call leaves the user logged in.
								StaticData.callAPIWithThread(APIUtils.REPOTR_PUSHINFO, new String[]{"pushInfo","client"}, new String[]{"","1"}, new OnCallApiForResponse() {
									@Override
									public void getResponse(String response) {
										if (response != null) {
											Log.i("StaticData.selfInfo", StaticData.selfInfo+"--");
											// Overwrites the object saved under "wz.s" with null.
											FileUtils.saveObject(getActivity(), "wz.s", null);
											// The view and session clearing is posted to the
											// button so it runs on the UI thread.
											button_exit_login.post(new Runnable() {
												@Override
												public void run() {
													// Blanks the stored account id, token and nickname.
													// selfInfo is cleared and then set to null, so
													// onResume hides the logout button from then on.
													StaticData.getsharedPreferencesInfo(getActivity(), "login", null,
															new String[]{"accountId","token","nickName"},new String[]{"","","",});
													StaticData.isReLogin = false;
													StaticData.selfInfo.clear();
													StaticData.selfInfo = null;
													StartLoadImage.clearAll();
													HttpClientHelper.cookieStore = null;
													button_exit_login.setVisibility(View.INVISIBLE);
													// MainActivity hands over this listener where it
													// creates the fragment.
													returnTrueOrFalse.returnBoolean(true);
												}
											});
											// Runs before the posted Runnable, so selfInfo may
											// still be non-null when this is logged.
											Log.i("StaticData.selfInfo", StaticData.selfInfo+"-gg-");
										}
									}
								});
								break;
							default:
								break;
							}
						}
					},"你确定要退出登录账号？");
					break;

				default:
					break;
				}
			}
		});
		return view;
	}
	@Override
	public void onResume() {
		// The logout button is visible only while selfInfo exists and holds a userId; a null map
		// or a missing id hides it.
		if (StaticData.selfInfo!=null) {
			if (StaticData.selfInfo.get("userId")!=null) {
				button_exit_login.setVisibility(View.VISIBLE);
			}else {
				button_exit_login.setVisibility(View.INVISIBLE);
			}
		}else {
			button_exit_login.setVisibility(View.INVISIBLE);
		}
		super.onResume();
		// Paired with StatService.onPause in onPause, so that page statistics cover the visible
		// period.
		StatService.onResume(this);
	}
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	/**
	 * Compares dotted versions part by part as numbers, so "1.10" is above "1.9" and "1.2.3" is
	 * read; a missing or unreadable version is not newer.
	 */
	private static boolean isNewer(String latest, String current) {
		if (latest == null || current == null) {
			return false;
		}
		String[] latestParts = latest.split("\\.");
		String[] currentParts = current.split("\\.");
		try {
			// Runs to the longer version; missing parts count as 0, so "1.2" against "1.2.0" is
			// equal and returns false, while "2.0" against "1.9.9" returns true at the first part.
			for (int i = 0; i < Math.max(latestParts.length, currentParts.length); i++) {
				int latestPart = i < latestParts.length ? Integer.parseInt(latestParts[i].trim()) : 0;
				int currentPart = i < currentParts.length ? Integer.parseInt(currentParts[i].trim()) : 0;
				if (latestPart != currentPart) {
					return latestPart > currentPart;
				}
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return false;
	}
	public void checkUpdate1() {
		// Hands the check and its dialogs to the Baidu auto-update SDK; the callback's
		// onCheckComplete is empty.
		BDAutoUpdateSDK.uiUpdateAction(getActivity(), new MyUICheckUpdateCallback());
	}
	/**
	 * Manual update check with the same version comparison as onCreateView. On confirm it downloads
	 * the apk from updataAddress.
	 */
	public void checkUpdate(final Activity context,int id) {
		// Re-reads the key "3" entry so updataAddress matches the version being offered.
		for (int i = 0; i < version.size(); i++) {
			if (version.get(i).get("key").equals("3")){
				versionName = version.get(i).get("version");
				updataAddress = version.get(i).get("downlink");
				updataMesg = version.get(i).get("updataMesg");
			}
		}
		PackageManager manager = getActivity().getPackageManager();
		PackageInfo info;
		try {
			info = manager.getPackageInfo(getActivity().getPackageName(), 0);
			String versions = info.versionName;
			if (isNewer(versionName, versions)) {
				// On tv_updata the popup closes and StaticData.orderService downloads the apk from
				// updataAddress.
				OpenPopuWindow.checkUpdata(context,id,new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						switch (v.getId()) {
						case R.id.tv_updata:
							OpenPopuWindow.dismiss();
							StaticData.orderService.loadApk(updataAddress);
							break;
						default:
							break;
						}
					}
				},"目前有新版本，是否更新？");
			}else {
					// Shown when the version is not newer, and also when versionName is missing or
					// cannot be parsed.
					MyDialogToast.showMessage(getActivity(), "您当前已为最新版本");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	private class MyUICheckUpdateCallback implements UICheckUpdateCallback{
		@Override
		public void onCheckComplete() {
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Positions 1 to 4 open detail activities and 0, the toggle row, has no click action.
		// Position 5 sets StaticData.updata to 1 and starts the SDK update check.
		switch (position) {
		case 1:
			intent.setClass(getActivity(), GetJobActivity.class);
			startActivity(intent);
			break;
		case 2:
			intent.setClass(getActivity(), ServiceRangeActivity.class);
			startActivity(intent);
			break;
		case 3:
			intent.setClass(getActivity(), YourHeartenActivity.class);
			startActivity(intent);
			break;
		case 4:
			intent.setClass(getActivity(), AboutActivity.class);
			startActivity(intent);
			break;
		case 5:
			StaticData.updata = 1;
			checkUpdate1();
			break;
			
		default:
			break;
		}
	}
	@Override
	public void onStop() {
		super.onStop();
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
