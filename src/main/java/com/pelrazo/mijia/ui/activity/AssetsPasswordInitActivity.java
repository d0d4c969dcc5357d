/*
 * First-time setup of a pay password. validateInput checks the login password locally against the
 * stored "user_pass" value with EncryptUtils.matches, then requires a new password and a matching
 * confirmation. submitPassword sends all three encrypted with action "add". A successful reply
 * opens AssetsManagerActivity and finishes this screen. prefHelper must exist before validateInput
 * runs, so onCreate creates it before initViews.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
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
import com.pelrazo.mijia.utils.EncryptUtils;
import com.pelrazo.mijia.utils.SharedPreferencesUtil;

import org.apache.http.Header;

public class AssetsPasswordInitActivity extends BaseActivity {

    private EditText loginPwdEdit, pwdEdit, confirmPwdEdit;
    private TextView completeButton;
    /**
     * Created in onCreate; validateInput reads the stored login password through it.
     */
    SharedPreferencesUtil prefHelper;

    private String loginPwd, newPwd, confirmPwd;

    /**
     * Each field is trimmed and stored in its member field, which submitPassword reads later. The
     * checks run in order and stop at the first failure with a toast.
     */
    final boolean validateInput() {
        loginPwd = loginPwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(loginPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入登录密码");
            return false;
        }
        String pwd = prefHelper.getValue("user_pass", "");
        // The login password is checked on the device before any request is sent, so a wrong one
        // never reaches the server.
        if (!EncryptUtils.matches(loginPwd, pwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "登录密码不正确");
            return false;
        }
        newPwd = pwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(newPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您设置密码");
            return false;
        }
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(confirmPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入确认密码");
            return false;
        }
        // The comparison is made after trimming, so "1234 " and "1234" count as equal.
        if (!newPwd.equals(confirmPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "两次密码输入不一致");
            return false;
        }
        return true;
    }

    final void submitPassword() {
    	HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
            public void handle(int statusCode, Header[] headers, String content) {
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        // Success opens AssetsManagerActivity and finishes this screen; no result
                        // is set for the caller.
                        startActivity(new Intent(AssetsPasswordInitActivity.this, AssetsManagerActivity.class));
                        overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                        finish();
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        // Every password is encrypted before sending. zhifuPwdOld is empty and the action is
        // "add", matching a user who has no pay password yet.
        params.put("loginPwd", EncryptUtils.encrypt(loginPwd));
        params.put("zhifuPwdOld", "");
        params.put("zhifuPwd", EncryptUtils.encrypt(newPwd));
        params.put("zhifuPwd2", EncryptUtils.encrypt(confirmPwd));
        params.put("action", "add");
        String url = "https://media.shop.example:8090/media/chargecenter/maintainUserZhifuPwd";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_password_init);
		loginPwdEdit = (EditText)findViewById(R.id.et_login_pwd);
		pwdEdit = (EditText)findViewById(R.id.et_pwd1);
		confirmPwdEdit = (EditText)findViewById(R.id.et_pwd2);
		completeButton = (TextView)findViewById(R.id.tv_complete);
        completeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
                if (validateInput()) {
                    submitPassword();
                }
			}
		});
	}

	@Override
	protected void initData() {

	}

	public void onBack(View view){
		setResult(RESULT_CANCELED, new Intent());
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_password_init);
        // Created before initViews and initData so it exists by the time the complete button can
        // be tapped.
        prefHelper = new SharedPreferencesUtil(this);
        initViews();
        initData();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key cancels with RESULT_CANCELED and finishes, then still passes the event on
        // to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	};
}
