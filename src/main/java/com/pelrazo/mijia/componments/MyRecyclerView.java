/*
 * RecyclerView subclass that adds only the XML-inflation constructor and changes no behaviour.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 活动详情里横排的来宾列表
 */
public class MyRecyclerView extends RecyclerView {

	public MyRecyclerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
