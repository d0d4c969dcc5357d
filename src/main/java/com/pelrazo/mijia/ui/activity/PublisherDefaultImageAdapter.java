/*
 * Adapter over an array of drawable resource ids. Each cell is a reused view or a new ImageView
 * from PublisherImageAdapter.imageView, so it gets the same crop and 100dp height as network
 * images.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * 活动没有图片时显示的默认图
 */
public class PublisherDefaultImageAdapter extends BaseAdapter {
	private final Context context;
	private final int[] imageIds;

	public PublisherDefaultImageAdapter(Context context, Activity activity, int[] imageIds) {
		this.context = context;
		this.imageIds = imageIds;
	}

	@Override
	public int getCount() {
		return imageIds.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the resource id boxed as an Integer.
		return imageIds[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes the grid hands back only views this adapter created.
		ImageView imageView = convertView != null ? (ImageView) convertView
				: PublisherImageAdapter.imageView(context);
		imageView.setImageResource(imageIds[position]);
		return imageView;
	}
}
