/*
 * Only sets the activity_modify_friend_ship layout in onCreate; the findViewById and initData
 * overrides are empty and never called here.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class ModifyFriendShipActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_friend_ship);
	}

	@Override
	protected void findViewById() {
		
	}

	@Override
	protected void initData() {
		
	}

	
}
