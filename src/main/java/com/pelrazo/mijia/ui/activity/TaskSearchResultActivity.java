package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.TaskSearchAdapter;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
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

	String keyword;
	List tasks = new ArrayList();
	Set seenTaskIds = new HashSet();
	int pageIndex = 0;
	int pageSize = 10;

	TextView tipView;
	EditText queryEdit;
	ImageButton clearButton;
	XListView resultList;
	TaskSearchAdapter resultAdapter;

	private final String searchMoreHint = "搜索更多任务";
	private final String noResultText = "没有找到相关结果";
	private final String dayUnitSuffix = "天之内";
	private InputMethodManager inputMethod;
	
	final Task parseTask(String id, Map item) {
		Task task = new Task();

		task.setId(id);

		long ct = Long.parseLong(CommonUtils.getString(item, "createTime"));
		if (ct > 0) {
			task.setCreateTime(DateUtils.formatDate(new Date(ct)));
		}

		// 截止时间与创建时间相差的天数，不足一天按一天计
		int days = (int) ((Long.parseLong(CommonUtils.getString(item, "deadline")) - ct) / (24 * 60 * 60 * 1000));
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

		Author au = new Author();
		Map authorMap = (Map) item.get("author");
		au.setNickName(CommonUtils.getString(authorMap, "nickName"));
		au.setHeadimgUrl(CommonUtils.getString(authorMap, "headimgUrl"));
		au.setUserId(CommonUtils.getString(authorMap, "userId"));
		au.setCompanyName(CommonUtils.getString(authorMap, "companyName"));
		au.setIndustryName(CommonUtils.getString(authorMap, "industryName"));
		au.setDutyName(CommonUtils.getString(authorMap, "dutyName"));
		au.setCredit(CommonUtils.getString(authorMap, "credit"));
		au.setCreditDegree(CommonUtils.getString(authorMap, "creditDegree"));
		au.setWendaAccept(CommonUtils.getInt(authorMap, "wendaAccept"));
		au.setWendaTotal(CommonUtils.getInt(authorMap, "wendaTotal"));

		task.setAuthor(au);

		return task;
	}

	final void searchTasks(int startIndex, int offset, int pullType) {
		TaskSearchCallback cb = new TaskSearchCallback(this, pullType);

		JSONObject parameters = new JSONObject();
		parameters.put("userId", UserSession.getUserId());
		parameters.put("token", UserSession.getToken());
		parameters.put("keyword", keyword);
		parameters.put("page", startIndex);
		parameters.put("pageSize", offset);

		HttpClient.post(BaseApplication.appContext,
				"http://media.appserver.example:8090/media/task/searchTasks",
				parameters, new ApiCallback(BaseApplication.appContext, cb));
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
		resultList.setPullLoadEnable(true);
		resultList.setPullRefreshEnable(false);
		resultList.setXListViewListener(new SearchPullListener(this));
		resultList.setOnItemClickListener(new SearchItemClickListener(this));
		
		resultAdapter = new TaskSearchAdapter(this, tasks);
		resultList.setAdapter(resultAdapter);
	}

	@Override
	protected void initData() {
	}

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
		CommonUtils.dismissLoading();

		super.onDestroy();
	}
}
