package com.pelrazo.mijia.ui.base;

import android.app.Activity;
import android.os.Bundle;

import com.pelrazo.mijia.AppManager;

/**
 * Activity基类：加入AppManager的栈，子类按需覆盖初始化方法
 */
public class BaseActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getInstance().addActivity(this);
	}

	@Override
	protected void onDestroy() {
		AppManager.getInstance().removeActivity(this);
		super.onDestroy();
	}

	protected void findViewById() {
	}

	protected void initView() {
	}

	protected void initViews() {
	}

	protected void initData() {
	}

	protected void loadData() {
	}
}
