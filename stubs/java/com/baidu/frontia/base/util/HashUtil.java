// Stands in for Baidu Frontia's com.baidu.frontia.base.util.HashUtil: the MD5 of the data in hex.
package com.baidu.frontia.base.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class HashUtil {
	public static String hash(byte[] data, boolean upperCase) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
				hex.append(String.format(upperCase ? "%02X" : "%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
