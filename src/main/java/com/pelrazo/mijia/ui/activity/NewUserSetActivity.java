/*
 * Shows the phone number from the "phone" extra. When enter is tapped, it logs in to the chat
 * server with the application's chat user name. On success it loads conversations, sets the
 * nickname, opens MainActivity and finishes; on failure it stays and shows a toast.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;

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
				loginHX();
			}
		});
	}

	/** 登录聊天服务器后进入主页 */
	private void loginHX() {
		final String hxId = BaseApplication.getInstance().getHXUserName();
		EMChatManager.getInstance().login(hxId, "YOUR_HX_PASSWORD", new EMCallBack() {
			// Both outcomes go through runOnUiThread because starting activities and showing
			// toasts must happen on the UI thread.
			@Override
			public void onSuccess() {
				EMChatManager.getInstance().loadAllConversations();
				EMChatManager.getInstance().updateCurrentUserNick(BaseApplication.getInstance().getUsernickname());
				runOnUiThread(new Runnable() {
					public void run() {
						startActivity(new Intent(NewUserSetActivity.this, MainActivity.class));
						// finish removes this screen, so pressing Back on the main screen does not
						// return here.
						finish();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {
			}

			@Override
			public void onError(int code, String message) {
				runOnUiThread(new Runnable() {
					public void run() {
						CommonTools.showShortToast(NewUserSetActivity.this, "登录失败");
					}
				});
			}
		});
	}
}
