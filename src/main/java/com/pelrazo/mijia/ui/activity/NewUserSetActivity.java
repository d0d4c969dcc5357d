package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

/**
 * 注册成功后的新用户界面
 */
public class NewUserSetActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new_user_set);
		TextView tvPhone = (TextView) findViewById(R.id.tv_phone);
		tvPhone.setText(getIntent().getStringExtra("phone"));
		findViewById(R.id.tv_enter).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(NewUserSetActivity.this, MainActivity.class));
				finish();
			}
		});
	}
}
