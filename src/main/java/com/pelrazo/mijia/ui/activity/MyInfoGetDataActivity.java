/*
 * Shows a title and a block of text handed in by the launching Intent's "title" and "content"
 * extras, with a back handler that closes the screen through AppManager.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class MyInfoGetDataActivity extends BaseActivity {

	private String title, content;

	private TextView contentView;

	@Override
	protected void initView() {
		contentView = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initData() {
		((TextView)findViewById(R.id.tv_title)).setText(title);

		contentView.setText(content);
	}

	public void onBack(View view) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_get_data);

		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		content = intent.getStringExtra("content");

		// initView has to run first, since initData writes into contentView, which stays null
		// until initView looks it up.
		initView();
		initData();

	}
}
