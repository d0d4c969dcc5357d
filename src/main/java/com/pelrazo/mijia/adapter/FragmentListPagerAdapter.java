/*
 * Pages through a caller-supplied list of fragments in list order; page i is fragments.get(i) and
 * the page count follows the list's current size.
 */
package com.pelrazo.mijia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按顺序显示一组Fragment的ViewPager适配器
 */
public class FragmentListPagerAdapter extends FragmentPagerAdapter {

	private List<? extends Fragment> fragments;

	public FragmentListPagerAdapter(FragmentManager fm, List<? extends Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}
}
