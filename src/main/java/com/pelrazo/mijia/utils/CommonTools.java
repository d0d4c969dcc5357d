/*
 * Static helpers that read values out of loosely typed maps, show a short toast, and read app and
 * device identifiers from a Context. The integer reader builds on the string reader, so a missing
 * key becomes "", which fails to parse and yields the default.
 */
package com.pelrazo.mijia.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.widget.Toast;

import java.util.Map;

/**
 * 常用工具
 */
public class CommonTools {

	/**
	 * 取Map中的值，没有时返回""
	 */
	public static String getStringByMap(Map map, String key) {
		// A null map, a missing key and a key mapped to null are all treated as empty.
		if (map == null || map.get(key) == null) {
			return "";
		}
		return map.get(key).toString();
	}

	/**
	 * 取Map中的整数，没有或不是数字时返回defValue
	 */
	public static int getIntegerByMap(Map map, String key, int defValue) {
		try {
			// "12" gives 12, while "", "12.5" or "abc" throw NumberFormatException and give
			// defValue.
			return Integer.parseInt(getStringByMap(map, key));
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	public static int getIntegerByMap(Map map, String key) {
		return getIntegerByMap(map, key, 0);
	}

	public static void showShortToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static String getVersion(Context context) {
		try {
			// versionName comes from the installed package's manifest; a missing package gives "".
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static String getUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static String getChannelId(Context context) {
		// The channel id is simply the package name.
		return context.getPackageName();
	}
}
