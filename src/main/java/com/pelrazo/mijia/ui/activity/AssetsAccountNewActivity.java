/*
 * Form for adding a payout account. validateInput trims each field and stores it in the matching
 * string field, and submitAccount sends those stored values. For that reason validateInput must
 * succeed before submitAccount runs, which the confirm click guarantees. A successful reply sets
 * RESULT_OK and closes the form, and AssetsAccountMgrActivity reloads its list on that result.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpCallback;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStatus;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import org.apache.http.Header;

public class AssetsAccountNewActivity extends BaseActivity {

    private TextView confirmButton;
    private EditText nameEdit, accountEdit, phoneEdit, noteEdit;
    private String userName, bankAccount, phoneNumber, memo;

    /**
     * Checks name, then account, then phone, stopping at the first empty one with a toast. The
     * memo is optional and is read only after the other three pass, so a failed check leaves the
     * later fields holding earlier values.
     */
    final boolean validateInput() {
        userName = nameEdit.getText().toString().trim();
        if (DateUtils.isEmpty(userName)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入姓名");
            return false;
        }
        bankAccount = accountEdit.getText().toString().trim();
        if (DateUtils.isEmpty(bankAccount)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入账号");
            return false;
        }
        phoneNumber = phoneEdit.getText().toString().trim();
        if (DateUtils.isEmpty(phoneNumber)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入手机号码");
            return false;
        }
        memo = noteEdit.getText().toString().trim();
        return true;
    }

    final void submitAccount() {
    	HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
            public void handle(int statusCode, Header[] headers, String content) {
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        // RESULT_OK is set without a data Intent, since the caller only checks the
                        // result code.
                        setResult(RESULT_OK);
                        AppManager.getInstance().finishActivity(AssetsAccountNewActivity.this);
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        // bankType is fixed and bankId is sent empty. The typed account number travels under the
        // "bankName" key, and every account added here is flagged "defaulted" = "yes" with action
        // "add".
        params.put("bankType", "zhifubao");
        params.put("bankId", "");
        params.put("bankName", bankAccount);
        params.put("phoneNum", phoneNumber);
        params.put("bankUserName", userName);
        params.put("memo", memo);
        params.put("defaulted", "yes");
        params.put("action", "add");
        String url = "https://media.shop.example:8090/media/chargecenter/maintainUserBankInfo";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_account_new);
		confirmButton = (TextView)findViewById(R.id.btn_confirm);
		nameEdit = (EditText)findViewById(R.id.et_name);
		accountEdit = (EditText)findViewById(R.id.et_account);
		phoneEdit = (EditText)findViewById(R.id.et_phone);
		noteEdit = (EditText)findViewById(R.id.et_note);
        confirmButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (validateInput()) {
                    submitAccount();
                }
			}
		});
	}

	@Override
	protected void initData() {
		// Prefills the phone field from the session. This runs after initViews so that phoneEdit
		// is already bound.
		phoneEdit.setText(UserSession.getPhone());
	}

	/**
	 * Finishes without setResult, so the caller receives Android's default RESULT_CANCELED and
	 * does not reload.
	 */
	public void onBack(View view){
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_account_new);
        initViews();
        initData();
    }
}
