/*
 * Shows a test screen whose title view displays a fixed label, time and text joined into one
 * string, with link taps enabled.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;

public class TestActivity extends BaseFragmentActivity {

	TextView titleView;

	protected void initViews() {
		titleView = (TextView) findViewById(R.id.ECoder_title);

		final String time = "这里是北京时间";
		final String taskDetailAttr1 = "10:20";
		final String text = "www.baidu.com 乐享升级了 wwww.appserver.example";
		// No space separates the label from the time, so "10:20" follows the label directly.
		String txtShow = time + taskDetailAttr1 + " " + text;

		titleView.setText(txtShow);
		// Lets clickable spans in the TextView receive taps.
		titleView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	protected void initData() {
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede initViews, since findViewById searches only the current content view.
		setContentView(R.layout.activity_test);

		initViews();

		initData();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}
}
