/*
 * Collects an SMS verification code and a new password entered twice, and shows the target phone
 * number with its middle digits hidden. The host calls comitOk() to validate the input, then reads
 * the accepted password with passWord(). setBtnText() lets it show a resend countdown. The views
 * exist only after onCreateView, so none of these methods may be called before then.
 */
package com.teltetix.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.teltetix.carwashing.R;
import com.teltetix.myView.MyDialogToast;

public class RigisterRepalceFragment extends Fragment {
	private EditText editText_fragment_tel;
	private TextView textView_fragment_msg;
	/**
	 * Used when no "number" argument is given.
	 */
	private String telPhone = "13000000000";// 接收数据
	private Button button_fragment_again; // 重新发送验证码
	private String passWord;// 新密码

	public String getTelPhone() {
		return telPhone;
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		telPhone = getArguments().getString("number", "13000000000");
	}

	private EditText editText_fragment_getPass;
	private EditText editText_fragment_getPass_again;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_rigister_first, null);
		editText_fragment_tel = (EditText) view
				.findViewById(R.id.editText_fragment_tel);
		textView_fragment_msg = (TextView) view
				.findViewById(R.id.textView_fragment_msg);
		button_fragment_again = (Button) view
				.findViewById(R.id.button_fragment_again);
		editText_fragment_getPass = (EditText) view
				.findViewById(R.id.editText_fragment_getPass);
		editText_fragment_getPass_again = (EditText) view
				.findViewById(R.id.editText_fragment_getPass_again);

		setTextView_tel_text(telPhone);
		return view;
	}

	// 获取验证码
	public String getCode() {
		// The value is trimmed, so a code padded with spaces is measured without them in the
		// four-character check in comitOk.
		return editText_fragment_tel.getText().toString().trim();
	}

	/*
	 * 处理电话号码
	 */
	private void setTextView_tel_text(String phone) {
		// Characters at indexes 4 to 6 become "***": "13000000000" shows as "1300***0000". A phone
		// shorter than four characters makes replace throw StringIndexOutOfBoundsException.
		StringBuilder sb = new StringBuilder(phone);
		sb.replace(4, 7, "***");
		textView_fragment_msg.setText("已经向" + sb.toString() + "发送短信");
	}

	public void setBtnText(String seconds) {
		String msg = "重新获得验证码";
		// "0" ends the countdown and restores the plain label; any other value is shown in
		// parentheses, e.g. "30" gives "重新获得验证码(30)".
		if (!seconds.equals("0")) {
			msg = "重新获得验证码(" + seconds + ")";
		}
		button_fragment_again.setText(msg);
	}

	/**
	 * 获取密码 :1密码小于6位，0，密码不一致，其他情况密码一致
	 */
	public String getPassWord() {

		String uPass = editText_fragment_getPass.getText().toString().trim();
		String uPass_again = editText_fragment_getPass_again.getText()
				.toString().trim();
		// The sentinels cannot be confused with a real result, because any password returned as-is
		// has at least six characters.
		if (uPass.length() < 6) {
			uPass = "1";
		} else if (!uPass.equals(uPass_again)) {
			uPass = "0";
		}

		return uPass;
	}

	/**
	 * 检查是否可以提交
	 */
	public boolean comitOk() {

		if (getCode().length() < 4) {
			MyDialogToast.showToast(getActivity(), "请输入正确的验证码");
			return false;
		}

		// getPassWord() re-reads both fields on every call and checks length first, so a short
		// pair that also differs is reported as too short, not as a mismatch.
		if (getPassWord().equals("0")) {
			MyDialogToast.showToast(getActivity(), "密码不一致");

			return false;
		}

		if (getPassWord().equals("1")) {
			MyDialogToast.showToast(getActivity(), "密码太短啦，长度最少6个");
			return false;
		}
		// Until this line has run after a passing check, passWord() returns null.
		this.passWord = getPassWord();
		return true;
	}

	public String passWord() {

		return passWord;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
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
