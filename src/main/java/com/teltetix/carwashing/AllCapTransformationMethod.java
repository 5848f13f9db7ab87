/*
 * Maps each char of LOWER to the one at the same index in UPPER on display only, so a-z appear as
 * A-Z while the text keeps its case.
 */
package com.teltetix.carwashing;

import android.text.method.ReplacementTransformationMethod;

/**
 * 输入框里的小写字母显示成大写 (只改显示, 不改内容).
 */
public class AllCapTransformationMethod extends ReplacementTransformationMethod {
	private static final char[] LOWER = "abcdefghijklmnopqrstuvwxyz".toCharArray();
	private static final char[] UPPER = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	@Override
	protected char[] getOriginal() {
		return LOWER;
	}

	@Override
	protected char[] getReplacement() {
		return UPPER;
	}
}
