package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.componments.SecurityPasswordPopup;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.DateUtils;

/**
 * 零钱转出界面
 * 
 */
public class WithdrawChangeActivity extends BaseActivity {

	Handler handler = new Handler();
	float maxSum;

	private TextView ableTipView;
	EditText amountEdit;
	TextView accountView;
	TextView confirmView;
	InputMethodManager inputMethod;

	String amount;
	String bindBankId;
	private SecurityPasswordPopup passwordPopup;

	private void showPasswordPopup(View v) {
		v.setClickable(false);

		passwordPopup = new SecurityPasswordPopup(this, inputMethod,
				new PopupConfirmListener(this, v));
		passwordPopup.showAtLocation(findViewById(R.id.lay_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		postShowPopup();
	}

	private void loadBankInfo() {
		BankListCallback cb = new BankListCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());

		HttpClient
		.post(this,
				"http://media.appserver.example:8090/media/chargecenter/getAllUserBankInfoByUserID",
				parameters, new ApiCallback(this, cb));
	}

	private void loadDrawCount() {
		DrawCountCallback cb = new DrawCountCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());

		HttpClient
				.post(this,
						"http://media.appserver.example:8090/media/chargecenter/getDrawCashCountOfToday",
						parameters, new ApiCallback(this, cb));
	}

	private void postShowPopup() {
		handler.postDelayed(new ShowPopupRunnable(this), 0);
	}

	@Override
	protected void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_withdraw_change);

		ableTipView = (TextView) findViewById(R.id.tv_tip0);
		String tipText = getResources().getString(
				R.string.able_drawcrash);
		ableTipView.setText(Html.fromHtml(String.format(tipText,
				maxSum)));

		String tipText1 = getResources()
				.getString(R.string.drawcrash_tip1);
		((TextView) findViewById(R.id.tv_tip2)).setText(Html
				.fromHtml(tipText1));

		ImageView rightImg = (ImageView) findViewById(R.id.btn_more);
		rightImg.setImageResource(R.mipmap.i_help);
		rightImg.setOnClickListener(new HelpClickListener(this));

		amountEdit = (EditText) findViewById(R.id.tv_sum);
		accountView = (TextView) findViewById(R.id.tv_account);
		confirmView = (TextView) findViewById(R.id.tv_confirm);
		confirmView.setOnClickListener(new ConfirmClickListener(this));

		inputMethod = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	public void submitWithdraw(String password) {
		DrawCashCallback cb = new DrawCashCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("timestamp", System.currentTimeMillis());
		parameters.put("drawCashType", "tixian_lingqian");
		parameters.put("zhifupassword", password);
		parameters.put("amount", amount);
		parameters.put("bindBankID", bindBankId);

		HttpClient
		.post(this,
				"http://media.appserver.example:8090/media/chargecenter/drawCash",
				parameters, new ApiCallback(this, cb));
	}

	@Override
	protected void initData() {
		loadBankInfo();
		loadDrawCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				bindBankId = data.getStringExtra("account");
				if (!DateUtils.isEmpty(bindBankId)) {
					accountView.setText(bindBankId);
				}
			}
			break;
		}
	}

	public void onBack(View v) {
		startActivity(new Intent(this, MyAccountActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_change);

		maxSum = getIntent().getFloatExtra("maxSum", .0f);

		initViews();
		initData();
	}
}
