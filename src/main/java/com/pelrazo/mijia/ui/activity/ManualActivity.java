/*
 * Shows a manual screen with a title and a long help text. onCreate inflates the layout, stores
 * the two text views, then fills them from string resources. The manual string is parsed as HTML
 * and the view is made scrollable.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class ManualActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvContent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_manual);
		// This must run before initData, since initData writes to tvTitle and tvContent; reversed,
		// both fields would still be null.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvContent = (TextView) findViewById(R.id.tv_content);
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(R.string.title_activity_manual));
		String content = getResources().getString(R.string.mijia_manual);
		tvContent.setText(Html.fromHtml(content));
		// This lets the TextView scroll long manual text by itself.
		tvContent.setMovementMethod(ScrollingMovementMethod.getInstance());
	}
	
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

}
