/*
 * Feeds a list of option maps to a list view, one text row per map showing its "txt" value, and
 * reuses any row the list hands back.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrazo.mijia.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 自定义任务筛选的选项
 */
public class TaskCustomOptionSelectAdapter extends BaseAdapter {

	/**
	 * Each map needs a "txt" entry for display, and getItem returns the whole map so callers can
	 * read its other keys.
	 */
	private ArrayList<HashMap<String, String>> options;
	private LayoutInflater inflater;

	public TaskCustomOptionSelectAdapter(Context context, ArrayList<HashMap<String, String>> options) {
		this.options = options;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return options.size();
	}

	@Override
	public Object getItem(int position) {
		return options.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The root of listview_option_item must itself be a TextView, or this cast fails.
		TextView option = (TextView) (convertView == null
				? inflater.inflate(R.layout.listview_option_item, null) : convertView);
		option.setText(options.get(position).get("txt"));
		return option;
	}
}
