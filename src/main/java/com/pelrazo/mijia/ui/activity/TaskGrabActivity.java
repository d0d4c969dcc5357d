/*
 * Lets the user apply for a task by giving a reason. The task id comes from the launching intent,
 * and the confirm button calls grabTask, which needs a non-blank reason and posts it with the
 * user's id and token. A reply with result "0" shows a toast and sends message 1 to mHandle, which
 * returns RESULT_OK and finishes so the caller disables its grab button. The back button and back
 * key return RESULT_CANCELED instead, and other replies only show a toast and leave the screen
 * open.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.Map;

public class TaskGrabActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView tvComplete;
	private EditText etReason;
	private CheckBox cbAcceptPush;
	private String taskId;
	/**
	 * Starts true and follows the checkbox.
	 */
	private boolean isAcceptPush = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_grab);
		taskId = getIntent().getStringExtra("taskId");
		findViewById();
		initData();
	};

	@Override
	protected void findViewById() {

		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvComplete = (TextView) findViewById(R.id.btn_confirm);
		etReason = (EditText) findViewById(R.id.et_reason);
		cbAcceptPush = (CheckBox) findViewById(R.id.cb_anonymous);
		cbAcceptPush.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Besides the flag, the checkbox background image is switched to show the on or
				// off state.
				if (isChecked) {
					isAcceptPush = true;
					cbAcceptPush.setBackgroundResource(R.mipmap.ckopen2);
				} else {
					isAcceptPush = false;
					cbAcceptPush.setBackgroundResource(R.mipmap.ckclose2);
				}

			}
		});
	}

	@Override
	protected void initData() {

		tvTitle.setText(R.string.title_activity_task_grab);
		// The confirm view is the only one given a click listener here.
		tvComplete.setText(R.string.complete);
		tvComplete.setOnClickListener(new MyClickListener());

	}

	class MyClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.btn_confirm:
				grabTask();
				break;

			default:
				break;
			}
		}

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		Intent retIntent = new Intent();
		// A cancelled result leaves the caller's grab button enabled.
		setResult(RESULT_CANCELED, retIntent);
		finish();
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns the same cancelled result as the back button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent retIntent = new Intent();
			setResult(RESULT_CANCELED, retIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 抢任务
	 */
	private void grabTask() {
		// The reason is trimmed, so a reason of only spaces counts as empty and no request is
		// sent.
		String reason = etReason.getText().toString().trim();
		if (StringUtils.isEmpty(reason)) {
			CommonTools.showShortToast(TaskGrabActivity.this, "请您填写抢项目理由");
		} else {

			Loadhandler loadhandler = new Loadhandler() {
				@SuppressWarnings("unchecked")
				@Override
				public void onSuccess(Object data) {

					Map<String, Object> result = (Map<String, Object>) data;
					// "0" means success, "300201" means the user has an unfinished task, and any
					// other code shows the server's errorMessage.
					if (result.containsKey("result") && result.get("result").equals("0")) {
						CommonTools.showShortToast(BaseApplication.applicationContext, "发布成功");
						// Finishing goes through mHandle, so the result is set on the main thread.
						Message message = new Message();
						message.what = 1;
						mHandle.sendMessage(message);
					}else if (result.get("result").equals("300201")) {
						CommonTools.showShortToast(BaseApplication.applicationContext, "您有未完成的任务,不能抢单");
					}else{
						CommonTools.showShortToast(BaseApplication.applicationContext,
								CommonTools.getStringByMap(result, "errorMessage"));
					}

				}

				@Override
				public void onFailure(String error, String message) {

				}
			};
			// The request sends the user id, token, task id and the trimmed reason.
			JSONObject obj = new JSONObject();
			obj.put("userId", BaseApplication.getInstance().getUserid());
			obj.put("token", BaseApplication.getInstance().getToken());
			obj.put("taskId", taskId);
			obj.put("reason", reason);
			HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
			HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/task/applyTask", obj, responseHandler);

		}

	}

	/**
	 * Message 1, sent only on a successful grab, returns RESULT_OK to the caller and closes the
	 * screen.
	 */
	private Handler mHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 抢项目成功
			case 1:
				Intent retIntent = new Intent();
				setResult(RESULT_OK, retIntent);
				finish();
				break;

			default:
				break;
			}

		};
	};
}
