/*
 * Shows a title and a list of tags laid out by a TagFlowLayout, both taken from the launching
 * Intent. onCreate reads the "content" string list and the "title" extra, then calls initView,
 * which wraps the list in a TagDisplayAdapter and attaches it to the layout, then initData, which
 * sets the title text.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class MyInfoGetTagActivity extends BaseActivity {

	private String			title;
	private ArrayList		tags;
	TagFlowLayout	tagFlowLayout;
	TagAdapter				flowAdapter;

	@Override
	protected void initView() {
		tagFlowLayout = (TagFlowLayout) findViewById(R.id.id_flowlayout);

		LayoutInflater inflater = LayoutInflater.from(this);

		flowAdapter = new TagDisplayAdapter(this, tags, inflater);

		tagFlowLayout.setAdapter(flowAdapter);
	}

	@Override
	protected void initData() {
		((TextView)findViewById(R.id.tv_title)).setText(title);
	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_get_tag);

		Intent intent = getIntent();
		// The tag list arrives under the "content" key, and it must be read before initView
		// because the adapter is built from it.
		tags = intent.getStringArrayListExtra("content");
		title = intent.getStringExtra("title");

		initView();
		initData();
	}
}
