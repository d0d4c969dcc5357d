package com.pelrazo.mijia.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class WXShareActivity extends BaseActivity implements com.tencent.b.b.h.b_2 {
	private com.tencent.b.b.h.a_2 wxApi;
	String shareTitle;
	String shareContent;
	String shareUrl;
	String shareImageUrl;
	Bitmap thumbnail;

	private void loadEvents() {
		EventsCallback cb = new EventsCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("type", "register");

		HttpClient.post(this, "http://media.appserver.example:8090/media/event/getEventsByType", parameters, new ApiCallback(this, cb));
	}
	
	@Override
	protected void initViews() {
		if (wxApi == null) {
			wxApi = com.tencent.b.b.h.e.a(this, "YOUR_WECHAT_APP_ID");
			wxApi.a("YOUR_WECHAT_APP_ID");
		}
	}

	@Override
	public void a(com.tencent.b.b.d.a_2 req) {
	}

	@Override
	public void a(com.tencent.b.b.d.b_2 resp) {
	}

	@Override
	protected void initData() {
		loadEvents();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_wxshare);
		
		initViews();
		initData();
	}
}
