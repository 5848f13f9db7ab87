/*
 * Shows the appraisals of the user held in StaticData.otherInfo as a list that loads one page at a
 * time. loadAppraise sends the current index and page size to the GETEVA API. Its callback parses
 * the "allEva" array into row maps. It then posts to the list view both the footer update and the
 * step that appends the rows and refreshes the adapter. Each footer-button click moves index
 * forward by one page and calls loadAppraise again.
 */
package com.teltetix.washmember;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.adapter.AllAppraiseAdatper;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WashMemberAllAppraiseActivity extends Activity {
	/**
	 * Backing list shared with the adapter; rows are appended to it only inside a runnable posted
	 * to the list view, never directly from the API callback.
	 */
	private List<Map<String, Object>> list;
	private ListView lv_showAllAppraise;
	private LinearLayout linear_empty;
	private AllAppraiseAdatper allAppraiseAdatper;
	/**
	 * Offset of the next page requested; it starts at 0 and grows by number on each footer click,
	 * so requests go 0, 20, 40 and so on.
	 */
	private int index = 0;
	/**
	 * Page size sent to the API and also compared with the returned count to decide whether the
	 * footer button stays.
	 */
	private int number = 20;
	private String userId;
	private String smallIcon;
	private View footView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_appraise);
		list = new ArrayList<Map<String, Object>>();
		lv_showAllAppraise = (ListView) findViewById(R.id.lv_showAllAppraise);
		linear_empty = (LinearLayout) findViewById(R.id.linear_empty);
		allAppraiseAdatper = new AllAppraiseAdatper(list, this);
		lv_showAllAppraise.setAdapter(allAppraiseAdatper);
		userId = StaticData.otherInfo.get("userId").toString();
		smallIcon = StaticData.otherInfo.get("smallIcon").toString();
		// Inflated once so that this same instance can be removed and re-added on every page load.
		footView = LayoutInflater.from(this).inflate(R.layout.item_footview, null);
		loadAppraise();
	}
	public  void onClick(View view){
		switch(view.getId())
		{
		case R.id.iv_showappraise_back:

			finish();

			break;
		case R.id.btn_footView:
			// Example: after the first page (index 0), a click requests rows starting at 20.
			index += number;
			loadAppraise();
			break;
		}
	}
	public void loadAppraise(){
		StaticData.callAPIWithThread(APIUtils.GETEVA,
				new String[] { "userId","index","number" }, new String[] { userId, String.valueOf(index),String.valueOf(number) },
				new OnCallApiForResponse() {
					@Override
					public void getResponse(String responseString) {
						if (responseString != null) {
							// Collects this page's rows outside the shared list, so the list is
							// only changed by the posted runnable.
							final List<Map<String, Object>> page = new ArrayList<Map<String, Object>>();
							try {
								JSONObject jsonObject = new JSONObject(responseString);
								final JSONArray jsonArray = jsonObject
										.getJSONArray("allEva");
								lv_showAllAppraise.post(new Runnable() {
									@Override
									public void run() {
										// A full page means more may follow, so show the footer button
										if (jsonArray.length() == number) {
											// Removing first keeps the footer from being added
											// twice when several full pages arrive in a row.
											lv_showAllAppraise.removeFooterView(footView);
											lv_showAllAppraise.addFooterView(footView);
										}else {
											lv_showAllAppraise.removeFooterView(footView);
										}
									}
								});
								// A missing key in any entry throws a JSONException; page then
								// keeps only the rows parsed before that entry.
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsObject = jsonArray
											.getJSONObject(i);
									final String evaluationId = jsObject.get(
											"evaluationId").toString();
									final String orderId = jsObject.get(
											"orderId").toString();
									String washerId = jsObject.get("washerId")
											.toString();
									final String platformId = jsObject.get(
											"platformId").toString();
									String headIcon = jsObject.get("headIcon")
											.toString();
									String stars = jsObject.get("stars")
											.toString();
									final String content = jsObject.get(
											"content").toString();
									final String evaluationTime = jsObject
											.get("evaluationTime").toString();
									final Map<String, Object> map = new HashMap<String, Object>();
									map.put("evaluationId", evaluationId);
									map.put("orderId", orderId);
									map.put("washerId", washerId);
									map.put("platformId", platformId);
									map.put("headIcon", headIcon);
									map.put("stars", stars);
									map.put("content", content);
									map.put("evaluationTime", evaluationTime);
									// Rows are gathered here; the runnable that notifies the
									// adapter adds them to its list on the UI thread.
									page.add(map);
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Runs in finally so that rows parsed before a JSON error are
								// still shown and the empty view is still updated.
								lv_showAllAppraise.post(new Runnable() {
									@Override
									public void run() {
										list.addAll(page);
										// Checks every page loaded so far, so an empty later page
										// does not bring the empty view back.
										if (list.size() == 0) {
											linear_empty
													.setVisibility(View.VISIBLE);
										} else {
											linear_empty
													.setVisibility(View.GONE);
										}
										allAppraiseAdatper
												.notifyDataSetChanged();
									}
								});
							}
						}else {
							// Without a response string nothing is appended; the empty view still
							// reflects whatever rows were already loaded.
							lv_showAllAppraise.post(new Runnable() {
							
							@Override
							public void run() {
									if (list.size() == 0) {
										linear_empty
												.setVisibility(View.VISIBLE);
									} else {
										linear_empty
												.setVisibility(View.GONE);
									}
									allAppraiseAdatper
											.notifyDataSetChanged();
								}
							});
						}
					}
				});
	}
	// Always hand out resources with the default configuration
	@Override
	public Resources getResources() {
		// Resetting to defaults on every call makes settings such as font scale revert each time
		// resources are requested.
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}
	@Override  
    protected void onResume() {  
        super.onResume();  
        // Paired with StatService.onPause in onPause so the statistics library can measure time
        // spent on this screen.
        StatService.onResume(this); 
        
    }  
    @Override  
    protected void onPause() {  
        super.onPause();  
        StatService.onPause(this);  
    }
}
