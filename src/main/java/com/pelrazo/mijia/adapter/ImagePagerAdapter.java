/*
 * Full-screen image browser pager: each page is an ImageFragment given its URL through arguments,
 * and FragmentStatePagerAdapter may destroy and recreate pages that go off screen.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelrazo.mijia.R;
import com.squareup.picasso.Picasso;

/**
 * 大图浏览：每页一张图片
 */
public class ImagePagerAdapter extends FragmentStatePagerAdapter {

	private String[] urls;

	public ImagePagerAdapter(Context context, FragmentManager fm, String[] urls) {
		super(fm);
		this.urls = urls;
	}

	@Override
	public Fragment getItem(int position) {
		ImageFragment fragment = new ImageFragment();
		// The URL goes into arguments rather than a field so a recreated fragment can still read
		// it.
		Bundle args = new Bundle();
		args.putString("url", urls[position]);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public int getCount() {
		return urls.length;
	}

	/** 一张图片 */
	public static class ImageFragment extends Fragment {
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			// Shows the default news picture until the image from the argument URL has loaded.
			ImageView imageView = new ImageView(getActivity());
			Picasso.with(getActivity()).load(getArguments().getString("url")).placeholder(R.mipmap.news_default)
					.into(imageView);
			return imageView;
		}
	}
}
