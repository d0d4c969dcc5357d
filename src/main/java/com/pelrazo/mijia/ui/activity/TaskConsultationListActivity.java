/*
 * Shows a paged list of consultation tasks (taskType 18) that grows by pulling up, with
 * pull-to-refresh turned off. onCreate builds the views and asks for page 0. Each page request
 * carries a TaskListCallback that either replaces or appends to taskList, skipping any task id
 * already in taskIds. It then redraws the adapter and shows or hides the empty-state layout. The
 * loading flag is set by the scroll listener and cleared in the callback's onFinish, so the
 * listener cannot start a second request while one it started is pending. Tapping a row opens that
 * task's details by id.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.TaskListAdapter;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Task;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class TaskConsultationListActivity extends BaseActivity{

	XListView listView;
	TaskListAdapter adapter;
	// 任务串
	List taskList = new ArrayList();
	/**
	 * Ids of every task in taskList. A task whose id is already here is not added again, and a
	 * refresh clears both collections together so they stay in step.
	 */
	Set taskIds = new HashSet();
	/**
	 * Tasks asked for per request. onLoadMore also divides taskList's size by this to pick the
	 * next page number.
	 */
	int pageSize = 5;
	/**
	 * True while a request started by the list listener is pending; TaskListCallback.onFinish
	 * clears it.
	 */
	boolean loading = false;
	/**
	 * Layout shown only when the list holds no tasks after a successful load.
	 */
	LinearLayout descLayout;

	/**
	 * Builds a Task from one entry of the server's tasks list, reading the nested author map for
	 * the Author. The id comes from the caller, which has already read it for de-duplication.
	 */
	private Task buildTask(String taskId, Map map) {
		Task task = new Task();
		task.setId(taskId);
		String datetime = CommonUtils.getString(map, "createTime");
		// createTime arrives as epoch milliseconds in a string. It is formatted for display only
		// when non-empty; otherwise it is stored as it came.
		if (!DateUtils.isEmpty(datetime)){
			datetime = DateUtils.formatDate(new Date(Long.parseLong(datetime)));
		}
		task.setCreateTime(datetime);
		// 要求
		task.setRequirement(CommonUtils.getString(map, "requirement"));
		// 预算
		task.setCost(CommonUtils.getString(map, "cost"));
		// 积分
		task.setJifen(CommonUtils.getString(map, "jifen"));
		// 支付类型
		task.setPayType(CommonUtils.getString(map, "payType"));
		// 和我的关系
		task.setRelationshipType(CommonUtils.getInt(map, "relationShip_Type"));
		// 任务作者
		Author author = new Author();
		Map userInfo = (Map)map.get("author");
		author.setNickName(CommonUtils.getString(userInfo, "nickName"));
		author.setHeadimgUrl(CommonUtils.getString(userInfo,"headimgUrl"));
		author.setUserId(CommonUtils.getString(userInfo,"userId"));
		author.setCompanyName(CommonUtils.getString(userInfo,"companyName"));
		author.setIndustryName(CommonUtils.getString(userInfo,"industryName"));
		author.setDutyName(CommonUtils.getString(userInfo,"dutyName"));
		author.setCredit(CommonUtils.getString(userInfo,"credit"));
		author.setCreditDegree(CommonUtils.getString(userInfo, "creditDegree"));
		author.setWendaAccept(CommonUtils.getInt(userInfo,"wendaAccept"));
		author.setWendaTotal(CommonUtils.getInt(userInfo,"wendaTotal"));
		// 关联作者和任务
		task.setAuthor(author);
		return task;
	}

	/**
	 * Posts one page request. Pages are zero-based (loadData asks for page 0), and type tells the
	 * callback whether to replace the list or append to it.
	 */
	private void loadTasks(int page,int type) {
		// 读取列表
		TaskListCallback callback = new TaskListCallback(this,type);
		// 请求参数
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("type", 0);
		// 咨询任务
		params.put("taskType", 18);
		// 可以看到自己
		params.put("canVisitMyself", "1");
		// 页码
		params.put("page", page);
		// 每页数量
		params.put("pageSize", pageSize);
		// 请求数据
		HttpClientUtil.asyncPost(this, "https://media.example:8090/media/task/getTasks",
				params, new HttpResponseHandler(this, callback));
	}

	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title))
				.setText(R.string.title_activity_task_consultation);
		descLayout = (LinearLayout)findViewById(R.id.lay_desc);
		// 设置列表视图
		listView = (XListView) findViewById(R.id.task_list);
		// 设置可以翻页
		listView.setPullLoadEnable(true);
		// 设置不可以刷新
		listView.setPullRefreshEnable(false);
		// 滑动效果
		listView.setXListViewListener(new ListRefreshListener(this));
		// 创建适配器
		adapter = new TaskListAdapter(this, taskList);
		// 设置适配器
		listView.setAdapter(adapter);
		// 设置监听器
		listView.setOnItemClickListener(new ItemClickListener(this));
	}

	@Override
	protected void loadData() {
		// The first load uses the refresh path, so the callback clears taskList and taskIds before
		// filling them.
		loadTasks(0, LOAD_REFRESH);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_consultation_list);
		// initView must run before loadData because the callback writes to adapter, listView and
		// descLayout.
		initView();
		loadData();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void onBack(View v){
		AppManager.getInstance().finishActivity(this);
	}

	/** 任务列表的加载方式 */
	static final int LOAD_REFRESH = 0;
	static final int LOAD_MORE = 1;

	/** 刷新第一页，上拉加载下一页 */
	static class ListRefreshListener implements XListView.IXListViewListener {
		private final TaskConsultationListActivity activity;

		ListRefreshListener(TaskConsultationListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			if (!activity.loading) {
				activity.loading = true;
				activity.loadTasks(0, LOAD_REFRESH);
			}
		}

		@Override
		public void onLoadMore() {
			if (!activity.loading) {
				activity.loading = true;
				// Next page is tasks held divided by page size, zero-based. With 10 tasks and
				// pageSize 5 it asks for page 2. With 7 (a short or partly duplicate page) it asks
				// for page 1 again, and taskIds drops the repeats.
				activity.loadTasks(activity.taskList.size() / activity.pageSize, LOAD_MORE);
			}
		}
	}

	/** 打开任务详情（列表有头部视图，位置减一） */
	static class ItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskConsultationListActivity activity;

		ItemClickListener(TaskConsultationListActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, TaskDetailsActivity.class);
			// Position counts the header as 0, so tapping position 1 opens adapter item 0.
			intent.putExtra("taskId", activity.adapter.getItem(position - 1).getId());
			activity.startActivity(intent);
		}
	}

	/** 任务列表：刷新时替换，加载更多时追加没见过的任务 */
	static class TaskListCallback extends Loadhandler {
		private final TaskConsultationListActivity activity;
		private final int type;

		TaskListCallback(TaskConsultationListActivity activity, int type) {
			this.activity = activity;
			this.type = type;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// The server reports success as the string "0" in result; any other value leaves the
			// list untouched.
			if ("0".equals(result.get("result"))) {
				if (type == LOAD_REFRESH) {
					activity.taskList.clear();
					activity.taskIds.clear();
				}
				for (Object item : (List) result.get("tasks")) {
					String taskId = CommonUtils.getString((Map) item, "taskId");
					// Set.add returns false for an id already shown, so overlapping pages do not
					// create duplicate rows.
					if (activity.taskIds.add(taskId)) {
						activity.taskList.add(activity.buildTask(taskId, (Map) item));
					}
				}
				activity.adapter.notifyDataSetChanged();
				// The description layout serves as the empty view: visible with no tasks, gone
				// otherwise.
				activity.descLayout.setVisibility(activity.taskList.isEmpty() ? View.VISIBLE : View.GONE);
			}
		}

		@Override
		public void onFailure(String error, String message) {
		}

		/** 请求结束（成功或失败）后收起加载状态 */
		@Override
		public void onFinish() {
			activity.loading = false;
			// Both indicators are stopped because this callback does not check which gesture
			// started the request.
			activity.listView.stopRefresh();
			activity.listView.stopLoadMore();
		}
	}
}
