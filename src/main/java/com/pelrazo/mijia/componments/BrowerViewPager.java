/*
 * ViewPager subclass with only the XML-inflation constructor, so it is meant to be declared in
 * layouts.
 */
package com.pelrazo.mijia.componments;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 浏览大图的ViewPager
 */
public class BrowerViewPager extends ViewPager {

	public BrowerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
