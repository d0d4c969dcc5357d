/*
 * Lets the user withdraw change to a bank account. onCreate reads the withdrawable maximum from
 * the intent, initViews shows it and wires the buttons, and initData loads the default bank
 * account and today's withdrawal count. Confirm checks the amount against maxSum and requires a
 * bound account. It then disables itself and opens a payment-password popup. When a password
 * arrives, the button is re-enabled and the withdrawal is posted with the stored amount and
 * bindBankId. Success opens the detail screen for the returned drawCashId and closes this one. An
 * account chosen elsewhere arrives through onActivityResult with request code 1.
 */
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
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.SecurityPasswordPopup;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.List;
import java.util.Map;

/**
 * 零钱转出界面
 * 
 */
public class WithdrawChangeActivity extends BaseActivity {

	/**
	 * Created with the activity on the UI thread; used to defer showing the keyboard.
	 */
	Handler handler = new Handler();
	/**
	 * Withdrawable amount from the intent's "maxSum", or 0 if the extra is absent. It is shown in
	 * the tip and used as the upper bound.
	 */
	float maxSum;

	private TextView ableTipView;
	EditText amountEdit;
	TextView accountView;
	TextView confirmView;
	InputMethodManager inputMethod;

	/**
	 * Amount text captured at confirm time and sent unchanged with the withdrawal.
	 */
	String amount;
	/**
	 * Target account id, set from the default account or from onActivityResult. Confirm refuses to
	 * proceed while it is empty.
	 */
	String bindBankId;
	private SecurityPasswordPopup passwordPopup;

	private void showPasswordPopup(View v) {
		// Disabled so a second tap can't open another popup. PopupConfirmListener re-enables it on
		// both password and cancel.
		v.setClickable(false);

		passwordPopup = new SecurityPasswordPopup(this, inputMethod,
				new PopupConfirmListener(this, v));
		passwordPopup.showAtLocation((View) findViewById(R.id.lay_parent),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// The keyboard request is posted after passwordPopup is assigned and shown, because
		// ShowPopupRunnable reads that field.
		postShowPopup();
	}

	private void loadBankInfo() {
		BankListCallback cb = new BankListCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());

		HttpClientUtil
		.asyncPost(this,
				"https://media.appserver.example:8090/media/chargecenter/getAllUserBankInfoByUserID",
				parameters, new HttpResponseHandler(this, cb));
	}

	private void loadDrawCount() {
		DrawCountCallback cb = new DrawCountCallback(this);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());

