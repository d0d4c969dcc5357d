package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.InterestTags;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;

public class MyInfoInterestLabelActivity extends BaseActivity

{

	ArrayList	interests;
	boolean		changed		= false;
	TextView	confirmButton,
				addButton;
	TagFlowLayout tagLayout;
	InterestTags interestTags;
	TagAdapter tagAdapter;
	
	final void saveInterests(){
		SaveInterestCallback saveInterestCallback = new SaveInterestCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		JSONObject jsonUserInfo = new JSONObject();
		jsonUserInfo.put("interests", interests);
		jsonRequest.put("userInfo", jsonUserInfo);
		
		HttpClient.request(this,
				"http://api.service.example:8090/media/user/modifyUserInfo",
				jsonRequest, new ApiCallback(this, saveInterestCallback));
	}

	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_interest_label);
		
		confirmButton = (TextView)findView(R.id.btn_confirm);
		confirmButton.setText("保存");
		confirmButton.setOnClickListener(new InterestClickListener(this));
		
		addButton = (TextView)findView(R.id.tv_add);
		addButton.setOnClickListener(new InterestClickListener(this));
		
		tagLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
	}
	
	@Override
	protected void initData(){
		LayoutInflater inflater = LayoutInflater.from(this);
		
		tagAdapter = new InterestTagAdapter(this, interests, inflater);
		
		tagLayout.setAdapter(tagAdapter);
	}

	public void onBack(View view) {
		setResult(RESULT_CANCELED, new Intent());

		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_interest_label);
		
		Intent intent = getIntent();
		ArrayList<String> interestList = intent.getStringArrayListExtra("interests");
		interests = new ArrayList(interestList);
		
		initView();
		initData();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());

			AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, keyevent);
	}
}
