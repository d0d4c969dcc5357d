/*
 * Edits one free-text profile section and saves it through maintainUserAbility. The caller
 * supplies a title, tip, current content, flag and optional id, which initView and initData
 * display. SaveClickListener rejects blank text, and saveData posts an add when no id is given or
 * a modify otherwise. SaveAbilityCallback returns the saved text under "content" with RESULT_OK on
 * result "0"; back finishes without setting a result.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Map;

public class MyInfoSetDataActivity extends BaseActivity {

	private TextView tipView, confirmButton;
	private EditText	contentEdit;
	private InputMethodManager	inputMethodManager;

	private String		titleText, tipText;
	String				contentText, targetId;
	private int			flag;
	
	/**
	 * Refreshes contentText from the edit box, so the callback returns exactly what was sent. flag
	 * picks abilityType: 1 is SelfIntroduce and 4 is Team; other flags send no abilityType.
	 */
	final void saveData(){
		SaveAbilityCallback saveAbilityCallback = new SaveAbilityCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		jsonRequest.put("targetId", targetId);
		contentText = contentEdit.getText().toString();
		jsonRequest.put("content", contentText);
		
		// TextUtils.isEmpty treats null and "" alike, so a missing "id" extra means add.
		if(TextUtils.isEmpty(targetId)){
			jsonRequest.put("action", "add");	
		}else{
			jsonRequest.put("action", "modify");
		}
		
		switch(flag){
		case 1:
			jsonRequest.put("abilityType", "SelfIntroduce");
			break;
		case 4:
			jsonRequest.put("abilityType", "Team");
			break;
		}
		
		HttpClientUtil.asyncPost(this, "https://api.service.example:8090/media/user/maintainUserAbility", jsonRequest, new HttpResponseHandler(null, saveAbilityCallback));
	}
	
	/**
	 * Hides the keyboard only when the window is not in the STATE_HIDDEN mode and a view has
	 * focus, because the token comes from the focused view.
	 */
	final void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				&& getCurrentFocus() != null) {
			inputMethodManager.hideSoftInputFromWindow(
					getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	@Override
	protected void initView() {

		tipView = (TextView) findViewById(R.id.tv_tip);
		contentEdit = (EditText) findViewById(R.id.et_content);

		confirmButton = (TextView) findViewById(R.id.btn_confirm);
		confirmButton.setText("保存");
		confirmButton.setOnClickListener(new SaveClickListener(this));

		inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	}

	/**
	 * Runs after initView, which finds tipView and contentEdit.
	 */
	@Override
	protected void initData() {
		((TextView)findViewById(R.id.tv_title)).setText(titleText);
		
		tipView.setText(tipText);
		contentEdit.setText(contentText);
	}

	/**
	 * Finishes without setResult, so the caller receives RESULT_CANCELED.
	 */
	public void onBack(View view) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_set_data);

		Intent intent = getIntent();
		titleText = intent.getStringExtra("title");
		tipText = intent.getStringExtra("tip");
		contentText = intent.getStringExtra("content");
		flag = intent.getIntExtra("flag", 0);
		targetId = intent.getStringExtra("id");
		
		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}

		return super.onKeyDown(keyCode, keyevent);
	}

	static class SaveClickListener implements View.OnClickListener {
		private final MyInfoSetDataActivity activity;

		SaveClickListener(MyInfoSetDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.hideKeyboard();
			// Trimming means whitespace-only input is refused with a toast before any request is
			// sent.
			if (TextUtils.isEmpty(activity.contentEdit.getText().toString().trim())) {
				CommonUtils.showToast(activity, "请您输入内容");
			} else {
				activity.saveData();
			}
		}
	}

	/** 保存后带着内容返回 */
	static class SaveAbilityCallback extends Loadhandler {
		private final MyInfoSetDataActivity activity;

		SaveAbilityCallback(MyInfoSetDataActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			if ("0".equals(((Map) data).get("result"))) {
				CommonUtils.showToast(activity, "保存成功");
				// The returned content is the text sent in saveData, not the text in the reply.
				activity.setResult(RESULT_OK, new Intent().putExtra("content", activity.contentText));
				activity.finish();
			} else {
				onFailure("", "");
			}
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, "保存失败");
		}
	}
}
