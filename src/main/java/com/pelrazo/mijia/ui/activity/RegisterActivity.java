/*
 * Collects a phone number, asks the server whether it is already registered, and if it is not,
 * requests a verification code before opening SettingPwdActivity with that number. A click on the
 * next button stores the trimmed number in phoneNum and calls checkIsRegisted. On a "0" result
 * that chains to getIdentiCode; any other result posts -100 to mHandler. getIdentiCode posts 100
 * on a "0" result. The network callbacks reach navigation and field clearing only through mHandler
 * messages.
 */
package com.pelrazo.mijia.ui.activity;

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

import java.util.Map;

/**注册页面
 */
public class RegisterActivity extends BaseActivity {
	
	private EditText etPhone;
	private TextView btNext;
	private TextView tvAgreement;
	
	private String phoneNum;
	
	/**
	 * Built with the no-argument constructor, so it delivers messages on the thread that
	 * constructed the activity. Code 100 opens the password screen, -100 warns that the number is
	 * taken and empties the field, and other codes are ignored.
	 */
	Handler mHandler = new Handler(){
		
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				// Reads the field phoneNum when the message arrives, so the screen gets the number
				// saved by the latest click, not the argument passed to the requests.
				Intent intent = new Intent(RegisterActivity.this,SettingPwdActivity.class);
				intent.putExtra("phone", phoneNum);
				startActivity(intent);
				break;
			case -100:
				CommonTools.showShortToast(RegisterActivity.this, "该手机号已注册");
				etPhone.getText().clear();
				break;
			default:
				break;
			}
		};
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		etPhone = (EditText) findViewById(R.id.et_phone);
		btNext = (TextView) findViewById(R.id.bt_next);
		tvAgreement = (TextView) findViewById(R.id.tv_agreement);
		
		btNext.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Kept in a field because mHandler needs it later to build the next screen's
				// intent.
				phoneNum = etPhone.getText().toString().trim();
				checkIsRegisted(phoneNum);
			}
		});
		
		tvAgreement.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RegisterActivity.this,AgreementActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {

	}
	/**
	 * Closes this screen through AppManager instead of calling finish() here.
	 */
	public void onBack(View v){
		AppManager.getInstance().killActivity(this);
	}
	//判断是否已经注册
	private void checkIsRegisted(final String phone){
		Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				// A "0" result means the number is free, so the code request follows. Any other
				// value, or a missing key, is treated as already registered.
				Map<String, String> result = (Map<String, String>) data;
				if (result.containsKey("result") && result.get("result").equals("0")) {
					getIdentiCode(phone);
				}else{
					Message msg = new Message();
					msg.what = -100;
					mHandler.sendMessage(msg);
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				// Shows the message from the failure callback only; no navigation happens.
				CommonTools.showShortToast(RegisterActivity.this, message);
			}
		};
		//组合请求数据
		JSONObject object = new JSONObject();
		object.put("userAccount", phone);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		// Asynchronous: this returns at once and the outcome arrives later through loadhandler.
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/user/checkisregisted", object, responseHandler);
	}
	//获取验证码
	private void getIdentiCode(final String phone){
		Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				Map<String, String> result = (Map<String, String>) data;
				// Only a "0" result moves on to the password screen. No field of the response
				// other than "result" is read.
				if (result.containsKey("result") && result.get("result").equals("0")) {
					//跳转到设置密码页面
					Message msg = new Message();
					msg.what = 100;
					mHandler.sendMessage(msg);
				}else{
					CommonTools.showShortToast(RegisterActivity.this, "获取验证码失败");
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(RegisterActivity.this, message);
			}
		};
		//组合请求数据
		JSONObject object = new JSONObject();
		object.put("userAccount", phone);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/user/getIdCode", object, responseHandler);
	}
}
