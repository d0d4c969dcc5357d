/*
 * Base activity that registers each instance with AppManager from onCreate until onDestroy. It
 * also offers empty setup hooks, a typed findView and a ListView height helper, and subclasses
 * call the hooks themselves.
 */
package com.pelrazo.mijia.ui.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.UserSession;

/**
 * Activity基类：加入AppManager的栈，子类按需覆盖初始化方法
 */
public class BaseActivity extends Activity {

	/** 当前登录用户 */
	protected UserSession userSession = new UserSession();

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

	/**
	 * The cast is unchecked, so a wrong target type fails with ClassCastException where the result
	 * is assigned.
	 */
	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	/**
	 * 按全部行的高度设置ListView的高度（放在ScrollView里时用）
	 */
	protected void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// Measuring with 0, 0 (unspecified) gives each row its natural size.
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows: three 40-pixel rows with 2-pixel dividers give 124, and
		// an empty adapter gives 0.
		params.height = totalHeight + listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}
}
