/*
 * Shows a friend's interests, received as the "interst" string list extra, each as a plain
 * TextView appended to a label container under a fixed title; the back key or onBack returns
 * RESULT_CANCELED with an empty intent.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;

/**查看好友爱好
 */
public class FriendInterestActivity extends BaseActivity {

	private TextView tvTitle;
	private LinearLayout layLabelContainer;
	private ArrayList<String> intersts;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_interest);
		intersts = getIntent().getStringArrayListExtra("interst");
		findViewById();
		initData();
	}



	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		layLabelContainer = (LinearLayout)findViewById(R.id.label_container);
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(R.string.title_activity_friend_interest));
		// Adds one label per interest in list order with default TextView styling; a duplicate
		// string appears twice.
		for (String string : intersts) {
			TextView label = new TextView(this);
			label.setText(string);
			layLabelContainer.addView(label);
		}
	}
	
	/**
	 * Back button handler; like the back key below, it reports RESULT_CANCELED.
	 */
	public void onBack(View v){
		Intent retIntent = new Intent();
    	setResult(RESULT_CANCELED, retIntent);
    	finish();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(keyCode == KeyEvent.KEYCODE_BACK){
			Intent retIntent = new Intent();
        	setResult(RESULT_CANCELED, retIntent);
        	finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
