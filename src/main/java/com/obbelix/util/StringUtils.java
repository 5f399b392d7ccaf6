/*
 * Static string checks and conversions, each working on its argument alone with no shared state.
 * They test phone-number and password format, null and blank input, and http URL prefixes. Two
 * also transform text: MD5 hex hashing and removing CJK ideographs and underscores.
 */
package com.obbelix.util;

import android.annotation.SuppressLint;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

@SuppressLint("SimpleDateFormat")
public class StringUtils {

	/**
	 * 检查手机号码是否合法
	 * 
	 * @param phoneNum
	 *            手机号码
	 * @return true--是 false--否
	 */
	public static boolean isPhoneNumber(String phoneNum) {
		// matches() needs the whole string, so exactly eleven ASCII digits pass and
		// "+8613800000000" fails. A null argument throws.
		String regex = "[0-9]{11}";
		Pattern p = Pattern.compile(regex);
		return p.matcher(phoneNum).matches();
	}

	public static String md5(String text) {
		char hexDigits[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			byte[] strTemp = text.getBytes();
			MessageDigest mdTemp = MessageDigest.getInstance("MD5");
			mdTemp.update(strTemp);

			byte[] bytes = mdTemp.digest();
			int j = bytes.length;
			char str[] = new char[j * 2];
			int k = 0;
			for (int i = 0; i < j; i++) {
				byte byte0 = bytes[i];
				// Each byte becomes two lowercase hex chars, high nibble first. The sign-extended
				// byte is masked after >>>, so byte 0xA3 gives 'a' then '3', and 16 digest bytes
				// give 32 chars.
				str[k++] = hexDigits[byte0 >>> 4 & 0xf];
				str[k++] = hexDigits[byte0 & 0xf];
			}
			return new String(str);
		} catch (Exception e) {
		}
		// Any exception, including a null text, yields null instead of a hash.
		return null;
	}

	public static boolean isBlank(String text) {
		if (text == null) {
			return true;
		}

		int strLen = text.length();

		// The literal "null" in any letter case also counts as blank, so "NULL" returns true.
		if (strLen == 0 || "null".equalsIgnoreCase(text)) {
			return true;
		}

		for (int i = 0; i < strLen; i++) {
			if (!Character.isWhitespace(text.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	public static boolean isEmpty(String text) {
		return (text == null || text.length() == 0);
	}

	public static boolean isNotEmpty(String text) {

		return !isEmpty(text);
	}

	public static boolean isNotBlank(String text) {

		return !isBlank(text);
	}

	public static boolean isValidPassword(String pwd) {
		// Only the length is checked, 6 to 20 inclusive. The characters themselves are not
		// checked.
		if (isEmpty(pwd) || pwd.length() < 6 || pwd.length() > 20) {
			return false;
		}

		return true;
	}

	public static boolean isHttpUrl(String url) {
		return isNotBlank(url) && (url.startsWith("http://") || url.startsWith("https://"));
	}

	/**
	 * 判断url是否不以http开头
	 *
	 * @param url 待判断的url
	 */
	public static boolean isNotHttpLink(String url) {
		return url != null && !url.startsWith("http");
	}

	/**
	 * 删除中文字符串和下划线
	 *
	 * @throws java.util.regex.PatternSyntaxException
	 */
	public static String removeChineseCharacters(String str) throws PatternSyntaxException {
		// 定义正则表达式
		String regEx = "[\u4e00-\u9fa5_]";
		// The class covers U+4E00 to U+9FA5 plus underscore. trim then strips the whitespace left
		// at either end, so "ab_中c " becomes "abc".
		Pattern p = Pattern.compile(regEx);
		Matcher m = p.matcher(str);
		// 把中文和下划线用"" 代替
		return m.replaceAll("").trim();
	}
}
