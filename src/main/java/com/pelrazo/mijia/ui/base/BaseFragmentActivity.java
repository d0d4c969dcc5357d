/*
 * Base activity that registers itself with AppManager in onCreate and unregisters in onDestroy. It
 * also records the screen width in pixels and offers a generic findView cast.
 */
package com.pelrazo.mijia.ui.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.UserSession;

/**
 * 带Fragment的Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {

	/** 当前登录用户 */
	protected UserSession userSession = new UserSession();

	/** 屏幕宽度（像素） */
	protected int screenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
		screenWidth = getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}
}
