/*
 * Edits the user's interest tags and saves them as a whole. onCreate copies the "interests" extra,
 * initView connects the save and add buttons to InterestClickListener, and initData binds
 * InterestTagAdapter over the copy. Tapping a tag removes it, the add popup appends one, and save
 * posts the whole list. SaveInterestCallback returns the list to the caller with RESULT_OK only
 * after the server answers "0", while back returns RESULT_CANCELED, so the caller keeps its own
 * list.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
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
import com.pelrazo.mijia.componments.InterestTags;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.widget.flowlayout.TagAdapter;
import com.pelrazo.mijia.widget.flowlayout.TagFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyInfoInterestLabelActivity extends BaseActivity

{

	ArrayList	interests;
	boolean		changed		= false;
	TextView	confirmButton,
				addButton;
	TagFlowLayout tagLayout;
	InterestTags interestTags;
	TagAdapter tagAdapter;
	
	/**
	 * Sends the entire current list under userInfo.interests, not just the edits made on this
	 * screen.
	 */
	final void saveInterests(){
		SaveInterestCallback saveInterestCallback = new SaveInterestCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		JSONObject jsonUserInfo = new JSONObject();
		jsonUserInfo.put("interests", interests);
		jsonRequest.put("userInfo", jsonUserInfo);
		
		HttpClientUtil.asyncPost(this,
				"https://api.service.example:8090/media/user/modifyUserInfo",
				jsonRequest, new HttpResponseHandler(this, saveInterestCallback));
	}

	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_interest_label);
		
		confirmButton = findView(R.id.btn_confirm);
		confirmButton.setText("保存");
		confirmButton.setOnClickListener(new InterestClickListener(this));
		
		addButton = findView(R.id.tv_add);
		addButton.setOnClickListener(new InterestClickListener(this));
		
		tagLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
	}
	
	/**
	 * Must follow initView, because tagLayout is looked up there.
	 */
	@Override
	protected void initData(){
		LayoutInflater inflater = LayoutInflater.from(this);
		
		tagAdapter = new InterestTagAdapter(this, interests, inflater);
		
		tagLayout.setAdapter(tagAdapter);
	}

	/**
	 * Returns RESULT_CANCELED with an empty intent; MyInfoDetailActivity ignores results that are
	 * not RESULT_OK.
	 */
	public void onBack(View view) {
		setResult(RESULT_CANCELED, new Intent());

		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_interest_label);
		
		Intent intent = getIntent();
		ArrayList<String> interestList = intent.getStringArrayListExtra("interests");
		// Works on a copy, so removals and additions do not touch the caller's list unless a save
		// succeeds. A missing extra makes the ArrayList constructor throw.
		interests = new ArrayList(interestList);
		
		initView();
		initData();

	}

	/**
	 * The back key is handled the same way as onBack, and super still receives the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(RESULT_CANCELED, new Intent());

			AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	/** 兴趣标签，点击去掉 */
	static class InterestTagAdapter extends TagDisplayAdapter {
		InterestTagAdapter(MyInfoInterestLabelActivity activity, ArrayList interests, LayoutInflater inflater) {
			super(activity, interests, inflater);
		}

		@Override
		void onTagClick(int position) {
			MyInfoInterestLabelActivity label = (MyInfoInterestLabelActivity) activity;
			label.interests.remove(position);
			label.changed = true;
			notifyDataChanged();
		}
	}

	/** 保存或添加兴趣 */
	static class InterestClickListener implements View.OnClickListener {
		private final MyInfoInterestLabelActivity activity;

		InterestClickListener(MyInfoInterestLabelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// The save button posts the list; any other view using this listener opens the add
			// popup.
			if (v.getId() == R.id.btn_confirm) {
				activity.saveInterests();
				return;
			}
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", "请输入兴趣");
			new SetValuePopWindow(activity, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					activity.interests.add(value.toString());
					activity.changed = true;
					activity.tagAdapter.notifyDataChanged();
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(activity.tagLayout, Gravity.CENTER, 0, 0);
		}
	}

	/** 保存后带着兴趣返回 */
	static class SaveInterestCallback extends Loadhandler {
		private final MyInfoInterestLabelActivity activity;

		SaveInterestCallback(MyInfoInterestLabelActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// On result "0", the edited list is returned under "interests", the key
			// MyInfoDetailActivity reads for request code 2.
			if ("0".equals(((Map) data).get("result"))) {
				activity.setResult(RESULT_OK, new Intent().putStringArrayListExtra("interests", activity.interests));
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
