/*
 * Shows a list of tags for one ability category and lets the user add tags, each saved at once
 * through maintainUserAbility. onCreate takes the "content" tag list and appends a "+"
 * placeholder, which TagEditAdapter treats as the add button; each new tag is inserted just before
 * it. Leaving by back removes the placeholder and returns the remaining tags under "content" with
 * RESULT_OK.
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

public class MyInfoSetTagActivity extends BaseActivity {

	private String title;
	ArrayList tags;
	TagFlowLayout tagLayout;
	TagAdapter tagAdapter;
	InterestTags tagInfo;
	private int flag;
	
	/**
	 * Every call is an add with an empty targetId and one tag. flag 2 sends Resource and flag 3
	 * sends Ability; other flags send no abilityType.
	 */
	private void saveTag(String str){
		SaveTagCallback saveTagCallback = new SaveTagCallback(this);
		
		JSONObject jsonRequest = new JSONObject();
		jsonRequest.put("userId", UserSession.getUserId());
		jsonRequest.put("token", UserSession.getToken());
		jsonRequest.put("targetId", "");
		jsonRequest.put("content", str);
		jsonRequest.put("action", "add");
		
		switch (flag){
		case 2:
			jsonRequest.put("abilityType", "Resource");
			break;
		case 3:
			jsonRequest.put("abilityType", "Ability");
			break;
		}
		
		HttpClientUtil.asyncPost(this, "https://api.service.example:8090/media/user/maintainUserAbility", jsonRequest, new HttpResponseHandler(this, saveTagCallback));
	}
	
	@Override
	protected void initView(){
		tagLayout = (TagFlowLayout)findViewById(R.id.id_flowlayout);
		
		LayoutInflater inflater = LayoutInflater.from(this);
		tagAdapter = new TagEditAdapter(this, tags, inflater);
		
		tagLayout.setAdapter(tagAdapter);
	}
	
	@Override
	protected void initData(){
		((TextView)findViewById(R.id.tv_title)).setText(title);
	}

	public void onBack(View view) {
		Intent intent = new Intent();

		// Removes the "+" placeholder, which stays last because new tags are inserted before it.
		tags.remove(tags.size() - 1);

		intent.putExtra("content", tags);
		setResult(RESULT_OK, intent);

		this.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_set_tag);

		Intent intent = getIntent();
		// The caller must pass this list, since the placeholder is added to it right away.
		tags = intent.getStringArrayListExtra("content");
		flag = intent.getIntExtra("flag", 0);
		title = intent.getStringExtra("title");

		// trailing "+" entry, removed again before the tags are returned
		tags.add("+");

		initView();
		initData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();

			tags.remove(tags.size() - 1);

			intent.putStringArrayListExtra("content", tags);
			setResult(RESULT_OK, intent);

			this.finish();
		}

		return super.onKeyDown(keyCode, keyevent);
	}

	/** 标签，最后的"+"用来添加 */
	static class TagEditAdapter extends TagDisplayAdapter {
		TagEditAdapter(MyInfoSetTagActivity activity, ArrayList tags, LayoutInflater inflater) {
			super(activity, tags, inflater);
		}

		@Override
		void onTagClick(int position) {
			final MyInfoSetTagActivity setTag = (MyInfoSetTagActivity) activity;
			// Only the last position, the placeholder, reacts; taps on real tags are ignored.
			if (position != getCount() - 1) {
				return;
			}
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", "请输入标签");
			new SetValuePopWindow(setTag, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					// Inserting at size - 1 keeps "+" last, so [a, +] becomes [a, b, +]. The tag
					// is shown before the server replies.
					setTag.tags.add(setTag.tags.size() - 1, value.toString());
					setTag.tagAdapter.notifyDataChanged();
					setTag.saveTag(value.toString());
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(setTag.tagLayout, Gravity.CENTER, 0, 0);
		}
	}

	static class SaveTagCallback extends Loadhandler {
		private final MyInfoSetTagActivity activity;

		SaveTagCallback(MyInfoSetTagActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// The toast depends on whether result is the string "0"; the tag stays in the list
			// either way.
			CommonUtils.showToast(activity, "0".equals(((Map) data).get("result")) ? "保存成功" : "保存失败");
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, "保存失败");
		}
	}
}
