/*
 * Footer for XListView with one centred hint that reads "查看更多" when idle or "正在加载..." while
 * loading. hide and show toggle only the text, so the footer view itself stays in the list.
 */
package com.pelrazo.mijia.widget.xlistview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView底部的"查看更多"
 */
public class XListViewFooter extends LinearLayout {

	private TextView mHintView;

	public XListViewFooter(Context context) {
		super(context);
		mHintView = new TextView(context);
		mHintView.setGravity(Gravity.CENTER);
		mHintView.setPadding(0, 20, 0, 20);
		addView(mHintView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		// Starts with the idle text.
		setLoading(false);
	}

	/**
	 * Package-private, so only XListView switches between the idle and loading text.
	 */
	void setLoading(boolean loading) {
		mHintView.setText(loading ? "正在加载..." : "查看更多");
	}

	public void hide() {
		mHintView.setVisibility(View.GONE);
	}

	public void show() {
		mHintView.setVisibility(View.VISIBLE);
	}
}
