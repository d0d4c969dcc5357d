/*
 * Shows one task's details and lets the user grab it or recommend it. onCreate reads the task id
 * from the launching intent, binds the views and then calls initData, which posts a request for
 * that task. A successful reply stores the task map in the task field and sends message 100 to
 * mHandle, whose handler fills the author and task views through drawDtaToUI. The grab button
 * opens TaskGrabActivity with request code 1, and an OK result disables the button; the recommend
 * button passes the task id and the creatorId read from the reply to CommonFriendActivity.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.DropdownMenuAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.IOnItemSelectListener;
import com.pelrazo.mijia.componments.SpinnerPopWindow;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Map;

/**
 * 任务详情
 */
public class TaskDetailsActivity extends BaseActivity {
	ImageView ivHead;// 头像
	ImageView ivCredit;// 信用等级图标
	TextView tvName;// 用户名称
	TextView tvIndusDuty;// 行业职责
	TextView tvKps;// KPS
	TextView tvKpd;// KPD
	TextView tvKeyWord;// 任务分类
	TextView tvTaskTitle;// 任务标题
	TextView tvCost;// 费用
	TextView tvTimeLimit;// 时间限制
	TextView tvLoction;// 地点
	TextView tvtaskDetail;// 任务详情
	TextView tvTime;// 发布时间
	TextView tvVistCount;// 访客人数
	TextView tvCompStand;// 完成标准
	TextView tvQcount;// 开抢人数
	TextView btnRobTask;// 抢任务按钮
	TextView btnRecomd;// 推荐给亲密的朋友
	/**
	 * Holds this window's attributes: the more menu sets alpha to 0.7 to dim the window, and the
	 * menu's dismiss listener sets it back to 1.
	 */
	WindowManager.LayoutParams lp;
	private TextView tvTitle;
	ImageView btnMore;
	SpinnerPopWindow popWindow;
	/**
	 * popWindow and menuAdapter are built again on each tap of the more button; items holds the
	 * three menu labels added in initData, in the order of item positions 0, 1 and 2.
	 */
	DropdownMenuAdapter menuAdapter;
	private ArrayList<String> items;

	/**
	 * Set in the network callback just before message 100 is sent and read when the handler draws;
	 * stays null until a reply carries a non-empty task.
	 */
	Map<String, Object> task;

	String taskId;

