/*
 * Holds the running Application in static references and keeps the logged-in user's fields as
 * plain instance fields; onCreate must have run before getInstance returns non-null, and every
 * user field stays null until its setter is called.
 */
package com.pelrazo.mijia;

import android.app.Application;
import android.content.Context;

/**
 * 应用入口，保存当前登录用户的信息
 */
public class BaseApplication extends Application {

	public static Context applicationContext;
	public static Context appContext;
	public static BaseApplication instance;

	/**
	 * Per-login values; nothing shown here persists them, so they are lost when the process ends.
	 */
	private String userid;
	private String token;
	private String usernickname;
	private String userImg;
	private String userphone;
	private String HXUserName;

	@Override
	public void onCreate() {
		super.onCreate();
		// All three statics refer to this same object and stay null until this runs.
		instance = this;
		applicationContext = this;
		appContext = this;
	}

	public static BaseApplication getInstance() {
		return instance;
	}

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUsernickname() {
		return usernickname;
	}

	public void setUsernickname(String usernickname) {
		this.usernickname = usernickname;
	}

	public String getUserImg() {
		return userImg;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public String getUserphone() {
		return userphone;
	}

	public void setUserphone(String userphone) {
		this.userphone = userphone;
	}

	public String getHXUserName() {
		return HXUserName;
	}

	public void setHXUserName(String HXUserName) {
		this.HXUserName = HXUserName;
	}
}
