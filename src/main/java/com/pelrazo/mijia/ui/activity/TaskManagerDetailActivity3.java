/*
 * Shows one task's details with its candidate list. onCreate reads taskId and taskStatus from the
 * launching Intent, binds the views, then initData posts a request for the task. On success the
 * callback stores the task and its author, appends its candidates to applyUsers and sends message
 * 100 to mHandle. The handler then calls drawDtaToUI, which fills the views from the stored task
 * and attaches the candidate adapter. A failed request only shows a short toast.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.TaskRecommendDetailAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.NestedListView;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskManagerDetailActivity3 extends BaseActivity {

	NestedListView listview;
	ImageView ivHead, ivCredit;
	TextView tvName, tvIndusDuty, tvKps, tvKpd, tvKeyWord, tvTaskTitle, tvCost,
			tvTimeLimit, tvLoction, tvTime, tvCompStand, tvQcount, tvtaskDetail, tvVistCount, tvTaskStatus;
	/**
	 * Appended to the raw visit count, so a visitCount of "12" displays as "12人看过"; suffix2 does
	 * the same for grabberCount.
	 */
	private final String suffix1 = "人看过";
	private final String suffix2 = "人开抢";
	String taskId;
	Map<String, Object> author;
	Map<String, Object> task;
	/**
	 * Defaults to 0 when the Intent has no "taskStatus" extra. It is both the key for the status
	 * label and the status handed to the candidate adapter.
	 */
	int taskStatus;
	/**
	 * Starts empty and is only ever appended to, never cleared. The adapter built in drawDtaToUI
	 * shows this same list.
	 */
	List<Map<String, Object>> applyUsers = new ArrayList<Map<String, Object>>();
	TaskRecommendDetailAdapter adapter;

	/**
	 * Created with no Looper, so it posts to the looper of the thread that builds the activity,
	 * and drawing happens there. Only what == 100 triggers drawing, and it reads the task field
	 * set just before the message was sent.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				drawDtaToUI(task);
				break;
			default:
				break;
			}
		};
	};

	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_manager_detail_3);
		Intent getIntent = this.getIntent();
		this.taskId = getIntent.getStringExtra("taskId");
		this.taskStatus = getIntent.getIntExtra("taskStatus", 0);
		// Must run before initData, which writes straight into tvTitle and tvTaskStatus.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivCredit = (ImageView) findViewById(R.id.iv_credit);

		tvName = (TextView) findViewById(R.id.tv_user_name);
		tvIndusDuty = (TextView) findViewById(R.id.tv_industry_duty);
		tvKps = (TextView) findViewById(R.id.tv_kps);
		tvKpd = (TextView) findViewById(R.id.tv_kpd);
		tvKeyWord = (TextView) findViewById(R.id.tv_keyword);
		tvTaskTitle = (TextView) findViewById(R.id.tv_task_title);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		tvTimeLimit = (TextView) findViewById(R.id.tv_time_limit);
		tvLoction = (TextView) findViewById(R.id.tv_loction);
		tvtaskDetail = (TextView) findViewById(R.id.tv_task_detail);
		tvTime = (TextView) findViewById(R.id.tv_publish_time);
		tvVistCount = (TextView) findViewById(R.id.tv_visitor);
		tvCompStand = (TextView) findViewById(R.id.tv_task_stand);
		tvQcount = (TextView) findViewById(R.id.tv_q_count);
		tvTaskStatus = (TextView) findViewById(R.id.tv_task_status);
		listview = (NestedListView) findViewById(R.id.recommend_list);
	}

	@Override
	protected void initData() {
		tvTitle.setText(R.string.title_activity_task_manager_detail3);
		tvTaskStatus.setText(ParamConstants.TaskStutasMap.get(taskStatus));
		this.getDetail();
	}

	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	private void getDetail() {
		Loadhandler loadhandler = new Loadhandler() {
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// Only a "result" that equals the String "0" passes. Any other value, or a null or
				// empty task, leaves the screen undrawn and shows no toast.
				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					Map<String, Object> task_ = (Map<String, Object>) result
							.get("task");
					if (task_ != null && !task_.isEmpty()) {
						TaskManagerDetailActivity3.this.task = task_;
						List<Map<String, Object>> candidates = (List<Map<String, Object>>) task_
								.get("candidates");
						// Candidates are added before the draw message goes out, so the adapter
						// sees them when it is created.
						TaskManagerDetailActivity3.this.applyUsers
								.addAll(candidates);
						TaskManagerDetailActivity3.this.author = (Map<String, Object>) task_
								.get("author");
						// Sent only after task, applyUsers and author are all set, because the
						// handler draws from that state.
						Message message = new Message();
						message.what = 100;
						mHandle.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(TaskManagerDetailActivity3.this,
						"获取任务详情,失败");
			}
		};

		// Request body: the logged-in user's id and token from BaseApplication, the task id from
		// the Intent, and fixed values for isProfession and type.
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("taskId", taskId);
		obj.put("isProfession", false);
		obj.put("type", "suggestlist");

		HttpResponseHandler responseHandler = new HttpResponseHandler(
				BaseApplication.applicationContext, loadhandler);
		HttpClientUtil.asyncPost(BaseApplication.applicationContext,
				"https://api.example:8090/media/task/getTaskDetails112", obj,
				responseHandler);
	}

	@SuppressWarnings("unchecked")
	private void drawDtaToUI(Map<String, Object> task) {
		// Reads the author again from the passed task map. This local hides the author field of
		// the same name.
		Map<String, Object> author = (Map<String, Object>) task.get("author");
		String headImg = CommonTools.getStringByMap(author, "headimgUrl");
		// With a URL, the avatar loads cropped to a circle and shows new_head while loading;
		// without one, new_head is shown directly.
		if (!StringUtils.isEmpty(headImg)) {
			Picasso.with(this).load(headImg).placeholder(R.mipmap.new_head)
					.transform(new CircleTransform()).into(ivHead);
		} else {
			Picasso.with(this).load(R.mipmap.new_head).into(ivHead);
		}

		tvName.setText(CommonTools.getStringByMap(author, "nickName"));
		tvIndusDuty.setText(CommonTools.getStringByMap(author, "industryName")
				+ CommonTools.getStringByMap(author, "dutyName"));
		tvKps.setText(CommonTools.getStringByMap(author, "credit"));

		tvKpd.setText(CommonTools.getStringByMap(author, "creditDegree"));

		// The task's numeric "type" selects the category label from TaskTypeMap.
		int taskCategory = CommonTools.getIntegerByMap(task, "type");
		tvKeyWord.setText(ParamConstants.TaskTypeMap.get(taskCategory));

		tvTaskTitle.setText(CommonTools.getStringByMap(task, "title"));
		tvCost.setText(CommonTools.getStringByMap(task, "cost"));
		// The deadline arrives as a numeric string, is parsed with Long.parseLong and formatted as
		// a date. It goes into the hint, not the text.
		String endtime = CommonTools.getStringByMap(task, "deadline");
		if (!StringUtils.isEmpty(endtime)) {
			tvTimeLimit
					.setHint(StringUtils.getDateString(Long.parseLong(endtime)));
		}

		tvLoction.setText(CommonTools.getStringByMap(task, "location"));
		tvtaskDetail.setText(CommonTools.getStringByMap(task, "requirement"));
		String starttime = CommonTools.getStringByMap(task, "createTime");
		if (!StringUtils.isEmpty(starttime)) {
			// createTime is handled the same way as the deadline, but formatted with both date and
			// time.
			tvTime.setHint(StringUtils.getDateTimeString(Long
					.parseLong(starttime)));
		}
		tvCompStand.setText(CommonTools.getStringByMap(task, "criterion"));
		tvVistCount.setText(CommonTools.getStringByMap(task, "visitCount")
				+ this.suffix1);
		tvQcount.setText(CommonTools.getStringByMap(task, "grabberCount")
				+ this.suffix2);

		// Built only after the response has filled applyUsers. The author and taskStatus are
		// passed in alongside the candidates.
		this.adapter = new TaskRecommendDetailAdapter(this, this.applyUsers,
				author, this.taskStatus);
		listview.setAdapter(this.adapter);
		// Called after setAdapter, on the nested list that now holds the candidates.
		setListViewHeightBasedOnChildren(listview);

	}

}
