/*
 * Lets the user edit the nickname, checks it locally, then sends it to the server in a MODINFO
 * request. On a non-null response it stores the returned profile, saves the new nickName under the
 * "login" preferences and hands the name back to the caller with result code 5.
 */
package com.teltetix.selfInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.R;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;
import com.teltetix.myView.MyEditText;

public class ChangeNickNameActivity extends Activity{
	
	private MyEditText editText_nickname;
	private String nickName;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_nick_name);
		editText_nickname = (MyEditText)findViewById(R.id.editText_nickname);
	}

	public void btnOnclick(View view){
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		
		case R.id.imageView_book_sure:
			check();
			break;
		}
	}
	
	/**
	 * Result code the caller checks to read the "nickName" extra.
	 */
	private final int RESULT_NICKNAME = 5;
	private void check(){
		nickName = editText_nickname.getText().toString();
		// An empty name is rejected with a toast, and nothing is sent.
		if (nickName.equals("")) {
			MyDialogToast.showToast(this, "名称不可为空");
		}else if (nickName.length() > 7) {
			MyDialogToast.showToast(this, "名称不可超过7个字");
		}else {
			// The "info" parameter is a JSON object built by valuesToJson with the single key
			// nickName.
			StaticData.callAPIWithThread(APIUtils.MODINFO,new String[] {"info" }, new String[] { StaticData.valuesToJson(
					new String[] {"nickName" }, new String[] { nickName })},new OnCallApiForResponse() {
						
						@Override
						public void getResponse(String response) {
							// A null response leaves the screen open without a message.
							if (response != null) {
								StaticData.setSelfInfo(response);
								StaticData.getsharedPreferencesInfo(ChangeNickNameActivity.this,"login", null,new String[]{"nickName"},new String[]{nickName});
								Intent intent = new Intent();
								intent.putExtra("nickName", nickName);
								// The result is set before finish so that the caller receives the
								// name.
								setResult(RESULT_NICKNAME, intent);
								finish();
							}
						}
					});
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
		// 详细统计
		StatService.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 详细统计
		StatService.onPause(this);
	}
}
