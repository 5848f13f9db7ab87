package com.garvidor.didi.openapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * Plain stand-in for the DiDi ride SDK's web page: instead of the ride service's page it shows what
 * the page was asked for, the registered app, the map type and the params, one line each.
 */
public class DiDiWebActivity extends Activity {

	static final String EXTRA_PARAMS = "params";

	public static void showDDPage(Activity activity, HashMap<String, String> params) {
		Intent intent = new Intent(activity, DiDiWebActivity.class);
		intent.putExtra(EXTRA_PARAMS, params);
		activity.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("滴滴出行");
		LinearLayout lines = new LinearLayout(this);
		lines.setOrientation(LinearLayout.VERTICAL);
		addLine(lines, "appid = " + DIOpenSDK.appId);
		addLine(lines, "map sdk type = " + DIOpenSDK.mapLocationType);
		@SuppressWarnings("unchecked")
		Map<String, String> params = (Map<String, String>) getIntent().getSerializableExtra(EXTRA_PARAMS);
		if (params != null) {
			for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
				addLine(lines, entry.getKey() + " = " + entry.getValue());
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(lines);
		setContentView(scroll);
	}

	private void addLine(LinearLayout lines, String text) {
		TextView line = new TextView(this);
		line.setText(text);
		lines.addView(line);
	}
}
