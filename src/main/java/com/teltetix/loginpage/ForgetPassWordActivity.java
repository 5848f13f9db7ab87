package com.teltetix.loginpage;

import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.MyInterface.OnCallApiForResponse;
import com.teltetix.carwashing.R;
import com.teltetix.fragment.RigisterRepalceFragment;
import com.teltetix.helper.APIUtils;
import com.teltetix.helper.StaticData;
import com.teltetix.myView.MyDialogToast;

/**
 * 注册 (extra "state" 1) 和忘记密码 (state 0): 先输入手机号获取短信验证码, 再换上
 * RigisterRepalceFragment 输入验证码和两遍新密码, 提交到注册或找回密码接口. 成功后回到登录页,
 * 用新密码登录.
 */
public class ForgetPassWordActivity extends FragmentActivity {
	private int state;// 1是注册 0是忘记密码
	private TextView textView_forget_title;
	private LinearLayout linear_forget_phone;
	private EditText editText_forget_phone;
	private Button button_forget_sure;
	private RigisterRepalceFragment fragment;
	private int seconds = 0;// 重新获取验证码的倒计时, 0 时可以重新获取
	private Handler handler = new Handler();
	private Runnable countDown = new Runnable() {

		@Override
		public void run() {
			fragment.setBtnText(String.valueOf(seconds));
			if (seconds > 0) {
				seconds--;
				handler.postDelayed(this, 1000);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_password);
		state = getIntent().getIntExtra("state", 0);
		textView_forget_title = (TextView) findViewById(R.id.textView_forget_title);
		linear_forget_phone = (LinearLayout) findViewById(R.id.linear_forget_phone);
		editText_forget_phone = (EditText) findViewById(R.id.editText_forget_phone);
		button_forget_sure = (Button) findViewById(R.id.button_forget_sure);
		if (state == 1) {
			textView_forget_title.setText("注册");
			button_forget_sure.setText("注册");
		} else {
			textView_forget_title.setText("忘记密码");
			button_forget_sure.setText("确定");
		}
	}

	public void btnOnclick(View view) {
		switch (view.getId()) {
		case R.id.linear_back:
			this.finish();
			break;
		case R.id.button_forget_getCode:
			String phone = editText_forget_phone.getText().toString().trim();
			if (phone.length() != 11) {
				MyDialogToast.showToast(this, "请输入正确的手机号");
			} else {
				getMobileCode(phone);
			}
			break;
		case R.id.button_fragment_again:// 在 fragment 的布局里
			if (seconds == 0) {
				getMobileCode(fragment.getTelPhone());
			}
			break;
		case R.id.button_forget_sure:
			if (fragment != null && fragment.comitOk()) {
				submit();
			}
			break;
		}
	}

	/**
	 * 向手机号发送短信验证码; 第一次成功后换上输入验证码和密码的 fragment, 然后倒计时 60 秒
	 */
	private void getMobileCode(final String phone) {
		StaticData.callAPIWithThread(APIUtils.GET_MOBILECODE, new String[] { "mobile" }, new String[] { phone },
				new OnCallApiForResponse() {

					@Override
					public void getResponse(final String response) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (response == null) {
									MyDialogToast.showToast(ForgetPassWordActivity.this, "获取验证码失败");
									return;
								}
								if (fragment == null) {
									fragment = new RigisterRepalceFragment();
									Bundle bundle = new Bundle();
									bundle.putString("number", phone);
									fragment.setArguments(bundle);
									getSupportFragmentManager().beginTransaction()
											.add(R.id.frame_forget_replace, fragment).commit();
									linear_forget_phone.setVisibility(View.GONE);
									button_forget_sure.setVisibility(View.VISIBLE);
								}
								seconds = 60;
								handler.post(countDown);
							}
						});
					}
				});
	}

	/**
	 * 提交验证码和新密码: 注册或找回密码
	 */
	private void submit() {
		String url = state == 1 ? APIUtils.STARTRIGISTER : APIUtils.FORGETPASSWORD;
		StaticData.callAPIWithThread(url, new String[] { "mobile", "code", "password" },
				new String[] { fragment.getTelPhone(), fragment.getCode(), fragment.passWord() },
				new OnCallApiForResponse() {

					@Override
					public void getResponse(final String response) {
						handler.post(new Runnable() {

							@Override
							public void run() {
								if (response != null) {
									MyDialogToast.showMessage(ForgetPassWordActivity.this,
											state == 1 ? "注册成功，请登录" : "密码已重置，请登录");
									finish();
								} else {
									MyDialogToast.showToast(ForgetPassWordActivity.this,
											state == 1 ? "注册失败，请检查验证码" : "重置密码失败，请检查验证码");
								}
							}
						});
					}
				});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		handler.removeCallbacks(countDown);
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
