/*
 * Searches tasks by keyword and shows the results in a paged list. The keyboard's action key
 * stores the trimmed keyword, resets pageIndex to 0 and posts a search. Pulling up at the end of
 * the list increments pageIndex and posts the next page. Each request carries its own
 * TaskSearchCallback, which replaces the list for a new search or appends for a load-more. It
 * skips any taskId already seen, then refreshes the adapter and the empty-result tip. The tasks
 * list, the seen-id set and pageIndex are shared state between the listeners and the callback.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.adapter.TaskListAdapter;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Task;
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

/**
 * 关键字查询和显示界面
 *
 */
public class TaskSearchResultActivity extends BaseActivity {

	/**
	 * The last submitted search term. Only the editor action sets it, so a load-more repeats that
	 * term even if the box text has changed since.
	 */
	String keyword;
	/**
	 * Backing list shared with resultAdapter. Callbacks change it in place and then call
	 * notifyDataSetChanged.
	 */
	List tasks = new ArrayList();
	/**
	 * Holds the taskIds already in tasks. It is cleared together with tasks on a new search, so
	 * each id appears at most once per result set.
	 */
	Set seenTaskIds = new HashSet();
	/**
	 * Zero-based page last requested. A failed load-more steps it back.
	 */
	int pageIndex = 0;
	int pageSize = 10;

	TextView tipView;
	EditText queryEdit;
	ImageButton clearButton;
	XListView resultList;
	TaskListAdapter resultAdapter;

	private final String searchMoreHint = "搜索更多任务";
	private final String noResultText = "没有找到相关结果";
	private final String dayUnitSuffix = "天之内";
	private InputMethodManager inputMethod;
	
	/**
	 * Builds a Task from one result map. createTime and deadline are millisecond values read with
	 * Long.parseLong. A createTime of 0 or less leaves the formatted creation time unset.
	 */
	final Task parseTask(String id, Map item) {
		Task task = new Task();

		task.setId(id);

		long createTime = Long.parseLong(CommonUtils.getString(item, "createTime"));
		if (createTime > 0) {
			task.setCreateTime(DateUtils.formatDate(new Date(createTime)));
		}

		// 截止时间与创建时间相差的天数，不足一天按一天计
		int days = (int) ((Long.parseLong(CommonUtils.getString(item, "deadline")) - createTime) / (24 * 60 * 60 * 1000));
		// Integer division truncates the gap. A 36-hour gap gives 1 and a 2.9-day gap gives 2.
		// Anything under 24 hours gives 0, which is shown as 1, so the text reads "1天之内".
		task.setTimeLimit((days == 0 ? 1 : days) + dayUnitSuffix);

		task.setRequirement(CommonUtils.getString(item, "requirement"));
		task.setReaded(CommonUtils.getInt(item, "readed"));
		task.setStatus(CommonUtils.getInt(item, "status"));
		task.setLocation(CommonUtils.getString(item, "location"));
		task.setRelationshipType(CommonUtils.getInt(item, "relationShip_Type"));
		task.setType(CommonUtils.getInt(item, "type"));
		task.setCost(CommonUtils.getString(item, "cost"));
		task.setJifen(CommonUtils.getString(item, "jifen"));
		task.setPayType(CommonUtils.getString(item, "payType"));
		task.setTitle(CommonUtils.getString(item, "title"));
		task.setCriterion(CommonUtils.getString(item, "criterion"));
		task.setCanVisitAnswer(CommonUtils.getString(item, "canVisitAnswer"));

		Author author = new Author();
		// Author fields come from the nested "author" map of the same item.
		Map authorMap = (Map) item.get("author");
		author.setNickName(CommonUtils.getString(authorMap, "nickName"));
		author.setHeadimgUrl(CommonUtils.getString(authorMap, "headimgUrl"));
		author.setUserId(CommonUtils.getString(authorMap, "userId"));
		author.setCompanyName(CommonUtils.getString(authorMap, "companyName"));
		author.setIndustryName(CommonUtils.getString(authorMap, "industryName"));
		author.setDutyName(CommonUtils.getString(authorMap, "dutyName"));
		author.setCredit(CommonUtils.getString(authorMap, "credit"));
		author.setCreditDegree(CommonUtils.getString(authorMap, "creditDegree"));
		author.setWendaAccept(CommonUtils.getInt(authorMap, "wendaAccept"));
		author.setWendaTotal(CommonUtils.getInt(authorMap, "wendaTotal"));

		task.setAuthor(author);

		return task;
	}

	/**
	 * Posts one search request with page and pageSize as given. pullType travels with the callback
	 * so the response knows whether to replace or append.
	 */
	final void searchTasks(int page, int pageSize, int pullType) {
		TaskSearchCallback cb = new TaskSearchCallback(this, pullType);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("keyword", keyword);
		parameters.put("page", page);
		parameters.put("pageSize", pageSize);

		HttpClientUtil.asyncPost(BaseApplication.appContext,
				"https://media.appserver.example:8090/media/task/searchTasks",
				parameters, new HttpResponseHandler(BaseApplication.appContext, cb));
	}

	@Override
	protected void initViews() {
		tipView = (TextView) findViewById(R.id.tv_tip);
		tipView.setHint(searchMoreHint);
		inputMethod = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		queryEdit = (EditText) findViewById(R.id.query);
		queryEdit.setCompoundDrawablePadding(30);
		queryEdit.setHint("搜索");
		
		clearButton = (ImageButton)findViewById(R.id.search_clear);
		queryEdit.addTextChangedListener(new SearchTextWatcher(this));
		queryEdit.setOnEditorActionListener(new SearchEditorActionListener(this));
		clearButton.setOnClickListener(new SearchClearClickListener(this));

		resultList = (XListView)findViewById(R.id.search_list);
		// Only pull-up paging is turned on; new searches start from the keyboard action.
		resultList.setPullLoadEnable(true);
		resultList.setPullRefreshEnable(false);
		resultList.setXListViewListener(new SearchPullListener(this));
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
		// The adapter wraps the same tasks list, so callbacks update the display by changing tasks
		// and notifying.
		resultAdapter = new TaskListAdapter(this, tasks);
		resultList.setAdapter(resultAdapter);
	}

