/*
 * FlowLayout whose children come from a TagAdapter, one view per item, rebuilt in full on
 * setAdapter and on notifyDataChanged.
 */
package com.pelrazo.mijia.widget.flowlayout;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 显示TagAdapter中标签的流式布局
 */
public class TagFlowLayout extends FlowLayout {

	private TagAdapter adapter;

	public TagFlowLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdapter(TagAdapter adapter) {
		this.adapter = adapter;
		adapter.attach(this);
		showTags();
	}

	@SuppressWarnings("unchecked")
	void showTags() {
		// All old children are dropped first, so every tag view is created anew rather than
		// reused.
		removeAllViews();
		for (int i = 0; i < adapter.getCount(); i++) {
			addView(adapter.getView(this, i, adapter.getItem(i)));
		}
	}
}
