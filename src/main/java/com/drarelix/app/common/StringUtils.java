/*
 * Checks email and mobile strings against precompiled patterns after a blank check, and parses
 * numbers with fallbacks.
 */
package com.drarelix.app.common;

import java.util.regex.Pattern;

/**
 * 字符串校验与转换
 */
public class StringUtils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	/**
	 * Eleven digits: a 1, then a digit from 3 to 9, then nine more; 13912345678 passes and
	 * 12912345678 fails.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/** null、空串或全为空白时为true */
	public static boolean isEmpty(String input) {
		return input == null || input.trim().length() == 0;
	}

	public static boolean isEmail(String email) {
		return !isEmpty(email) && EMAIL.matcher(email).matches();
	}

	/** 中国大陆11位手机号码 */
	public static boolean isMobileNO(String mobile) {
		return !isEmpty(mobile) && MOBILE.matcher(mobile).matches();
	}

	public static int toInt(String str, int defValue) {
		// Catching Exception also covers a null str, whose trim throws; " 42 " gives 42.
		try {
			return Integer.parseInt(str.trim());
		} catch (Exception e) {
			return defValue;
		}
	}

	/** 无法转换时为0 */
	public static double toDouble(String str) {
		try {
			return Double.parseDouble(str.trim());
		} catch (Exception e) {
			return 0;
		}
	}
}
