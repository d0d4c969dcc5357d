/*
 * Plain ScrollView subclass, inflatable from XML, adding no behaviour of its own.
 */
package com.pelrazo.mijia.widget.scrollable;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * 商品详情的可滚动布局
 */
public class ScrollableLayout extends ScrollView {

	public ScrollableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
