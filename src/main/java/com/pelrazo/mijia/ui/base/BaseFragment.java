/*
 * Base fragment whose refresh hooks default to no-ops, with needsRefresh returning false and
 * isShow reporting isVisible().
 */
package com.pelrazo.mijia.ui.base;

import android.support.v4.app.Fragment;

/**
 * Fragment基类：页面容器调用的刷新方法，子类按需覆盖
 */
public class BaseFragment extends Fragment {

	/** 是否需要刷新 */
	public boolean needsRefresh() {
		return false;
	}

	public void refresh() {
	}

	/** 重新加载数据 */
	public void reload() {
	}

	/** 是否正在显示 */
	public boolean isShow() {
		return isVisible();
	}

	/** 刷新列表项 */
	public void showListItem() {
	}
}
