package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.net.http.HttpResponseHandler;
import com.pelrazo.mijia.ui.base.BaseActivity;

/**
 * 参与者报名
 * 
 */
public class EventeEnterActivity extends BaseActivity {
	 String taskId;
	
	TextView confirmButton;
	TextView nameView;
	TextView dutyView;
	TextView companyView;
	TextView contactView;
	View parentLayout;
	
	String companyName;	
	String deptName;	
	String userName;
	String contactInfo;
	
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_event_invitation2);
		confirmButton=(TextView) findView(R.id.btn_confirm);
		confirmButton.setText("完成");
		parentLayout=(View) findView(R.id.lay_parent);
		nameView=(TextView) findView(R.id.tv_name);
		dutyView=(TextView) findView(R.id.tv_duty);
		companyView=(TextView) findView(R.id.tv_company);
		contactView=(TextView) findView(R.id.tv_contact);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		findViewById(R.id.v_company).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_duty).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_name).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_tel).setOnClickListener(new ContactInfoClickListener(this));
	}

	//申请任务
		final void applyTask(String company,String dept,String name,String tel,String reason){
			ApplyTaskCallback callback = new ApplyTaskCallback(this);
			JSONObject params = new JSONObject();
			params.put("userId", UserSession.getUserId());
			params.put("token", UserSession.getToken());
			params.put("taskId", taskId);
			params.put("reason", reason);
			
			params.put("companyName", company);
			params.put("deptName", dept);
			params.put("userName", name);
			params.put("contactInfo", tel);
			
			HttpClient.post(this, "http://api.example:8090/media/task/applyTask", params, new HttpResponseHandler(this, callback));
		}
	@Override
	protected void initData() {
		 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evente_enter);
		taskId=getIntent().getStringExtra("taskId");
		initView();
		initData();
	}

	
	public void onBack(View view){
		setResult(RESULT_CANCELED,new Intent());
		AppManager.getInstance().finishActivity(this);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED,new Intent());
			AppManager.getInstance().finishActivity(this);
		
	
		}
		
		return super.onKeyDown(keyCode, event);
	}
}
