/*
 * Shows the status of one withdrawal. onCreate reads the "tradeNo" extra, initData sends it as
 * drawCashId in the status request, and the reply sets the status text. The finish button and the
 * back action both open MyAccountActivity and close this screen.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Map;

/**
 * 零钱转出详细界面
 *
 */
public class WithdrawChangeDetailActivity extends BaseActivity {
	/**
	 * Withdrawal id from the intent. It is null if the extra is missing and is sent as it stands.
	 */
	private String tradeNo;
	private TextView confirmView;

	private void loadDetail() {
		DrawCashSignalCallback cb = new DrawCashSignalCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("drawCashId", tradeNo);

		HttpClientUtil
		.asyncPost(BaseApplication.appContext,
				"https://media.appserver.example:8090/media/chargecenter/getDrawCashSignal",
				parameters, new HttpResponseHandler(BaseApplication.appContext, cb));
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

	/** 转出状态 */
	static class DrawCashSignalCallback extends Loadhandler {
		private final WithdrawChangeDetailActivity activity;

		DrawCashSignalCallback(WithdrawChangeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// Result "0" shows a fixed success text; any other result shows the server's message
			// instead.
			Map result = (Map) data;
			((TextView) activity.findViewById(R.id.tv_status)).setText("0".equals(result.get("result"))
					? "转出成功" : CommonUtils.getString(result, "message"));
		}

		@Override
		public void onFailure(String error, String message) {
			((TextView) activity.findViewById(R.id.tv_status)).setText(message);
		}
	}

	static class CompleteClickListener implements View.OnClickListener {
		private final WithdrawChangeDetailActivity activity;

		CompleteClickListener(WithdrawChangeDetailActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Reuses onBack so that finishing and backing out lead to the same screen.
			activity.onBack(v);
		}
	}
}
