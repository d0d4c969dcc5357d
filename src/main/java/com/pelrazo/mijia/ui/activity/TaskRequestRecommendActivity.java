/*
 * Lets the user ask chosen mutual friends to recommend them for a task. The recommenders list and
 * the task id come from the starting intent, and the names are shown joined. Confirm sends the
 * trimmed reason with every recommender's user id. A "0" result finishes with RESULT_OK, and back
 * finishes with RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 请选中的共同好友推荐自己：填写理由后抢任务
 */
public class TaskRequestRecommendActivity extends BaseActivity {

	private ArrayList<HashMap<String, String>> recommenders;
	private String taskId;
	private EditText etReason;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_request_recommend);
		// Each map must hold "nickName" for display and "userId" for the request.
		recommenders = (ArrayList<HashMap<String, String>>) getIntent().getSerializableExtra("data");
		taskId = getIntent().getStringExtra("taskId");
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_task_request_recommend);
		StringBuilder names = new StringBuilder();
		for (HashMap<String, String> recommender : recommenders) {
			// The separator goes before every name but the first, so names A, B, C give "A、B、C".
			names.append(names.length() > 0 ? "、" : "").append(recommender.get("nickName"));
		}
		((TextView) findViewById(R.id.tv_recommenders)).setText(names);
		etReason = (EditText) findViewById(R.id.et_reason);
		findViewById(R.id.btn_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String reason = etReason.getText().toString().trim();
				// A blank or whitespace-only reason only shows a toast and sends nothing.
				if (StringUtils.isEmpty(reason)) {
					CommonTools.showShortToast(TaskRequestRecommendActivity.this, "请您填写抢项目理由");
				} else {
					requestRecommend(reason);
				}
			}
		});
	}

	private void requestRecommend(String reason) {
		Loadhandler loadhandler = new Loadhandler() {
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				if ("0".equals(result.get("result"))) {
					// Uses the application context because the activity finishes on the next lines
					// while the toast is still showing.
					CommonTools.showShortToast(BaseApplication.applicationContext, "已请好友推荐");
					// The result must be set before finish so the caller's onActivityResult sees
					// RESULT_OK.
					setResult(RESULT_OK);
					finish();
				} else {
					CommonTools.showShortToast(BaseApplication.applicationContext,
							CommonTools.getStringByMap(result, "errorMessage"));
				}
			}

			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(TaskRequestRecommendActivity.this, message);
			}
		};
		// User ids go in the same order as the names shown on screen.
		JSONArray suggesters = new JSONArray();
		for (HashMap<String, String> recommender : recommenders) {
			suggesters.add(recommender.get("userId"));
		}
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("taskId", taskId);
		obj.put("reason", reason);
		obj.put("suggesters", suggesters);
		HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/task/applyTask", obj,
				new HttpResponseHandler(this, loadhandler));
	}

	public void onBack(View v) {
		setResult(RESULT_CANCELED);
		finish();
	}
}
