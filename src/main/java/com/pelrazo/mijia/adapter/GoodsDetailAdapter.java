/*
 * Image carousel pager: each page is a new center-cropped ImageView loaded by Picasso with the
 * given placeholder, and tapping a page reports its index to the listener.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * 图片轮播，点击图片时回调
 */
public class GoodsDetailAdapter extends PagerAdapter {

	/** 点击第position张图片 */
	public interface OnImageClickListener {
		void onImageClick(int position);
	}

	private Context context;
	private String[] imageUrls;
	private int placeholder;
	private OnImageClickListener listener;

	public GoodsDetailAdapter(Context context, String[] imageUrls, int placeholder, OnImageClickListener listener) {
		this.context = context;
		this.imageUrls = imageUrls;
		this.placeholder = placeholder;
		this.listener = listener;
	}

	@Override
	public int getCount() {
		return imageUrls.length;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Pages are the ImageViews themselves, so the key returned by instantiateItem is matched
		// by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		Picasso.with(context).load(imageUrls[position]).placeholder(placeholder).into(imageView);
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// listener must be non-null; the captured position is the page index, e.g. the
				// first image reports 0.
				listener.onImageClick(position);
			}
		});
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the page view made in instantiateItem so the container holds only live pages.
		container.removeView((View) object);
	}
}
