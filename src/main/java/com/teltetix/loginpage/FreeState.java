package com.teltetix.loginpage;

import android.app.Activity;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;

/**
 * 免责声明: 登录页 "同意条款" 链接打开的说明页, 只有标题, 返回和正文.
 */
public class FreeState extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_free_state);
	}

	public void btnOnclick(View view) {
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		}
	}

	@Override
	public Resources getResources() {// 重写getResources方法，不让字体大小跟随系统的变化而变化
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
