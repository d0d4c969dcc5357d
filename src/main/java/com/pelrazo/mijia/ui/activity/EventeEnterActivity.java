/*
 * Collects a participant's name, duty, company and contact, then applies for the task. Each of the
 * four rows opens a SetValuePopWindow whose confirmed value is written into that row's TextView;
 * ConfirmClickListener reads the four texts, checks that none is empty and calls applyTask.
 * ApplyTaskCallback, on result "0", returns the entered name with RESULT_OK and closes; back or
 * the back key return RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 参与者报名
 * 
 */
public class EventeEnterActivity extends BaseActivity {
	 String taskId;
	
	TextView confirmButton;
	TextView nameView;
	TextView dutyView;
	TextView companyView;
	TextView contactView;
	View parentLayout;
	
	/**
	 * Filled by ConfirmClickListener from the TextViews; ApplyTaskCallback reads userName again
	 * for the result Intent.
	 */
	String companyName;	
	String deptName;	
	String userName;
	String contactInfo;
	
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_event_invitation2);
		confirmButton=findView(R.id.btn_confirm);
		confirmButton.setText("完成");
		parentLayout=findView(R.id.lay_parent);
		nameView=findView(R.id.tv_name);
		dutyView=findView(R.id.tv_duty);
		companyView=findView(R.id.tv_company);
		contactView=findView(R.id.tv_contact);
		confirmButton.setOnClickListener(new ConfirmClickListener(this));
		// One listener class serves all four rows and picks the target by view id.
		findViewById(R.id.v_company).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_duty).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_name).setOnClickListener(new ContactInfoClickListener(this));
		
		findViewById(R.id.v_tel).setOnClickListener(new ContactInfoClickListener(this));
	}

	//申请任务
		final void applyTask(String company,String dept,String name,String tel,String reason){
			// Posts the session user, token and taskId with the four fields and a reason; the
			// reply goes to ApplyTaskCallback.
			ApplyTaskCallback callback = new ApplyTaskCallback(this);
			JSONObject params = new JSONObject();
			params.put("userId", UserSession.getUserId());
			params.put("token", UserSession.getToken());
			params.put("taskId", taskId);
			params.put("reason", reason);
			
			params.put("companyName", company);
			params.put("deptName", dept);
			params.put("userName", name);
			params.put("contactInfo", tel);
			
			HttpClientUtil.asyncPost(this, "https://api.example:8090/media/task/applyTask", params, new HttpResponseHandler(this, callback));
		}
	@Override
	protected void initData() {
		 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evente_enter);
		taskId=getIntent().getStringExtra("taskId");
		initView();
		initData();
	}

	
	/**
	 * RESULT_CANCELED means EventInvitationActivity2 adds no guest.
	 */
	public void onBack(View view){
		setResult(RESULT_CANCELED,new Intent());
		AppManager.getInstance().finishActivity(this);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED,new Intent());
			AppManager.getInstance().finishActivity(this);
		
	
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/** 点一项时弹出输入框 */
	static class ContactInfoClickListener implements View.OnClickListener {
		private final EventeEnterActivity activity;

		ContactInfoClickListener(EventeEnterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			final TextView target;
			String tip;
			// The company, duty and name rows each map to their own TextView and prompt.
			switch (v.getId()) {
			case R.id.v_company:
				target = activity.companyView;
				tip = "请输入公司";
				break;
			case R.id.v_duty:
				target = activity.dutyView;
				tip = "请输入职务";
				break;
			case R.id.v_name:
				target = activity.nameView;
				tip = "请输入姓名";
				break;
			// Any other id, which among the wired rows is only v_tel, goes to the contact field.
			default:
				target = activity.contactView;
				tip = "请输入联系方式";
				break;
			}
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", tip);
			// On confirm the entered value replaces the target text; cancel leaves it unchanged.
			new SetValuePopWindow(activity, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					target.setText(value.toString());
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(activity.parentLayout, Gravity.CENTER, 0, 0);
		}
	}

	/** 四项都填了才报名 */
	static class ConfirmClickListener implements View.OnClickListener {
		private final EventeEnterActivity activity;

		ConfirmClickListener(EventeEnterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.userName = activity.nameView.getText().toString();
			activity.deptName = activity.dutyView.getText().toString();
			activity.companyName = activity.companyView.getText().toString();
			activity.contactInfo = activity.contactView.getText().toString();
			// Checked in the order name, company, duty, contact; only the first empty field gets a
			// toast, and nothing is sent.
			if (TextUtils.isEmpty(activity.userName)) {
				CommonUtils.showToast(activity, "请输入姓名");
			} else if (TextUtils.isEmpty(activity.companyName)) {
				CommonUtils.showToast(activity, "请输入公司");
			} else if (TextUtils.isEmpty(activity.deptName)) {
				CommonUtils.showToast(activity, "请输入职务");
			} else if (TextUtils.isEmpty(activity.contactInfo)) {
				CommonUtils.showToast(activity, "请输入联系方式");
			} else {
				// The reason is always the fixed sign-up text.
				activity.applyTask(activity.companyName, activity.deptName, activity.userName, activity.contactInfo, "报名");
			}
		}
	}

	/** 报名成功后把名字交给活动详情 */
	static class ApplyTaskCallback extends Loadhandler {
		private final EventeEnterActivity activity;

		ApplyTaskCallback(EventeEnterActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			if ("0".equals(result.get("result"))) {
				CommonUtils.showToast(activity, "报名成功");
				// The name goes back so the caller can show this user among the new guests.
				activity.setResult(RESULT_OK, new Intent().putExtra("name", activity.userName));
				activity.finish();
			} else {
				onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
			}
		}

		@Override
		public void onFailure(String error, String message) {
			// Shows the server message and keeps the form open for another try.
			CommonUtils.showToast(activity, message);
		}
	}
}
