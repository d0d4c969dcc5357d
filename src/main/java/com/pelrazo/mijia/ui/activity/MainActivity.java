/*
 * Hosts a MyInformationFragment in the main_content container.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseFragmentActivity;
import com.pelrazo.mijia.ui.fragment.MyInformationFragment;

/**
 * 登录后的主界面：我的信息
 */
public class MainActivity extends BaseFragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Adds the fragment only on a fresh start: after recreation the fragment manager restores
		// the existing one, and adding again would stack a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(R.id.main_content, new MyInformationFragment()).commit();
		}
	}
}