		HttpClientUtil
				.asyncPost(this,
						"https://media.appserver.example:8090/media/chargecenter/getDrawCashCountOfToday",
						parameters, new HttpResponseHandler(this, cb));
	}

	private void postShowPopup() {
		// Even with zero delay, the runnable waits for a later pass of the message loop, after the
		// current click handling finishes.
		handler.postDelayed(new ShowPopupRunnable(this), 0);
	}

	@Override
	protected void initViews() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_withdraw_change);

		ableTipView = (TextView) findViewById(R.id.tv_tip0);
		String tipText = getResources().getString(
				R.string.able_drawcrash);
		// The resource string is formatted with the float maxSum, then rendered as HTML markup.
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
		// Millisecond timestamp sent along with the password, amount and bindBankID.
		parameters.put("timestamp", System.currentTimeMillis());
		parameters.put("drawCashType", "tixian_lingqian");
		parameters.put("zhifupassword", password);
		parameters.put("amount", amount);
		parameters.put("bindBankID", bindBankId);

		HttpClientUtil
		.asyncPost(this,
				"https://media.appserver.example:8090/media/chargecenter/drawCash",
				parameters, new HttpResponseHandler(this, cb));
	}

	@Override
	protected void initData() {
		// Two independent requests whose replies may arrive in either order; each one updates
		// different views.
		loadBankInfo();
		loadDrawCount();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only request code 1 is handled; any other code has no effect.
		switch (requestCode) {
		case 1:
			if (resultCode == RESULT_OK) {
				// bindBankId takes the returned extra even when it is empty, but the label changes
				// only for a non-empty value.
				bindBankId = data.getStringExtra("account");
				if (!DateUtils.isEmpty(bindBankId)) {
					accountView.setText(bindBankId);
				}
			}
			break;
		}
	}

	public void onBack(View v) {
		// Opens MyAccountActivity and then finishes, instead of only returning to the previous
		// screen.
		startActivity(new Intent(this, MyAccountActivity.class));
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_withdraw_change);

		// Read before initViews, which formats it into the tip.
		maxSum = getIntent().getFloatExtra("maxSum", .0f);

		initViews();
		initData();
	}

	/** 转出说明 */
	static class HelpClickListener implements View.OnClickListener {
		private final WithdrawChangeActivity activity;

		HelpClickListener(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, HelpNoticeActivity.class).putExtra("notice", "withdraw"));
		}
	}

	/** 检查金额和到账账户后输入支付密码 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final WithdrawChangeActivity activity;

		ConfirmClickListener(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.amount = activity.amountEdit.getText().toString().trim();
			if (DateUtils.isEmpty(activity.amount)) {
				CommonUtils.showToast(activity, "请您输入转出金额");
				return;
			}
			float sum;
			// Unparseable text such as "1.2.3" falls back to 0. It then gets the same message as a
			// zero or negative amount.
			try {
				sum = Float.parseFloat(activity.amount);
			} catch (NumberFormatException e) {
				sum = 0;
			}
			// Checks run in order: a positive amount, then not above maxSum, then a bound account.
			// With maxSum 50, entering 60 stops at the second check.
			if (sum <= 0) {
				CommonUtils.showToast(activity, "请您输入正确的金额");
			} else if (sum > activity.maxSum) {
				CommonUtils.showToast(activity, "转出金额不能超过可转出金额");
			} else if (DateUtils.isEmpty(activity.bindBankId)) {
				CommonUtils.showToast(activity, "请您先添加提现账户");
			} else {
				activity.showPasswordPopup(v);
			}
		}
	}

	/** 密码输入完成后提交转出 */
	static class PopupConfirmListener implements SecurityPasswordPopup.PasswordCallback {
		private final WithdrawChangeActivity activity;
		private final View confirmView;

		PopupConfirmListener(WithdrawChangeActivity activity, View confirmView) {
			this.activity = activity;
			this.confirmView = confirmView;
		}

		@Override
		public void onPassword(String password) {
			// Re-enabled before submitting, so the button is usable again whatever the request
			// result.
			confirmView.setClickable(true);
			activity.submitWithdraw(password);
		}

		@Override
		public void onCancel() {
			confirmView.setClickable(true);
		}
	}

	static class ShowPopupRunnable implements Runnable {
		private final WithdrawChangeActivity activity;

		ShowPopupRunnable(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void run() {
			// Runs after showPasswordPopup has assigned the popup.
			activity.passwordPopup.showKeyboard();
		}
	}

	/** 默认账户作为到账账户 */
	static class BankListCallback extends Loadhandler {
		private final WithdrawChangeActivity activity;

		BankListCallback(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			List accounts = (List) ((Map) data).get("childList");
			// Every account is scanned, so if several are marked default the last one wins. A
			// missing list leaves bindBankId and the label unchanged.
			for (int i = 0; accounts != null && i < accounts.size(); i++) {
				Map account = (Map) accounts.get(i);
				if (CommonUtils.getBoolean(account, "default")) {
					activity.bindBankId = CommonUtils.getString(account, "bankInfoId");
					activity.accountView.setText(CommonUtils.getString(account, "bankName"));
				}
			}
		}

		@Override
		public void onFailure(String error, String message) {
		}
	}

	/** 今天已转出的次数 */
	static class DrawCountCallback extends Loadhandler {
		private final WithdrawChangeActivity activity;

		DrawCountCallback(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			((TextView) activity.findViewById(R.id.tv_tip1))
					.setText("今天已转出" + CommonUtils.getInt((Map) data, "count") + "次");
		}

		@Override
		public void onFailure(String error, String message) {
		}
	}

	/** 转出成功后查看详情，否则提示 */
	static class DrawCashCallback extends Loadhandler {
		private final WithdrawChangeActivity activity;

		DrawCashCallback(WithdrawChangeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// On success, the detail screen gets the id as "tradeNo" and this screen closes. Any
			// other result shows the server message.
			if ("0".equals(result.get("result"))) {
				activity.startActivity(new Intent(activity, WithdrawChangeDetailActivity.class)
						.putExtra("tradeNo", CommonUtils.getString(result, "drawCashId")));
				activity.finish();
			} else {
				CommonUtils.showToast(activity, CommonUtils.getString(result, "message"));
			}
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, message);
		}
	}
}
