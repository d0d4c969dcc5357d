/*
 * Lists industry groups as text rows; tapping one starts IndustryMoreActivity for a result with
 * that group's positions, so its result comes back to the host activity under request code 2.
 */
package com.pelrazo.mijia.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.entity.IndustryType;
import com.pelrazo.mijia.ui.activity.IndustryMoreActivity;

import java.util.List;

/**
 * 行业列表：点击后在该行业的职位中选择
 */
public class IndustryListAdapter extends BaseAdapter {

	private List<IndustryType> industryTypes;
	private Activity activity;
	private LayoutInflater inflater;

	public IndustryListAdapter(Context context, List<IndustryType> industryTypes, Activity activity) {
		this.industryTypes = industryTypes;
		this.activity = activity;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return industryTypes.size();
	}

	@Override
	public Object getItem(int position) {
		return industryTypes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows must inflate to a TextView root; a recycled row gets a fresh click listener bound
		// to the industry type now shown.
		TextView item = (TextView) (convertView == null ? inflater.inflate(R.layout.listview_option_item, null)
				: convertView);
		final IndustryType industryType = industryTypes.get(position);
		item.setText(industryType.getName());
		item.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, IndustryMoreActivity.class);
				// The ArrayList of Industry travels as a Serializable extra, which works because
				// Industry implements Serializable; the group name goes under the key
				// "industryTpe", which the receiver must read with exactly that key.
				intent.putExtra("industrys", industryType.getIndustrys());
				intent.putExtra("industryTpe", industryType.getName());
				activity.startActivityForResult(intent, 2);
			}
		});
		return item;
	}
}
