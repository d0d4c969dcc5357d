package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;

/**
 * 零钱转出详细界面
 *
 */
public class WithdrawChangeDetailActivity extends BaseActivity {
	private String tradeNo;
	private TextView confirmView;

	private void loadDetail() {
		DrawCashSignalCallback cb = new DrawCashSignalCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("drawCashId", tradeNo);

		HttpClient
		.post(BaseApplication.appContext,
				"http://media.appserver.example:8090/media/chargecenter/getDrawCashSignal",
				parameters, new ApiCallback(BaseApplication.appContext, cb));
	}

	@Override
	protected void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_withdraw_change_detail);

		confirmView = (TextView) findViewById(R.id.btn_confirm);
		confirmView.setText("完成");
		confirmView.setOnClickListener(new CompleteClickListener(this));
	}

	@Override
	protected void initData() {
		loadDetail();
	}

	public void onBack(View v) {
		startActivity(new Intent(this, MyAccountActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_change_detail);

		tradeNo = getIntent().getStringExtra("tradeNo");

		initViews();
		initData();
	}
}