	/**
	 * Created in a field initializer, so it uses the main thread's looper and drawing runs on the
	 * UI thread. Only message 100 is handled, and it means the task field is ready.
	 */
	private Handler mHandle = new Handler() {

		public void handleMessage(android.os.Message msg) {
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
	/**
	 * The author's userId, filled in by drawDtaToUI; until the details have been drawn it is null,
	 * and null is what the recommend button passes.
	 */
	String creatorId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_details);
		// If the intent has no "taskId" extra, this is null and is sent as is in the request and
		// to the grab and recommend screens.
		taskId = getIntent().getStringExtra("taskId");
		findViewById();
		// Views must be bound first, because initData sets the title and the reply later writes
		// into these fields.
		initData();
	};

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one used to start TaskGrabActivity, which returns RESULT_OK only
		// after the server accepts the grab, so the button is disabled to block a second attempt.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			btnRobTask.setClickable(false);
			btnRobTask.setBackgroundResource(R.drawable.corner_button_unabled_background);

		}

	}

	@Override
	protected void findViewById() {
		// A change to this object takes effect only when it is passed back through setAttributes,
		// as the menu code does.
		lp = getWindow().getAttributes();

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
		btnRobTask = (TextView) findViewById(R.id.bt_q_task);
		btnRecomd = (TextView) findViewById(R.id.bt_qtj);
		btnRobTask.setOnClickListener(new BtnClickListener());
		btnRecomd.setOnClickListener(new BtnClickListener());
		btnMore = (ImageView) findViewById(R.id.btn_more);
		// While this button stays invisible, the dropdown menu cannot be opened.
		btnMore.setVisibility(View.INVISIBLE);
		btnMore.setOnClickListener(new BtnClickListener());

	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initData() {
		tvTitle.setText(R.string.title_activity_task_details);
		// Only starts the request; items is filled right after, before any tap on the main thread
		// can build the menu.
		getDetail();
		items = new ArrayList<String>();
		items.add("收藏项目");
		items.add("转发项目");
		items.add("举报");

	}

	/**
	 * 返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	/**
	 * 绘制数据
	 * 
	 * @param task
	 */
	@SuppressWarnings("unchecked")
	private void drawDtaToUI(Map<String, Object> task) {
		// The task map holds an author sub-map with the creator's fields, while task fields are
		// read from the task map itself.
		Map<String, Object> author = (Map<String, Object>) task.get("author");
		creatorId = CommonTools.getStringByMap(author, "userId");
		String headImg = CommonTools.getStringByMap(author, "headimgUrl");
		// With a URL, Picasso shows the default head while loading and crops the image with
		// CircleTransform; without one, the default head is shown uncropped.
		if (!StringUtils.isEmpty(headImg)) {
			Picasso.with(this).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
		} else {
			Picasso.with(this).load(R.mipmap.new_head).into(ivHead);
		}
		tvName.setText(CommonTools.getStringByMap(author, "nickName"));
		// Industry and duty are joined by one space, for example "IT" and "Manager" give "IT
		// Manager".
		tvIndusDuty.setText(CommonTools.getStringByMap(author, "industryName") + " " + CommonTools.getStringByMap(author, "dutyName"));
		tvKps.setText(CommonTools.getStringByMap(author, "credit"));
		tvKpd.setText(CommonTools.getStringByMap(author, "creditDegree"));
		// The numeric type is turned into a label through ParamConstants.TaskTypeMap.
		int taskCategory = CommonTools.getIntegerByMap(task, "type");
		tvKeyWord.setText(ParamConstants.TaskTypeMap.get(taskCategory));
		tvTaskTitle.setText(CommonTools.getStringByMap(task, "title"));
		tvCost.setText(CommonTools.getStringByMap(task, "cost"));
		// The deadline and createTime values are millisecond strings parsed as long; they are set
		// as hints, not text, and an empty value leaves the layout's hint in place.
		String endtime = CommonTools.getStringByMap(task, "deadline");
		if (!StringUtils.isEmpty(endtime)) {
			tvTimeLimit.setHint(StringUtils.getDateString(Long.parseLong(endtime)));
		}
		tvLoction.setText(CommonTools.getStringByMap(task, "location"));
		tvtaskDetail.setText(CommonTools.getStringByMap(task, "requirement"));
		String starttime = CommonTools.getStringByMap(task, "createTime");
		if (!StringUtils.isEmpty(starttime)) {
			tvTime.setHint(StringUtils.getDateTimeString(Long.parseLong(starttime)));
		}
		tvCompStand.setText(CommonTools.getStringByMap(task, "criterion"));
		// A count such as "12" shows as "12人看过"; the grab count gets "人开抢" the same way.
		tvVistCount.setText(CommonTools.getStringByMap(task, "visitCount") + "人看过");
		tvQcount.setText(CommonTools.getStringByMap(task, "grabberCount") + "人开抢");
	}

	private void getDetail() {
		Loadhandler loadhandler = new Loadhandler() {

			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// Success requires result to equal the string "0"; with any other result or an
				// empty task, nothing is drawn and no message is shown.
				if (result.containsKey("result") && result.get("result").equals("0")) {
					Map<String, Object> taskMap = (Map<String, Object>) result.get("task");
					if (taskMap != null && !taskMap.isEmpty()) {
						task = taskMap;
						Message message = new Message();
						message.what = 100;
						mHandle.sendMessage(message);
					}

				}

			}

			@Override
			public void onFailure(String error, String message) {
				// On a failed request only a toast is shown, and the views keep their layout
				// defaults.
				CommonTools.showShortToast(TaskDetailsActivity.this, "获取任务详情,失败");
			}
		};
		// The request carries the user id and token from the application, the task id,
		// isProfession false and type "forGrabTask".
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("taskId", taskId);
		obj.put("isProfession", false);
		obj.put("type", "forGrabTask");
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.app.example:8090/media/task/getTaskDetails112", obj, responseHandler);

	}

	class BtnClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_more:
				// The adapter takes the labels in items, so a position passed to onSelect indexes
				// that list.
				menuAdapter = new DropdownMenuAdapter(TaskDetailsActivity.this, items, null, R.layout.custom_popumenu_1_item);

				popWindow = new SpinnerPopWindow(TaskDetailsActivity.this, R.layout.custom_dropdown_menu, menuAdapter, btnMore);
				// Restores full opacity however the popup closes, undoing the dimming set below.
				popWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

					@Override
					public void onDismiss() {
						lp.alpha = 1f;
						getWindow().setAttributes(lp);

					}
				});
				/**
				 * 设置popwindow条目的选择监听
				 */
				popWindow.setItemListener(new IOnItemSelectListener() {

					@Override
					public void onSelect(final int position) {

						switch (position) {
						case 0:
							CommonTools.showShortToast(TaskDetailsActivity.this, position + "");
							break;
						case 1:
							CommonTools.showShortToast(TaskDetailsActivity.this, position + "");
							break;
						case 2:
							CommonTools.showShortToast(TaskDetailsActivity.this, position + "");
							break;
						}
					}
				});

				// Dims the window before the popup shows.
				lp.alpha = 0.7f;
				getWindow().setAttributes(lp);

				popWindow.showDropdownMenu(0, 0);
				break;
			case R.id.bt_q_task:
				Intent intent1 = new Intent(TaskDetailsActivity.this, TaskGrabActivity.class);
				intent1.putExtra("taskId", taskId);
				// Request code 1 is matched in onActivityResult to disable this button after a
				// successful grab.
				startActivityForResult(intent1, 1);
				break;
			case R.id.bt_qtj:
				Intent intent2 = new Intent(TaskDetailsActivity.this, CommonFriendActivity.class);
				// creatorId is null if details have not arrived yet.
				intent2.putExtra("creatorId", creatorId);
				intent2.putExtra("taskId", taskId);
				startActivity(intent2);
				break;
			default:
				break;
			}
		}

	}

}
