/*
 * Changes an existing pay password. validateInput requires the old password, a new one and a
 * matching confirmation, storing each trimmed value in a member field. submitPassword then sends
 * those values encrypted to the same endpoint the setup screen uses, with action "modify".
 * validateInput must succeed before submitPassword runs, which the complete button's click handler
 * enforces.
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
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.pelrazo.mijia.utils.EncryptUtils;

import org.apache.http.Header;

public class AssetsPasswordMgrActivity extends BaseActivity {

    private EditText oldPwdEdit, newPwdEdit, confirmPwdEdit;
    private TextView completeButton;

    private String oldPwd, newPwd, confirmPwd;

    /**
     * The old password is only checked for being non-empty on the device, unlike the setup screen,
     * which verifies the login password locally. It is sent encrypted as zhifuPwdOld.
     */
    final boolean validateInput() {
        oldPwd = oldPwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(oldPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入旧密码");
            return false;
        }
        newPwd = newPwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(newPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您设置新密码");
            return false;
        }
        confirmPwd = confirmPwdEdit.getText().toString().trim();
        if (DateUtils.isEmpty(confirmPwd)) {
            CommonUtils.showToast(BaseApplication.appContext, "请您输入确认密码");
            return false;
        }
        // The new password and its confirmation are compared after trimming; a mismatch stops
        // submission with a toast.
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
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        // loginPwd is sent empty and the action is "modify", which sets this request apart from
        // the setup screen's "add".
        params.put("loginPwd", "");
        params.put("zhifuPwdOld", EncryptUtils.encrypt(oldPwd));
        params.put("zhifuPwd", EncryptUtils.encrypt(newPwd));
        params.put("zhifuPwd2", EncryptUtils.encrypt(confirmPwd));
        params.put("action", "modify");
        String url = "https://media.shop.example:8090/media/chargecenter/maintainUserZhifuPwd";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
	protected void initViews() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_assets_password_mgr);
		oldPwdEdit = (EditText)findViewById(R.id.et_old_pwd);
		newPwdEdit = (EditText)findViewById(R.id.et_pwd1);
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

	/**
	 * Finishes without setting a result, so the caller receives Android's default RESULT_CANCELED.
	 */
	public void onBack(View view){
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_password_mgr);
        initViews();
        initData();
    }
}
