/*
 * Wraps the app's private preferences file named "mijia", with typed getters and setters keyed by
 * string. Writes use apply(), which updates the in-memory values at once and saves to disk in the
 * background.
 */
package com.pelrazo.mijia.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的设置
 */
public class SharedPreferencesUtil {

	private static final String NAME = "mijia";
	private SharedPreferences preferences;

	public SharedPreferencesUtil(Context context) {
		preferences = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Reading a key that was stored with a different type throws ClassCastException.
	 */
	public int getValue(String key, int defValue) {
		return preferences.getInt(key, defValue);
	}

	public String getValue(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setValue(String key, int value) {
		// A new editor per call, so each value is committed on its own.
		preferences.edit().putInt(key, value).apply();
	}

	public void setValue(String key, String value) {
		preferences.edit().putString(key, value).apply();
	}

	public void setValue(String key, boolean value) {
		preferences.edit().putBoolean(key, value).apply();
	}
}
