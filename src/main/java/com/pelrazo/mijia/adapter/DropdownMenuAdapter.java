/*
 * Feeds a dropdown list of text rows, each inflated from the caller's layout, optionally with a
 * left-side icon per row.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 下拉菜单的条目，可带图标
 */
public class DropdownMenuAdapter extends BaseAdapter {

	private ArrayList<String> items;
	private int[] icons;
	private int itemLayout;
	private LayoutInflater inflater;

	public DropdownMenuAdapter(Context context, ArrayList<String> items, int[] icons, int itemLayout) {
		this.items = items;
		this.icons = icons;
		this.itemLayout = itemLayout;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// itemLayout must inflate to a TextView at its root, or this cast fails.
		TextView item = (TextView) (convertView == null ? inflater.inflate(itemLayout, null) : convertView);
		item.setText(items.get(position));
		// When icons is given it needs an entry for every position; icons[i] goes on the left of
		// row i and the zeros leave the other three sides empty.
		if (icons != null) {
			item.setCompoundDrawablesWithIntrinsicBounds(icons[position], 0, 0, 0);
		}
		return item;
	}
}
