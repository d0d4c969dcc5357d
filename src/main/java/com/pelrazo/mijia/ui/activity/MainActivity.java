package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;

/**
 * 登录后的主界面
 */
public class MainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
	}
}
