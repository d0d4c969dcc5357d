/*
 * Supplies tag data and views to a TagFlowLayout. The layout attaches itself in setAdapter; after
 * that, notifyDataChanged rebuilds every tag view from the list.
 */
package com.pelrazo.mijia.widget.flowlayout;

import android.view.View;

import java.util.List;

/**
 * TagFlowLayout的数据：每个标签一个视图
 */
public abstract class TagAdapter<T> {

	private List<T> datas;
	private TagFlowLayout layout;

	public TagAdapter(List<T> datas) {
		// The list is kept by reference, so later edits to it appear after notifyDataChanged.
		this.datas = datas;
	}

	public int getCount() {
		return datas.size();
	}

	public T getItem(int position) {
		return datas.get(position);
	}

	public abstract View getView(FlowLayout parent, int position, T t);

	void attach(TagFlowLayout layout) {
		this.layout = layout;
	}

	/** 数据变化后重新显示标签 */
	public void notifyDataChanged() {
		// Before attach there is no layout, and the call does nothing.
		if (layout != null) {
			layout.showTags();
		}
	}
}
