package com.pelrazo.mijia.utils;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否是手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}
}
