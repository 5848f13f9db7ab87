/*
 * Lets the user enter or pick a friend's name and phone number and hands them back to the calling
 * screen. On start, the phone field is filled with the device's own line number when one is
 * available. Text watchers and focus listeners show or hide a clear icon beside each field.
 * btnOnclick handles the buttons by view id: it can confirm, clear a field or open the contacts
 * picker. The picked contact comes back through onActivityResult, which fills both fields.
 */
package com.teltetix.bookcar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnFocusChangeListener;
import android.widget.EditText;
import android.widget.ImageView;

import com.teltetix.carwashing.R;
import com.teltetix.helper.GetPhoneInfo;

public class BookWithFriendActivity extends Activity {
	private ImageView tv_delTelNinkName, tv_delTelPhoneNUmber;
	private EditText editText_book_tel, editText_book_telname;
	/**
	 * Request code passed to the contacts picker and matched again in onActivityResult.
	 */
	private final int PICK_CONTACT = 1;
	/**
	 * Result code sent back on confirm, so the caller sees 2 rather than RESULT_OK.
	 */
	private final int PHONE_RESULT = 2;
	private String phoneNum, phoneName, contact;
	String string = "";
	private String PhoneNumber, name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_book_with_friend);
		editText_book_tel = (EditText) findViewById(R.id.editText_book_tel);
		editText_book_telname = (EditText) findViewById(R.id.editText_book_telname);
		tv_delTelNinkName = (ImageView) findViewById(R.id.tv_delTelNinkName);
		tv_delTelPhoneNUmber = (ImageView) findViewById(R.id.tv_delTelPhoneNUmber);
		TelephonyManager phoneMgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		// getLine1Number can return null, and then the phone field is left empty.
		phoneNum = phoneMgr.getLine1Number(); // 获取本机电话号码
		if (phoneNum != null) {
			editText_book_tel.setText(phoneNum);
		}

		editText_book_telname.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				// The clear icon is shown only while the field holds text, so deleting the last
				// character hides it again.
				if (cs.length() > 0) {
					tv_delTelNinkName.setVisibility(View.VISIBLE);
				} else {
					tv_delTelNinkName.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		/**
		 * EditText的内容监听事件
		 */
		editText_book_tel.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence cs, int start, int before,
					int count) {
				if (cs.length() > 0) {
					tv_delTelPhoneNUmber.setVisibility(View.VISIBLE);
				} else {
					tv_delTelPhoneNUmber.setVisibility(View.INVISIBLE);
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		editText_book_telname
				.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View view, boolean hasFocus) {
						// Gaining focus hides the other field's clear icon. This field's icon is
						// shown only if it already has text, so an empty focused field shows no
						// icon.
						if (hasFocus) { // 此处为得到焦点时的处理内容

							tv_delTelPhoneNUmber.setVisibility(View.INVISIBLE);
							if (editText_book_telname.getText().toString()
									.equals("")) {
							} else {
								tv_delTelNinkName
										.setVisibility(View.VISIBLE);
							}

						}
					}
				});

		editText_book_tel.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View view, boolean hasFocus) {
				if (hasFocus) { // 此处为得到焦点时的处理内容
					tv_delTelNinkName.setVisibility(View.INVISIBLE);
					if (editText_book_tel.getText().toString().equals("")) {
					} else {
						tv_delTelPhoneNUmber.setVisibility(View.VISIBLE);
					}

				}
			}
		});

	}

	/**
	 * The choice depends on the clicked view's id. One new Intent carries either the confirm
	 * result or the contacts pick request.
	 */
	public void btnOnclick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		case R.id.linear_location_back:
			finish();
			break;
		case R.id.imageView_book_sure:
			phoneNum = editText_book_tel.getText().toString();
			phoneName = editText_book_telname.getText().toString();
			// An empty number sets no result, but the activity still finishes, so the caller
			// receives RESULT_CANCELED.
			if (phoneNum.equals("")) {

			} else {
				if (phoneName.equals("")) {
					intent.putExtra("phoneNum", phoneNum);
					setResult(PHONE_RESULT, intent);
				} else {
					// The name and number are joined with a tab, e.g. name "Li" and number "123"
					// give "Li\t123".
					intent.putExtra("phoneNum", phoneName + "\t" + phoneNum);
					setResult(PHONE_RESULT, intent);
				}
			}
			finish();
			break;
		// 清空电话联系人名
		case R.id.tv_delTelNinkName:
			editText_book_telname.setText("");
			tv_delTelNinkName.setVisibility(View.INVISIBLE);
			break;
		// 打开手机通讯录
		case R.id.linear_open_PhoneBook:
			intent.setAction(Intent.ACTION_PICK);
			intent.setData(ContactsContract.Contacts.CONTENT_URI);
			startActivityForResult(intent, PICK_CONTACT);
			break;
		case R.id.tv_delTelPhoneNUmber:
			editText_book_tel.setText("");
			tv_delTelPhoneNUmber.setVisibility(View.INVISIBLE);
			break;
		}
	}

	/**
	 * Only PICK_CONTACT is handled. It queries the picked contact URI for its display name, then
	 * looks up the number by that name through GetPhoneInfo.getNumber. If the cursor has several
	 * rows, the last row's values stay in the fields.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case (PICK_CONTACT):
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri result = data.getData();
				ContentResolver cr = getContentResolver();
				Cursor cursor = cr.query(result, null, null, null, null);
				while (cursor.moveToNext()) {
					int nameFieldColumnIndex = cursor
							.getColumnIndex(ContactsContract.PhoneLookup.DISPLAY_NAME);
					phoneName = cursor.getString(nameFieldColumnIndex);
					PhoneNumber = GetPhoneInfo
							.getNumber(phoneName, BookWithFriendActivity.this);
					editText_book_tel.setText(PhoneNumber);
					editText_book_telname.setText(phoneName);
				}
				cursor.close();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Called for every resource lookup. Each call resets the whole configuration, font scale
	 * included, to defaults before returning.
	 */
	public Resources getResources() {// 还原放大字体，解决系统设置后对应用的影响
		Resources res = super.getResources();
		Configuration config = new Configuration();
		config.setToDefaults();
		res.updateConfiguration(config, res.getDisplayMetrics());
		return res;
	}

}