	@Override
	protected void initData() {
	}

	/**
	 * Hides the soft keyboard only when the window isn't already set to keep it hidden and some
	 * view has focus. The window token comes from that focused view.
	 */
	void hideKeyboard() {
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			if (getCurrentFocus() != null)
			inputMethod.hideSoftInputFromWindow(getCurrentFocus()
						.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public void onBack(View v) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_task_search_result);

		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		// Closes the shared loading display before the activity is destroyed.
		CommonUtils.dismissLoading();

		super.onDestroy();
	}

	/** 搜索结果的拉取方式 */
	static final int PULL_SEARCH = 0;
	/**
	 * pullType values passed to searchTasks and checked by TaskSearchCallback. PULL_SEARCH
	 * replaces the results. PULL_MORE appends and rolls pageIndex back on failure.
	 */
	static final int PULL_MORE = 1;

	/** 有输入时显示清除按钮 */
	static class SearchTextWatcher implements TextWatcher {
		private final TaskSearchResultActivity activity;

		SearchTextWatcher(TaskSearchResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The clear button is shown for any non-empty text and set to GONE, taking no layout
			// space, when the box is empty.
			activity.clearButton.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
		}
	}

	/** 软键盘的搜索键：按关键字从第一页搜索 */
	static class SearchEditorActionListener implements TextView.OnEditorActionListener {
		private final TaskSearchResultActivity activity;

		SearchEditorActionListener(TaskSearchResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// The trimmed text becomes the shared keyword, which later load-more calls reuse.
			activity.keyword = v.getText().toString().trim();
			activity.pageIndex = 0;
			activity.hideKeyboard();
			activity.searchTasks(activity.pageIndex, activity.pageSize, PULL_SEARCH);
			// Returns true for every action id, so any editor action consumes the event and
			// triggers a search from page 0.
			return true;
		}
	}

	static class SearchClearClickListener implements View.OnClickListener {
		private final TaskSearchResultActivity activity;

		SearchClearClickListener(TaskSearchResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Emptying the box fires afterTextChanged, which hides this button. The current
			// results and the stored keyword are left as they are.
			activity.queryEdit.setText("");
		}
	}

	/** 上拉加载下一页 */
	static class SearchPullListener implements XListView.IXListViewListener {
		private final TaskSearchResultActivity activity;

		SearchPullListener(TaskSearchResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onRefresh() {
			// Restarts from page 0 and replaces the list.
			activity.pageIndex = 0;
			activity.searchTasks(activity.pageIndex, activity.pageSize, PULL_SEARCH);
		}

		@Override
		public void onLoadMore() {
			// Increments before the request so the failure path can undo it. For example, after
			// pages 0 and 1 a pull requests page 2, and a failure returns pageIndex to 1.
			activity.pageIndex++;
			activity.searchTasks(activity.pageIndex, activity.pageSize, PULL_MORE);
		}
	}

	/** 打开任务详情（列表有头部视图，位置减一） */
	static class SearchItemClickListener implements AdapterView.OnItemClickListener {
		private final TaskSearchResultActivity activity;

		SearchItemClickListener(TaskSearchResultActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Task task = activity.resultAdapter.getItem(position - 1);
			Intent intent = new Intent(activity, TaskDetailsActivity.class);
			intent.putExtra("taskId", task.getId());
			activity.startActivity(intent);
		}
	}

	/** 搜索结果：新搜索替换列表，加载更多时追加 */
	static class TaskSearchCallback extends Loadhandler {
		private final TaskSearchResultActivity activity;
		private final int pullType;

		TaskSearchCallback(TaskSearchResultActivity activity, int pullType) {
			this.activity = activity;
			this.pullType = pullType;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			// Any result other than the string "0" goes to onFailure with the server's code and
			// message. A rejected load-more therefore also restores pageIndex.
			if (!"0".equals(result.get("result"))) {
				onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
				return;
			}
			if (pullType == PULL_SEARCH) {
				activity.tasks.clear();
				activity.seenTaskIds.clear();
			}
			// Duplicate ids, within one page or across pages, are dropped because Set.add returns
			// false for an id already present.
			for (Object item : (List) result.get("tasks")) {
				String id = CommonUtils.getString((Map) item, "taskId");
				if (activity.seenTaskIds.add(id)) {
					activity.tasks.add(activity.parseTask(id, (Map) item));
				}
			}
			activity.resultAdapter.notifyDataSetChanged();
			// The tip depends on the whole list, not on this page. A load-more that adds nothing
			// keeps the tip blank while earlier results exist.
			if (activity.tasks.isEmpty()) {
				activity.tipView.setText(activity.noResultText);
			} else {
				activity.tipView.setText("");
			}
		}

		@Override
		public void onFailure(String error, String message) {
			if (pullType == PULL_MORE) {
				activity.pageIndex--;
			}
			CommonUtils.showToast(activity, message);
		}

		/** 请求结束（成功或失败）后收起加载状态 */
		@Override
		public void onFinish() {
			// Both stop calls run, so whichever pull started the request is ended.
			activity.resultList.stopRefresh();
			activity.resultList.stopLoadMore();
		}
	}
}
