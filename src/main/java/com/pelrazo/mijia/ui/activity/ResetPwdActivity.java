/*
 * Resets a password by phone: the user requests a verification code, then submits it with a new
 * password typed twice. One ClickListener class serves both buttons, choosing the action by view
 * id. The code button validates the number, starts a countdown on itself and posts the code
 * request. The complete button validates the code and passwords, cancels the countdown and posts
 * the reset. The field phone is set only by the code button. On a "0" reset result mHandler
 * returns RESULT_OK to the caller and finishes.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.CountDownTimerUtils;
import com.pelrazo.mijia.utils.Md5Util;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.Map;

/**
 * 重置密码
 */
public class ResetPwdActivity extends BaseActivity {
	
	/**
	 * Each button gets its own instance; ids other than these two fall through and do nothing.
	 */
	class ClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.tv_yzpwd://获取验证码
				// Saved in the field so the complete button later sends this same number, even if
				// the text box is edited afterwards.
				phone = etPhone.getText().toString().trim();
				if(phone.equals("")){
					CommonTools.showShortToast(ResetPwdActivity.this, "请输入手机号");
				}else if(!StringUtils.isMobileNO(phone)){
					CommonTools.showShortToast(ResetPwdActivity.this, "手机号码格式不正确");
				}else{
					// The countdown starts before the request is sent, so it runs whether or not
					// the request succeeds.
					downTimerUtils.start();
					getIdentiCode(phone);
				}
				break;
			case R.id.tv_complete://完成
				icode = etIcode.getText().toString().trim();
				if(StringUtils.isEmpty(icode)){
					CommonTools.showShortToast(ResetPwdActivity.this, "请输入验证码");
				}else{
					String pwd1 = etPwd1.getText().toString().trim();
					String pwd2 = etPwd2.getText().toString().trim();
					// Both values must be non-empty and equal after trimming. For example, "abc "
					// and "abc" count as a match, because trim removes the trailing space.
					if(StringUtils.isEmpty(pwd1) || StringUtils.isEmpty(pwd2)){
						CommonTools.showShortToast(ResetPwdActivity.this, "请输入密码");
					}else if(!pwd1.equals(pwd2)){
						CommonTools.showShortToast(ResetPwdActivity.this, "两次密码输入不一致");
					}else{
						// Stops the button countdown before the reset is sent.
						downTimerUtils.cancel();
						// The number used here is the one saved by the last code-button click, not
						// the current text of etPhone.
						resetPwd(phone, pwd1, icode);
					}
				}
				break;
			}
		}
	}
	
	/**
	 * Code 100 sets RESULT_OK with an empty intent and closes the screen, so a caller that started
	 * it for a result learns that the reset succeeded.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				Intent retintent = new Intent();
				setResult(Activity.RESULT_OK, retintent);
				finish();
				break;

			default:
				break;
			}
		};
	};
	
	private EditText etPhone;
	private EditText etIcode;
	private EditText etPwd1;
	private EditText etPwd2;
	private TextView tvComplete;
	private TextView tvGetcode;
	
	private String phone;
	private String icode;
	private String pwd1;
	private String pwd2;
	
	private CountDownTimerUtils downTimerUtils;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reset_pwd);
		
		findViewById();
		
		initData();
	}
	
	@Override
	protected void findViewById() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		etIcode = (EditText) findViewById(R.id.et_icode);
		etPwd1 = (EditText) findViewById(R.id.et_pwd1);
		etPwd2 = (EditText) findViewById(R.id.et_pwd2);
		tvComplete = (TextView) findViewById(R.id.tv_complete);
		tvGetcode = (TextView) findViewById(R.id.tv_yzpwd);
		// Makes the code button clickable at start; the countdown drives it after that.
		tvGetcode.setEnabled(true);
		
		tvComplete.setOnClickListener(new ClickListener());
		tvGetcode.setOnClickListener(new ClickListener());
	}

	@Override
	protected void initData() {
		// Runs for 60000 ms total in 1000 ms steps, which is sixty ticks, on tvGetcode. tvGetcode
		// must already be set, so findViewById has to run before this.
		downTimerUtils = new CountDownTimerUtils(60000, 1000, tvGetcode,"重新获取验证码");
	}
	
	public void onBack(View v){
		AppManager.getInstance().killActivity(this);
	}
	
	//获取验证码
	private void getIdentiCode(final String phone){
		Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				Map<String, String> result = (Map<String, String>) data;
				// Success needs no action here. Only a non-"0" result or a missing key is
				// reported.
				if (result.containsKey("result") && result.get("result").equals("0")) {
				}else{
					CommonTools.showShortToast(ResetPwdActivity.this, "获取验证码失败");
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(ResetPwdActivity.this, message);
			}
		};
		//组合请求数据
		JSONObject object = new JSONObject();
		object.put("userAccount", phone);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/user/getIdCode", object, responseHandler);
	}
	
	//重置密码
	private void resetPwd(final String phone,String pwd,String icode){
		Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				Map<String, String> result = (Map<String, String>) data;
				if (result.containsKey("result") && result.get("result").equals("0")) {
					CommonTools.showShortToast(ResetPwdActivity.this, "重置密码成功");
					Message msg = new Message();
					msg.what = 100;
					// The toast is shown first, then closing the screen goes through mHandler.
					mHandler.sendMessage(msg);
				}else{
					CommonTools.showShortToast(ResetPwdActivity.this, "重置密码失败");
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(ResetPwdActivity.this, message);
			}
		};
		//组合请求数据
		JSONObject object = new JSONObject();
		object.put("userAccount", phone);
		// The password is sent as the string returned by Md5Util.getMD5Str, not as typed; the
		// phone number and code are sent unchanged.
		object.put("password", Md5Util.getMD5Str(pwd));
		object.put("idCode", icode);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/user/resettingPassword", object, responseHandler);
	}
}
