/*
 * Settings screen whose rows open the about, password-change and manual screens, and whose logout
 * clears the session. Logout runs in a chain: the chat SDK sign-out, then logoutApp posts a logout
 * request, then a message to mHandle resets the stored state and shows the login screen. logoutApp
 * must assign sharedPreferUtil before mHandle reads it.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.easemob.EMCallBack;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.MiJiaHXSDKHelper;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.SharedPreferencesUtil;

/**
 * @功能描述 ：设置
 */
public class MySettingActivity extends BaseActivity{
	private TextView tvTitle;
	private RelativeLayout layAboutUs;
	private RelativeLayout laySecurity;
	private RelativeLayout layMaunal;
	/**
	 * Assigned in logoutApp and read in mHandle; it stays null until a logout has begun.
	 */
	private SharedPreferencesUtil sharedPreferUtil;

	/**
	 * Picks the target screen by the clicked view's id; any other id does nothing.
	 */
	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch(v.getId()){
				case R.id.lay_aboutus:
					Intent intent=new Intent(MySettingActivity.this,AboutMijiaActivity.class);
					startActivity(intent);
					break;
				case R.id.lay_account_security:
					Intent intent2=new Intent(MySettingActivity.this,ModifyPwdActivity.class);
					startActivity(intent2);
					break;
				case R.id.lay_maunal:
					Intent intent3=new Intent(MySettingActivity.this,ManualActivity.class);
					startActivity(intent3);
					break;
			}
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_setting);
		// Has to run before initData, which writes to tvTitle.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle=(TextView)findViewById(R.id.tv_title);
		layAboutUs=(RelativeLayout)findViewById(R.id.lay_aboutus);
		laySecurity=(RelativeLayout)findViewById(R.id.lay_account_security);
		layMaunal=(RelativeLayout)findViewById(R.id.lay_maunal);

		layAboutUs.setOnClickListener(new MyClickListener());
		laySecurity.setOnClickListener(new MyClickListener());
		layMaunal.setOnClickListener(new MyClickListener());
	}

	@Override
	protected void initData() {
		tvTitle.setText(this.getResources().getString(R.string.title_activity_my_setting));
	}
	
	/**
	 * 返回
	 */
	public void onBack(View v){
		AppManager.getInstance().killActivity(MySettingActivity.this);
	}

	/**
	 * 退出
	 */
	public void onLogout(View v){
		// Both the success and error callbacks go on to logoutApp, so the local logout still
		// happens when the chat SDK sign-out fails. Each callback moves the work onto the UI
		// thread with runOnUiThread.
		MiJiaHXSDKHelper.getInstance().logout(true,new EMCallBack() {
				@Override
				public void onSuccess() {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							logoutApp();
						}
					});
				}

				// Progress updates are ignored.
				@Override
				public void onProgress(int progress, String status) {
				}

				@Override
				public void onError(int code, final String message) {
					runOnUiThread(new Runnable() {

						@Override
						public void run() {
							logoutApp();
						}
					});
				}
			});
	}
	private void logoutApp(){
		sharedPreferUtil =new SharedPreferencesUtil(this);
		MiJiaHXSDKHelper.getInstance().logout(true,null);
		// Success and failure both send what = 1, so the client clears its session whatever the
		// server answers.
		Loadhandler loadhandler=new Loadhandler() {
			@Override
			public void onSuccess(Object data) {
				Message message = new Message();
				message.what = 1;
				mHandle.sendMessage(message);
			}

			@Override
			public void onFailure(String error, String msg) {
				Message message = new Message();
				message.what = 1;
				mHandle.sendMessage(message);
			}
		};
		// The body holds the current userId and token, read here before case 1 in mHandle blanks
		// them.
		JSONObject obj=new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext, loadhandler);
		HttpClientUtil.asyncPost(BaseApplication.applicationContext, "https://api.example:8090/media/user/logout",
				obj, responseHandler);
	}
	/**
	 * Built with no Looper argument during field initialisation, so it handles messages on the
	 * thread that creates the activity.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case 1:
					// Resets the saved login flag, then sets the token, user id and chat user name
					// to empty strings.
					sharedPreferUtil.setValue("user_islogin",false);
					BaseApplication.getInstance().setToken("");
					BaseApplication.getInstance().setUserid("");
					BaseApplication.getInstance().setHXUserName("");
					Intent intent = new Intent(MySettingActivity.this, LoginActivity.class);
					startActivity(intent);
					// The login screen is started first, then every tracked activity is closed.
					AppManager.getInstance().killAllActivity();
					break;
			}
		}
	};
}
