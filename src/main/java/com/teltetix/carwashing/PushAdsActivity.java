/*
 * Loads an ad or promotion page into a WebView. The URL comes straight from extra "params", or,
 * when that is absent, is looked up by matching extra "type" in the local advertising list. With
 * neither extra, nothing is loaded.
 */
package com.teltetix.carwashing;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.teltetix.choose.car.OpenLocalConfig;

import java.util.List;
import java.util.Map;

/**
 * 广告/推广活动页: 显示 extra "params" 的网址; 只给了 extra "type" 时 (RecommendFragment 的推广活动),
 * 显示 advertising.txt 里第一条同 type 的 params 网址.
 */
public class PushAdsActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_push_ads);
		((TextView) findViewById(R.id.textView_title)).setText(R.string.more_ads_title);
		WebView webView = (WebView) findViewById(R.id.webView_ads);
		// 页面里的链接也在本页打开
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("params");
		String type = getIntent().getStringExtra("type");
		if (url == null && type != null) {
			List<Map<String, Object>> list = OpenLocalConfig.openAdvertising(this);
			for (int i = 0; i < list.size(); i++) {
				// The comparison is exact and case-sensitive, and the first matching entry wins,
				// so later entries with the same type are ignored.
				if (list.get(i).get("type").equals(type)) {
					url = list.get(i).get("params").toString();
					break;
				}
			}
		}
		// Still null when no entry matched, leaving the page blank.
		if (url != null) {
			webView.loadUrl(url);
		}
	}

	public void btnOnclick(View v) {
		switch (v.getId()) {
		case R.id.linear_back:
			finish();
			break;
		default:
			break;
		}
	}
}
