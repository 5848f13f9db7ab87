/*
 * Reads the device contacts through the content resolver. getContactPhone picks a mobile number
 * for the contact at a cursor's current row, and getPhoneContacts looks up a name by id in the
 * older People table. getNumber searches a static list of name and number pairs, which getPhoneNum
 * fills on its first call and does not rebuild.
 */
package com.teltetix.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetPhoneInfo {

	/**
	 * 获取手机联系人的手机号码
	 * @param mContext
	 * @param cursor
	 * @return
	 */
	public static String getContactPhone(Context mContext, Cursor cursor) {
		String phoneResult = "";
		// Expects the cursor to sit on a row from the Contacts table that carries the
		// HAS_PHONE_NUMBER and _ID columns.
		int hasPhoneNumber = cursor.getInt(cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
		if (hasPhoneNumber > 0) {
			int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
			String ContactId = cursor.getString(idIndex);
			Cursor phones = mContext.getContentResolver().query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
					null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID
							+ " = " + ContactId, null, null);
			if (phones.moveToFirst()) {
				while (phones.isAfterLast() == false) {
					int index = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
					int typeindex = phones
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE);
					int phone_type = phones.getInt(typeindex);
					String phoneNumber = phones.getString(index);
					if (!TextUtils.isEmpty(phoneNumber)) {
						// Only TYPE_MOBILE numbers are kept, and the loop does not stop at a
						// match. With two mobile numbers the later row wins; with none the result
						// stays empty.
						switch (phone_type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							phoneResult = phoneNumber;
							break;
						}
					}
					phones.moveToNext();
				}
			}
			if (!phones.isClosed()) {
				phones.close();
			}
		}
		return phoneResult;
	}

	/**
	 * 获取联系人姓名 getPhoneContacts
	 * 
	 * @param id
	 *            联系人ID
	 * @return 联系人姓名
	 */
	@SuppressWarnings("deprecation")
	public static String getPhoneContacts(Context mContext, String id) {

		// Stays empty when no row matches or when any exception is thrown during the query.
		String name = "";
		Cursor cursor = null;
		try {
			Uri uri = Contacts.People.CONTENT_URI;
			cursor = mContext.getContentResolver().query(uri, null, "_id=?",
					new String[] { id }, null);
			// 取得联系人名字
			if (cursor.moveToFirst()) {
				int nameFieldColumnIndex = cursor
						.getColumnIndex(Contacts.People.NAME);
				name = cursor.getString(nameFieldColumnIndex);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return name;
	}
	/**
	 * One entry per phone number, each a map with keys name and PhoneNumber, so a contact with two
	 * numbers appears twice.
	 */
	private static List<Map<String, String>> list;

	/**
	 * 判断当前的姓名数据库中，有没有
	 * 
	 * @param name
	 * @return 如果手机中数据库中存在返回电话号码
	 */
	public static String getNumber(String name, Context context) {

		getPhoneNum(context);

		// The first entry whose name equals the argument supplies the number. If none does, the
		// argument itself is returned, so the caller gets the name back instead of a number.
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("name").equals(name)) {
				name = list.get(i).get("PhoneNumber");
				break;
			}
		}
		return name;
	}

	/*
	 * 获取联系人名字和号码
	 */
	public static synchronized void getPhoneNum(Context context) {
		// Synchronized so that concurrent first calls fill the list only once. Every later call
		// returns here, so contacts added after the first call are not seen.
		if (list == null) {
			
			list = new ArrayList<Map<String, String>>();
		} else {
			return ;
		}
		// 得到ContentResolver对象
		ContentResolver cr = context.getContentResolver();
		// 取得电话本中开始一项的光标
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		// 向下移动光标
		while (cursor.moveToNext()) {
			// 取得联系人名字
			int nameFieldColumnIndex = cursor
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
			String contact = cursor.getString(nameFieldColumnIndex);

			/* 取得联系人ID，查询其所有电话号码 */
			String ContactId = cursor.getString(cursor
					.getColumnIndex(ContactsContract.Contacts._ID));
			Cursor phone = cr.query(
					ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
					ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "="
							+ ContactId, null, null);

			while (phone.moveToNext()) {
				String PhoneNumber = phone.getString(phone
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
						.toString();
				Map<String, String> map = new HashMap<String, String>();
				map.put("PhoneNumber", PhoneNumber);
				// A contact without a display name is stored under its own number, so getNumber
				// called with that number returns it unchanged.
				if (contact == null) {
					map.put("name", PhoneNumber);
				} else {
					map.put("name", contact);
				}
				list.add(map);
			}
			phone.close();
		}
		Log.i("name->", list.size() + "");
		cursor.close();
	}
}
