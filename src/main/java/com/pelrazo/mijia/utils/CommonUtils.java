/*
 * Facade over CommonTools for reading server response maps, plus toast helpers and one shared
 * progress dialog. That dialog lives in a single static field: every show path first dismisses
 * whatever is still open, so at most one is visible. The many show and hide aliases all end in
 * showLoading and dismissLoading.
 */
package com.pelrazo.mijia.utils;

import android.app.ProgressDialog;
import android.content.Context;

import com.pelrazo.mijia.R;

import java.util.Map;

/**
 * 读取服务端返回的Map，加载提示框，提示消息
 */
public class CommonUtils {

	/**
	 * Static, so it holds the dialog, and through it the Context it was shown with, until
	 * dismissLoading or release clears it.
	 */
	private static ProgressDialog loadingDialog;

	public static String getString(Map map, String key) {
		return CommonTools.getStringByMap(map, key);
	}

	public static String getStringOrDefault(Map map, String key, String defValue) {
		String value = getString(map, key);
		// An empty value, whether the key is missing or its value is "", is replaced by defValue.
		return value.length() == 0 ? defValue : value;
	}

	public static int getInt(Map map, String key) {
		return CommonTools.getIntegerByMap(map, key);
	}

	public static int getIntOrDefault(Map map, String key, int defValue) {
		return CommonTools.getIntegerByMap(map, key, defValue);
	}

	public static long getLong(Map map, String key) {
		try {
			// Like getInt but for long: a missing or unparseable value gives 0.
			return Long.parseLong(getString(map, key));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public static boolean getBoolean(Map map, String key) {
		// Only "true", in any letter case, gives true; missing, null or any other text gives
		// false.
		return Boolean.parseBoolean(getString(map, key));
	}

	public static int dipToPx(Context context, float dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3dp at density 1.5 is 4.5, plus
		// 0.5 is 5.0, so 5px.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * 显示加载提示框（同一时间只有一个）
	 */
	public static void showLoading(Context context, int messageId) {
		// Closing the old dialog first keeps one at a time and keeps the open one from being lost
		// when the field is overwritten.
		dismissLoading();
		// The title is empty and the message comes from a string resource.
		loadingDialog = ProgressDialog.show(context, "", context.getString(messageId));
	}

	public static void dismissLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			// Clearing the field makes a second dismiss do nothing.
			loadingDialog = null;
		}
	}

	public static void hideLoading() {
		dismissLoading();
	}

	public static void showLoading(Context context) {
		showLoading(context, R.string.error_view_loading);
	}

	public static void showProgress(Context context, int messageId) {
		showLoading(context, messageId);
	}

	public static void dismissProgress() {
		dismissLoading();
	}

	/** 关闭时释放加载提示框 */
	public static void release() {
		dismissLoading();
	}

	public static void showLoadingDialog(Context context, int messageId) {
		showLoading(context, messageId);
	}

	public static void dismissLoadingDialog() {
		dismissLoading();
	}

	public static void showToast(Context context, String message) {
		CommonTools.showShortToast(context, message);
	}

	public static void showMessage(Context context, String message) {
		showToast(context, message);
	}

	public static String getVersion(Context context) {
		return CommonTools.getVersion(context);
	}
}
