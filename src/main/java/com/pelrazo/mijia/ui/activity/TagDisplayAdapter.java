/*
 * Flow layout adapter that inflates tag_item for each tag string and wires its click to
 * onTagClick(position). onTagClick does nothing here, so subclasses override it.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.widget.flowlayout.FlowLayout;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;

import java.util.ArrayList;

/**
 * 标签：每个标签一个文字块；子类处理标签的点击
 */
class TagDisplayAdapter extends TagAdapter<String> {

	final Activity activity;
	private final LayoutInflater inflater;

	TagDisplayAdapter(Activity activity, ArrayList tags, LayoutInflater inflater) {
		super(tags);
		this.activity = activity;
		this.inflater = inflater;
	}

	@Override
	public View getView(FlowLayout parent, final int position, String tag) {
		TextView view = (TextView) inflater.inflate(R.layout.tag_item, parent, false);
		view.setText(tag);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTagClick(position);
			}
		});
		return view;
	}

	/** 点击第position个标签 */
	void onTagClick(int position) {
	}
}
