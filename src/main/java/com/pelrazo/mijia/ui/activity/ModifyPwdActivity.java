/*
 * Changes the signed-in user's password. The confirm button validates the three fields, hashes the
 * old and new passwords with MD5, and posts them with the session userId and token taken from
 * BaseApplication. A success toast appears only for result "0" with a token in the response; every
 * other outcome, including a failed request, shows nothing.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.Md5Util;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.Map;

public class ModifyPwdActivity extends BaseActivity {

	private TextView tvTitle;
	private EditText etOld;
	private EditText etNew;
	private EditText etResetNew;
	private TextView btnConfirm;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_modify_pwd);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);

		etOld = (EditText) findViewById(R.id.et_old);
		etNew = (EditText) findViewById(R.id.et_new);
		etResetNew = (EditText) findViewById(R.id.et_reset_new);
		// The inputs are not trimmed, unlike the login screen, so a leading or trailing space
		// becomes part of the password.
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String oldpwd = etOld.getText().toString();
				
				if (StringUtils.isEmpty(oldpwd)) {
					CommonTools.showShortToast(ModifyPwdActivity.this, "请您输入旧密码");
					return;
				} 
				String newpwd = etNew.getText().toString();
				
				if (StringUtils.isEmpty(newpwd)) {
					CommonTools.showShortToast(ModifyPwdActivity.this, "请您输入新密码");
					return;
				}
				String rnewpwd = etResetNew.getText().toString();
				
				if (StringUtils.isEmpty(rnewpwd)) {
					CommonTools.showShortToast(ModifyPwdActivity.this, "请您输入确认密码");
					return;
				}
				
				// The comparison uses the raw text before hashing, so "abc " and "abc" count as
				// different.
				if(!newpwd.equals(rnewpwd)){
					CommonTools.showShortToast(ModifyPwdActivity.this, "两次输入密码不一致,请您重新输入");
					return;
				}
				
				// Both passwords are hashed with the same MD5 digest that the login sends, so the
				// server compares digests.
				oldpwd = Md5Util.getMD5Str(oldpwd);
				newpwd = Md5Util.getMD5Str(newpwd);
				modifyPassword(oldpwd, newpwd);
			}
		});
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(R.string.title_activity_modify_pwd));
	}
	
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	private void modifyPassword(String oldPassword, String newPassword) {
		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;

				// The returned token is only checked for presence; its value is not read or
				// stored.
				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					if(result.containsKey("token")){
						CommonTools.showShortToast(ModifyPwdActivity.this, "密码修改成功");
					}
				}
			}

			// A failed request gives the user no message.
			public void onFailure(String error, String message) {
			}
		};
		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("password", oldPassword);
		object.put("newPassword", newPassword);

		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.server.example:8090/media/user/modifyPassword",
				object, responseHandler);
	}
}
