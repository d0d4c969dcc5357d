/*
 * Shows one task's details from the side of the user who took it on, and lets that user finish the
 * task and rate the publisher. onCreate reads taskId, binds the views, then posts the detail
 * request. DetailCallback stores the task and grabberInfo maps and sends a message, so
 * DetailHandler runs bindDetail. bindDetail fills the author, task, grabber, recommender and
 * image-pager views and sets the action button from status and accepted. The button opens
 * EvaluationActivity with request code 1 or 2; the result flows through onActivityResult into
 * finishTask, whose FinishCallback updates the button and sets resultStatus and fromResult. Once
 * fromResult is 1, going back returns resultStatus to the caller instead of just closing.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.GoodsDetailAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManagerDetailActivity4 extends BaseActivity {

	/**
	 * Action-button text for each task status, keyed 1 to 6. It is static, so every instance
	 * shares the same map.
	 */
	public static final Map<Integer, String> statusTexts = new StatusTextMap();

	private final String percentSign = "%";

	/**
	 * Appended after the visit count, e.g. "12" becomes "12人看过".
	 */
	private final String visitedSuffix = "人看过";

	private final String grabbedSuffix = "人开抢";

	/**
	 * Built with the no-argument Handler constructor, so it binds to the looper of the thread that
	 * constructs the activity. bindDetail therefore runs there, not inside the network callback.
	 */
	Handler handler = new DetailHandler(this);

	TextView titleView;

	TextView industryView;

	TextView creditView;

	TextView creditDegreeView;

	TextView keywordView;

	TextView costView;

	TextView deadlineView;

	TextView locationView;

	TextView detailView;

	TextView criterionView;

	TextView publishTimeView;

	TextView visitorView;

	TextView grabberCountView;

	TextView recommendNameView;

	TextView recommendMoreView;

	TextView actionButton;

	TextView backupView;

	LinearLayout descLayout;

	TextView nameView;

	ImageView myAvatarView;

	TextView myNameView;

	TextView expandableText;

	ExpandableTextView expandTextView;

	ImageButton expandCollapseButton;

	ImageView avatarView;

	/**
	 * Task map from the last successful detail response; DetailHandler reads it.
	 */
	Map taskInfo;

	/**
	 * The grabber's map from the same response. It may be null, in which case bindDetail skips the
	 * whole grabber section.
	 */
	Map grabberInfo;

	String taskId;

	/**
	 * 1 when the grabber was accepted. It is read from grabberInfo with default 0 and combined
	 * with status to choose the button.
	 */
	private int accepted;

	/**
	 * Task status from the detail response, default 1 when absent. It is also passed on to
	 * TaskContractDetailActivity.
	 */
	int status = 0;

	int credit;

	int fromResultFlag = 0;

	/**
	 * Set to 1 after a successful finish, which makes going back return resultStatus to the
	 * caller.
	 */
	int fromResult;

	/**
	 * Status sent back to the caller: 4 after action 1, 5 after action 2.
	 */
	int resultStatus;

	/**
	 * Fills the views from the task map, so it must run after initView. The grabber-dependent
	 * parts (avatar, reason, recommenders, action button) are set only when grabberInfo is
	 * non-null.
	 */
	private void bindDetail(Map task) {
		Map userInfo = (Map) task.get("author");
		String uri = CommonUtils.getString(userInfo, "headimgUrl");
		// An empty avatar URL falls back to the local default head, drawn without the circle
		// transform.
		if (!DateUtils.isEmpty(uri)) {
			Picasso.with(this).load(uri).placeholder(R.mipmap.new_head)
					.transform(new CircleTransform()).into(avatarView);
		} else {
			Picasso.with(this).load(R.mipmap.new_head).into(avatarView);
		}

		// The avatar opens the author's profile, using the userId taken from the same author map.
		avatarView.setOnClickListener(new AvatarClickListener(this, userInfo));
		nameView.setText(CommonUtils.getString(userInfo, "nickName"));
		industryView.setText(CommonUtils.getString(userInfo, "industryName") + " "
				+ CommonUtils.getString(userInfo, "dutyName"));
		// Credit is read as an int, so the text shows that integer value rather than the raw
		// string.
		credit = CommonUtils.getInt(userInfo, "credit");
		creditView.setText(credit + "");
		creditDegreeView.setText(CommonUtils.getString(userInfo, "creditDegree")
				+ percentSign);
		int keywordType = CommonUtils.getInt(task, "type");
		keywordView
				.setText(ParamConstants.TaskTypeMap.get(keywordType));
		titleView.setText(CommonUtils.getString(task, "title"));
		costView.setText(CommonUtils.getString(task, "cost"));

		String datetime = CommonUtils.getString(task, "deadline");
		if (!DateUtils.isEmpty(datetime)) {
			// The deadline is epoch milliseconds in a string. The formatted value goes into the
			// hint, not the text, and an empty value leaves the hint unset.
			deadlineView.setHint(DateUtils.formatDeadline(Long
					.parseLong(datetime)));
		}

		locationView.setText(CommonUtils.getString(task, "location"));
		detailView.setText(CommonUtils.getString(task, "requirement"));
		// LinkMovementMethod makes any links in the requirement text clickable.
		detailView.setMovementMethod(LinkMovementMethod.getInstance());
		datetime = CommonUtils.getString(task, "createTime");
		if (!DateUtils.isEmpty(datetime)) {
			publishTimeView.setHint(DateUtils.formatPublishTime(Long
					.parseLong(datetime)));
		}

		criterionView.setText(CommonUtils.getString(task, "criterion"));
		visitorView.setText(CommonUtils.getString(task, "visitCount")
				+ visitedSuffix);
		grabberCountView.setText(CommonUtils.getString(task, "grabberCount")
				+ grabbedSuffix);

		if (grabberInfo != null) {
			String avatarUrl = CommonUtils.getString(grabberInfo,
					"headimgUrl");
			if (!DateUtils.isEmpty(avatarUrl)) {
				Picasso.with(this).load(avatarUrl)
						.placeholder(R.mipmap.new_head)
						.transform(new CircleTransform()).into(myAvatarView);
			} else {
				Picasso.with(this).load(R.mipmap.new_head)
						.transform(new CircleTransform()).into(myAvatarView);
			}
			myNameView.setText(CommonUtils
					.getString(grabberInfo, "nickName"));
			// A missing status counts as 1, so the button shows the first statusTexts entry and
			// stays disabled.
			status = CommonUtils.getIntOrDefault(task, "status", 1);

			accepted = CommonUtils.getIntOrDefault(grabberInfo, "accepted", 0);

			// 显示理由
			String reason = CommonUtils.getString(grabberInfo, "reason");
			if (!TextUtils.isEmpty(reason)) {
				expandTextView.setVisibility(View.VISIBLE);
				expandTextView.setText("理由：" + reason);
				// Up to two lines shows the reason without the expand button; longer text keeps
				// the button so the reason can be expanded.
				if (expandableText.getLineCount() <= 2) {
					expandableText.setVisibility(View.VISIBLE);
					expandCollapseButton.setVisibility(View.GONE);
				} else {
					expandableText.setVisibility(View.VISIBLE);
					expandCollapseButton.setVisibility(View.VISIBLE);
				}
			} else {
				expandTextView.setVisibility(View.GONE);
			}

			// 推荐人列表
			List suggestInfo = (List) grabberInfo.get("suggestInfo");
			// 推荐人列表数量
			int suggestCount = suggestInfo.size();
			// Only the first recommender is shown inline, and its name opens that user's profile.
			// The more link appears only when there are two or more recommenders.
			if (suggestCount > 0) {
				// 显示推荐人布局
				descLayout.setVisibility(View.VISIBLE);
				// 不显示没有推荐信息
				backupView.setVisibility(View.GONE);

				String nickName = CommonUtils.getString(
						(Map) suggestInfo.get(0), "nickName");
				String gotoUserId = CommonUtils.getString(
						(Map) suggestInfo.get(0), "userId");
				// 名称
				recommendNameView.setText(nickName);
				recommendNameView
						.setOnClickListener(new RecommendClickListener(this,
								gotoUserId));
				if (suggestCount == 1) {
					recommendMoreView.setVisibility(View.GONE);
				} else {
					recommendMoreView.setVisibility(View.VISIBLE);
					recommendMoreView
							.setOnClickListener(new RecommendMoreClickListener(
									this));
				}
			} else {
				// 显示没有数据信息
				backupView.setVisibility(View.VISIBLE);
				// 不显示推荐人布局
				descLayout.setVisibility(View.GONE);
			}

			// Status chooses the button. For 2 and 3 it is clickable only when accepted is 1, and
			// then it opens the evaluation screen; otherwise it shows "下次合作", greyed and disabled.
			// Statuses 1, 4, 5 and 6 show their statusTexts entry, disabled. For example, status 3
			// with accepted 0 shows "下次合作". Any other status leaves the button as laid out.
			switch (status) {
			case 1:
				actionButton
						.setText(statusTexts.get(status));
				actionButton
						.setBackgroundResource(R.drawable.corner_button_unabled_background);
				actionButton.setClickable(false);
				break;
			case 2:
				if (accepted == 1) {
					actionButton.setText(statusTexts
							.get(status));
					actionButton
							.setBackgroundResource(R.drawable.corner_entermidea_background);
					actionButton.setClickable(true);
					actionButton.setOnClickListener(new ActionClickListener(
							this, status));
				} else {
					actionButton.setText("下次合作");
					actionButton
							.setBackgroundResource(R.drawable.corner_button_unabled_background);
					actionButton.setClickable(false);
				}
				break;
			case 3:
				if (accepted == 1) {
					actionButton.setText(statusTexts
							.get(status));
					actionButton.setClickable(true);
					actionButton
							.setBackgroundResource(R.drawable.corner_entermidea_background);
					actionButton.setOnClickListener(new ActionClickListener(
							this, status));
				} else {
					actionButton.setText("下次合作");
					actionButton
							.setBackgroundResource(R.drawable.corner_button_unabled_background);
					actionButton.setClickable(false);
				}
				break;
			case 4:
				actionButton
						.setText(statusTexts.get(status));
				actionButton
						.setBackgroundResource(R.drawable.corner_button_unabled_background);
				actionButton.setClickable(false);
				break;
			case 5:
				actionButton
						.setText(statusTexts.get(status));
				actionButton
						.setBackgroundResource(R.drawable.corner_button_unabled_background);
				actionButton.setClickable(false);

				break;
			case 6:
				actionButton
						.setText(statusTexts.get(status));
				actionButton
						.setBackgroundResource(R.drawable.corner_button_unabled_background);
				actionButton.setClickable(false);
				break;
			}
		}

		// images must be a JSON array of strings, since toArray copies them into a String array.
		JSONArray imageUris = (JSONArray) task.get("images");
		int imageNumber = imageUris.size();
		if (imageNumber > 0) {
			// 默认加载高度
			String suffix = "?imageView2/0/h/"
					+ CommonUtils.dipToPx(this, 180.0F);
			findViewById(R.id.lay_imgs).setVisibility(View.VISIBLE);
			ViewPager imageBox = (ViewPager) findViewById(R.id.viewpager1);
			LinearLayout tipBox = (LinearLayout) findViewById(R.id.tipsBox);
			ImageView[] dots = new ImageView[imageNumber];
			String[] oldImageUris = imageUris.toArray(new String[imageNumber]);
			String[] newImageUris = new String[imageNumber];
			// Clearing first stops a rebind from stacking a second row of dots.
			tipBox.removeAllViews();
			for (int index = 0; index < dots.length; index++) {
				newImageUris[index] = oldImageUris[index] + suffix;
				ImageView imageView = new ImageView(this);
				imageView
						.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
				dots[index] = imageView;
				// The first dot starts as current, matching the pager's initial page 0.
				if (index == 0) {
					dots[index]
							.setBackgroundResource(R.mipmap.page_now);
				} else {
					dots[index]
							.setBackgroundResource(R.mipmap.page_other);
				}
				LinearLayout.LayoutParams mParam = new LinearLayout.LayoutParams(
						new ViewGroup.LayoutParams(
								ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
				mParam.leftMargin = 5;
				mParam.rightMargin = 5;
				tipBox.addView(imageView, mParam);
			}
			// The pager shows the suffixed URLs with a default image, while taps hand the original
			// URLs to ImageClickListener.
			imageBox.setAdapter(new GoodsDetailAdapter(this, newImageUris,
					R.mipmap.news_default, new ImageClickListener(this,
							oldImageUris)));
			imageBox.setOnPageChangeListener(new PageChangeListener(this, dots));
		}
	}

	/**
	 * Shows a loading dialog, then posts the detail request; DetailCallback.onFinish dismisses the
	 * dialog after the request ends.
	 */
	private void loadDetail() {
		// 显示加载对话框
		CommonUtils.showLoadingDialog(this, R.string.error_view_loading);
		// 获取回调接口
		DetailCallback callback = new DetailCallback(this);
		// 获取参数
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("taskId", taskId);
		params.put("isProfession", false);
		params.put("type", "grablist");
		// 提交服务
		HttpClientUtil.asyncPost(this,
				"https://media.example:8090/media/task/getTaskDetails112",
				params, new HttpResponseHandler(this, callback));
	}

	/**
	 * Binds the view fields by id. bindDetail and FinishCallback write to these, so this must run
	 * before any response arrives.
	 */
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.title_activity_task_manager_detail4);
		avatarView = (ImageView) findViewById(R.id.iv_head);
		myAvatarView = (ImageView) findViewById(R.id.iv_myhead);
		myNameView = (TextView) findViewById(R.id.tv_myname);
		nameView = (TextView) findViewById(R.id.tv_user_name);
		industryView = (TextView) findViewById(R.id.tv_industry_duty);
		creditView = (TextView) findViewById(R.id.tv_kps);
		creditDegreeView = (TextView) findViewById(R.id.tv_kpd);
		keywordView = (TextView) findViewById(R.id.tv_keyword);
		titleView = (TextView) findViewById(R.id.tv_task_title);
		costView = (TextView) findViewById(R.id.tv_cost);
		deadlineView = (TextView) findViewById(R.id.tv_time_limit);
		locationView = (TextView) findViewById(R.id.tv_loction);
		detailView = (TextView) findViewById(R.id.tv_task_detail);
		publishTimeView = (TextView) findViewById(R.id.tv_publish_time);
		visitorView = (TextView) findViewById(R.id.tv_visitor);
		criterionView = (TextView) findViewById(R.id.tv_task_stand);
		grabberCountView = (TextView) findViewById(R.id.tv_q_count);
		backupView = (TextView) findViewById(R.id.tv_backup);
		statusView = (TextView) findViewById(R.id.tv_stutas);
		recommendNameView = (TextView) findViewById(R.id.tv_recommend_name);
		recommendMoreView = (TextView) findViewById(R.id.tv_recommend_more);
		descView = (TextView) findViewById(R.id.tv_desc);
		descLayout = (LinearLayout) findViewById(R.id.lay_desc);
		actionButton = (TextView) findViewById(R.id.btn_cmd);
		expandableText = (TextView) findViewById(R.id.expandable_text);
		expandTextView = (ExpandableTextView) findViewById(R.id.expand_text_view);
		expandCollapseButton = (ImageButton) findViewById(R.id.expand_collapse);
	}

	TextView statusView;

	TextView descView;

	/**
	 * Submits the grabber's rating and comment for the publisher. Only scoreToAuthor carries the
	 * score; the other two scores are sent as 0. action is handed to FinishCallback to pick the
	 * resulting state.
	 */
	public void finishTask(int score, String mark, int action) {
		// 显示提交对话框
		CommonUtils.showLoadingDialog(this, R.string.error_view__commit_loading);
		// 获取回调接口
		FinishCallback callback = new FinishCallback(this, score, action);
		// 获取参数
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("taskId", taskId);
		params.put("scoreToAuthor", score);
		params.put("scoreToGrabber", 0);
		params.put("scoreToSuggester", 0);
		params.put("content", mark);
		// 提交服务
		HttpClientUtil.asyncPost(this, "https://media.example:8090/media/task/finishTask",
				params, new HttpResponseHandler(this, callback));
	}

	@Override
	protected void loadData() {
		loadDetail();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 comes from a status-2 click and 2 from status 3 (see
		// ActionClickListener). Each passes the same number on as action, so code 2 ends in
		// resultStatus 5. A cancelled evaluation does nothing.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			String content = data.getStringExtra("evaluation");
			int score = data.getIntExtra("score", 0);
			finishTask(score, content, 1);
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			String content = data.getStringExtra("evaluation");
			int score = data.getIntExtra("score", 0);
			finishTask(score, content, 2);
		}
	}

	public void onBack(View v) {
		// After a successful finish, the new status is returned with RESULT_OK so the caller can
		// update; otherwise the activity closes through AppManager.
		if (fromResult == 1) {
			Intent intent = new Intent();
			intent.putExtra("status", resultStatus);
			setResult(RESULT_OK, intent);
			finish();
		} else {
			AppManager.getInstance().finishActivity(this);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_manager_detail4);
		taskId = getIntent().getStringExtra("taskId");
		initView();
		loadData();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Mirrors onBack for the hardware back key; super.onKeyDown still runs afterward for every
		// key.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (fromResult == 1) {
				Intent intent = new Intent();
				intent.putExtra("status", resultStatus);
				setResult(RESULT_OK, intent);
				finish();
			} else {
				AppManager.getInstance().finishActivity(this);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		// Dismisses a loading dialog that may still be showing if the activity closes mid-request.
		CommonUtils.dismissLoadingDialog();
		super.onDestroy();
	}

	/** 承接方看到的操作按钮文字 */
	static class StatusTextMap extends HashMap<Integer, String> {
		/**
		 * Keys start at 1: 1 等待回复, 2 结束任务, 3 待评价, 4 已完成, 5 已结束, 6 已过期.
		 */
		StatusTextMap() {
			String[] texts = { "等待回复", "结束任务", "待评价", "已完成", "已结束", "已过期" };
			for (int i = 0; i < texts.length; i++) {
				put(i + 1, texts[i]);
			}
		}
	}

	/** 详情加载后显示 */
	static class DetailHandler extends Handler {
		private final TaskManagerDetailActivity4 activity;

		DetailHandler(TaskManagerDetailActivity4 activity) {
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			// The message carries no data; the handler reads taskInfo at the moment it handles the
			// message.
			activity.bindDetail(activity.taskInfo);
		}
	}

	static class DetailCallback extends Loadhandler {
		private final TaskManagerDetailActivity4 activity;

		DetailCallback(TaskManagerDetailActivity4 activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// Needs result "0" and a non-null task, otherwise nothing is stored and no bind
			// happens. grabberInfo may still be null here.
			if ("0".equals(result.get("result")) && result.get("task") != null) {
				activity.taskInfo = (Map) result.get("task");
				activity.grabberInfo = (Map) result.get("grabberInfo");
				// Passes the work to the handler rather than calling bindDetail directly.
				activity.handler.sendEmptyMessage(1);
			}
		}

		@Override
		public void onFailure(String error, String message) {
			// Only a toast is shown; the views keep whatever they showed before.
			CommonUtils.showToast(activity, "获取任务详情,失败");
		}

		@Override
		public void onFinish() {
			CommonUtils.dismissLoadingDialog();
		}
	}

	/** 评价发布方后：action 1 等对方评价，2 已完成 */
	static class FinishCallback extends Loadhandler {
		private final TaskManagerDetailActivity4 activity;
		private final int score;
		private final int action;

		FinishCallback(TaskManagerDetailActivity4 activity, int score, int action) {
			this.activity = activity;
			this.score = score;
			this.action = action;
		}

		@Override
		public void onSuccess(Object data) {
			if ("0".equals(((Map) data).get("result"))) {
				// Action 1 maps to status 4 and action 2 to status 5; onBack later returns this
				// value.
				activity.resultStatus = action == 1 ? 4 : 5;
				activity.fromResult = 1;
				activity.statusView.setText("承接方已评价 " + score + "星");
				activity.actionButton.setText(action == 1 ? "等待对方评价" : "已完成");
				activity.actionButton.setBackgroundResource(R.drawable.corner_button_unabled_background);
				// The button is disabled so the same task cannot be submitted twice from this
				// screen.
				activity.actionButton.setClickable(false);
			}
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, message);
		}

		@Override
		public void onFinish() {
			CommonUtils.dismissLoadingDialog();
		}
	}

	/** 结束任务、待评价：去评价发布方 */
	static class ActionClickListener implements View.OnClickListener {
		private final TaskManagerDetailActivity4 activity;
		private final int status;

		ActionClickListener(TaskManagerDetailActivity4 activity, int status) {
			this.activity = activity;
			this.status = status;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, EvaluationActivity.class);
			intent.putExtra("desc", "评价任务发布方");
			// Request code 1 for status 2, and 2 for status 3, the only other status this listener
			// is created with.
			activity.startActivityForResult(intent, status == 2 ? 1 : 2);
		}
	}

	/** 打开用户资料 */
	static class AvatarClickListener implements View.OnClickListener {
		private final Activity activity;
		private final String userId;

		/**
		 * Takes the user map and keeps only its userId.
		 */
		AvatarClickListener(Activity activity, Map user) {
			this(activity, CommonUtils.getString(user, "userId"));
		}

		AvatarClickListener(Activity activity, String userId) {
			this.activity = activity;
			this.userId = userId;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, ContactFriendDetailActivity.class).putExtra("id", userId));
		}
	}

	/** 打开推荐人的资料 */
	static class RecommendClickListener extends AvatarClickListener {
		RecommendClickListener(Activity activity, String userId) {
			super(activity, userId);
		}
	}

	/** 查看全部推荐人 */
	static class RecommendMoreClickListener implements View.OnClickListener {
		private final TaskManagerDetailActivity4 activity;

		RecommendMoreClickListener(TaskManagerDetailActivity4 activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			Intent intent = new Intent(activity, TaskContractDetailActivity.class);
			// grabberInfo is copied into a HashMap so it travels as a Serializable extra.
			intent.putExtra("user", new HashMap<String, Object>(activity.grabberInfo));
			intent.putExtra("taskStatus", activity.status);
			intent.putExtra("taskId", activity.taskId);
			activity.startActivity(intent);
		}
	}

	/** 点击图片后浏览大图 */
	static class ImageClickListener implements GoodsDetailAdapter.OnImageClickListener {
		private final Activity activity;
		private final String[] urls;

		ImageClickListener(Activity activity, String[] urls) {
			this.activity = activity;
			this.urls = urls;
		}

		@Override
		public void onImageClick(int position) {
			// Passes the original image URLs, without the height suffix, plus the index of the
			// tapped image.
			activity.startActivity(new Intent(activity, ImageBrowerActivity.class).putExtra("urls", urls)
					.putExtra("position", position));
		}
	}

	/** 翻页时更新下面的圆点 */
	static class PageChangeListener implements ViewPager.OnPageChangeListener {
		private final ImageView[] dots;

		PageChangeListener(Activity activity, ImageView[] dots) {
			this.dots = dots;
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			// Marks only the selected page's dot as current; selecting page 2 of 3 sets dots 0 and
			// 1 to the other image.
			for (int i = 0; i < dots.length; i++) {
				dots[i].setBackgroundResource(i == position ? R.mipmap.page_now : R.mipmap.page_other);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
		}
	}
}
