/*
 * Formats a Date or an epoch millisecond time into fixed text patterns, in the device's default
 * time zone and locale. Each call builds its own SimpleDateFormat, because that class is not
 * thread-safe to share.
 */
package com.pelrazo.mijia.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期格式化
 */
public class DateUtils {

	public static boolean isEmpty(String str) {
		return StringUtils.isEmpty(str);
	}

	/** yyyy-MM-dd */
	public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	}

	/** yyyy/MM/dd HH:mm */
	public static String formatDateTime(long time) {
		// For example, time 0 in a UTC time zone gives 1970/01/01 00:00.
		return new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(time));
	}

	/** 截止日期 yyyy-MM-dd */
	public static String formatDeadline(long time) {
		// Same yyyy-MM-dd output as formatDate, but taking milliseconds.
		return formatDate(new Date(time));
	}

	/** 发布时间 yyyy-MM-dd HH:mm */
	public static String formatPublishTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(time));
	}

	/** yyyy-MM-dd HH:mm:ss */
	public static String formatTime(long time) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(time));
	}
}
