/*
 * First-run screen that sets the "isFrist" preference to 1 as soon as it is created. When enter is
 * tapped it finishes, returning to the screen that started it.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.SharedPreferencesUtil;

/**
 * 第一次安装后的启动界面，点击后回到登录
 */
public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		new SharedPreferencesUtil(getApplicationContext()).setValue("isFrist", 1);
		findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
