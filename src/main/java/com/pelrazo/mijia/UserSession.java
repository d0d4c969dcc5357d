/*
 * Static read-only access to the login fields held by BaseApplication.getInstance(), which must
 * already be non-null when any of these is called.
 */
package com.pelrazo.mijia;

import com.pelrazo.mijia.utils.StringUtils;

/**
 * 当前登录用户
 */
public class UserSession {

	public static String getUserId() {
		return BaseApplication.getInstance().getUserid();
	}

	public static String getToken() {
		return BaseApplication.getInstance().getToken();
	}

	public static String getPhone() {
		return BaseApplication.getInstance().getUserphone();
	}

	public static String getAvatarUrl() {
		return BaseApplication.getInstance().getUserImg();
	}

	/**
	 * Login state rests on the token alone; the other fields are not checked.
	 */
	public static boolean isLoggedIn() {
		return !StringUtils.isEmpty(getToken());
	}
}
