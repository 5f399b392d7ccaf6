/*
 * Gives the first letter of text by converting its first character to toneless lowercase pinyin
 * with pinyin4j and taking that pinyin's first letter.
 */
package com.obbelix.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

public class PinyinUtils {

	/**
	 * 获取首字母：汉字取拼音首字母，其它字符原样返回，空串返回 ""
	 */
	public static String getFirstLetter(String text) {
		if (text == null || text.length() == 0) {
			return "";
		}
		char first = text.charAt(0);
		HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		try {
			// For a character with several readings, the first reading decides. A non-Chinese
			// character gives null, and the method returns the character unchanged, so "Apple"
			// gives "A" in upper case.
			String[] pinyins = PinyinHelper.toHanyuPinyinStringArray(first, format);
			if (pinyins != null && pinyins.length > 0) {
				return pinyins[0].substring(0, 1);
			}
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		return String.valueOf(first);
	}
}
