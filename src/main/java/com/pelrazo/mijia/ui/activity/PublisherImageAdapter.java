/*
 * Grid adapter over a raw list of image addresses. getView reuses or creates an ImageView and has
 * Picasso load String.valueOf of the element into it, showing a placeholder until it arrives. The
 * static imageView factory is shared with the default-image adapter so both grids size their cells
 * the same way.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.utils.CommonUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 活动的图片，放在GridView里
 */
public class PublisherImageAdapter extends BaseAdapter {
	private final Context context;
	private final Activity activity;
	private final List images;

	public PublisherImageAdapter(Context context, Activity activity, List images) {
		this.context = context;
		this.activity = activity;
		this.images = images;
	}

	@Override
	public int getCount() {
		return images.size();
	}

	@Override
	public Object getItem(int position) {
		return images.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView = convertView != null ? (ImageView) convertView : imageView(context);
		// Picasso cancels an earlier request bound to a reused ImageView, so a recycled cell does
		// not end up showing the previous image.
		Picasso.with(activity).load(String.valueOf(images.get(position))).placeholder(R.mipmap.news_default)
				.into(imageView);
		return imageView;
	}

	static ImageView imageView(Context context) {
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// Each cell is the full column width and a fixed 100dp high, converted to pixels for the
		// screen density.
		imageView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.MATCH_PARENT,
				CommonUtils.dipToPx(context, 100)));
		return imageView;
	}
}
