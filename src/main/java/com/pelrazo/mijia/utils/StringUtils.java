/*
 * Static helpers for blank checks, mobile number format, date strings, age and month/day parts.
 */
package com.pelrazo.mijia.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具
 */
public class StringUtils {

	public static boolean isEmpty(String str) {
		// Whitespace-only strings count as empty.
		return str == null || str.trim().length() == 0;
	}

	/**
	 * 是否是手机号：1开头的11位数字
	 */
	public static boolean isMobileNO(String mobile) {
		// A 1, then 3 to 9, then nine digits: "13900001234" matches and "12900001234" does not.
		return mobile != null && mobile.matches("^1[3-9]\\d{9}$");
	}

	/** yyyy-MM-dd HH:mm */
	public static String getDateTimeString(long time) {
		// Uses the default time zone and locale, with a new formatter on each call.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** yyyy-MM-dd */
	public static String getDateString(long time) {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date(time));
	}

	/** 周岁 */
	public static int getAge(Date birthday) {
		Calendar now = Calendar.getInstance();
		Calendar birth = Calendar.getInstance();
		birth.setTime(birthday);
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// Subtracts one when this year's birthday has not come yet: born month 6 day 15 and
		// checked on month 6 day 14 of 24 years later gives 23.
		if (now.get(Calendar.MONTH) < birth.get(Calendar.MONTH) || now.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
				&& now.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)) {
			age--;
		}
		return age;
	}

	/** [0]为月，[1]为日 */
	public static String[] getDayMonthFormat(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Calendar months count from 0, hence the +1, and only the day is zero-padded, so month
		// index 2, day 5 gives {"3", "05"}.
		return new String[] { String.valueOf(calendar.get(Calendar.MONTH) + 1),
				String.format("%02d", calendar.get(Calendar.DAY_OF_MONTH)) };
	}
}
