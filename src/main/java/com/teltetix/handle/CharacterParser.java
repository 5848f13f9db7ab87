package com.teltetix.handle;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音 (交给 pinyin4j), 用于排序和字母索引. 例: "宝马" -> "baoma", "Jeep" -> "Jeep".
 */
public class CharacterParser {
	private static CharacterParser characterParser = new CharacterParser();
	private HanyuPinyinOutputFormat format;

	private CharacterParser() {
		format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return characterParser;
	}

	/**
	 * 把一个词里的汉字换成拼音 (多音字取第一个读音), 其他字符原样保留.
	 */
	public String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyins = null;
			try {
				pinyins = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
			}
			if (pinyins != null && pinyins.length > 0) {
				buffer.append(pinyins[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
