/*
 * Hosts the account fragment in frame_my_count, handles only the back row, and resets the resource
 * configuration to defaults.
 */
package com.teltetix.selfInfo;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;
import com.teltetix.fragment.MyCountFragment;

/**
 * 账户管理: 承载 MyCountFragment (换头像, 改昵称). 页面结果由 fragment 自己的
 * startActivityForResult 收回, 这里不拦截.
 */
public class MyCountActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_count);
		// On recreation the fragment manager restores the fragment itself; adding it again would
		// stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.frame_my_count, new MyCountFragment()).commit();
		}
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
		// This runs on every getResources call, so each lookup rewrites the shared Resources with
		// a default Configuration.
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The StatService onResume/onPause pair marks the start and end of a page visit for
		// statistics.
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
