/*
 * Base for the task lists split by my role. On every resume it posts a request for up to 100 tasks
 * of the subclass's list type. On success it replaces the shared tasks list and calls
 * onTasksLoaded so the subclass can refresh. taskList builds the ListView whose row taps go
 * through openTask, which reads the same tasks list by position.
 */
package com.pelrazo.mijia.ui.fragment;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseFragment;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 我的任务列表：按我在任务中的角色（发布、承接、推荐）加载，点击打开对应的详情
 */
public abstract class MyTaskListFragment extends BaseFragment {

	/**
	 * Shared with subclass adapters, and cleared and refilled rather than replaced, so an adapter
	 * holding it stays valid.
	 */
	protected final List<Map<String, Object>> tasks = new ArrayList<Map<String, Object>>();

	/** publishlist、grablist或suggestlist */
	protected abstract String listType();

	protected abstract Class<?> detailActivity();

	/** 列表数据已更新 */
	protected abstract void onTasksLoaded();

	@Override
	public void onResume() {
		// Reloading on each resume picks up changes made in a detail screen.
		super.onResume();
		loadTasks();
	}

	private void loadTasks() {
		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// A detached fragment drops the answer, so neither the list nor the subclass
				// changes after it leaves.
				if ("0".equals(result.get("result")) && getActivity() != null) {
					tasks.clear();
					tasks.addAll((List<Map<String, Object>>) result.get("tasks"));
					onTasksLoaded();
				}
			}

			// Failures do nothing, so the last loaded list stays shown.
			@Override
			public void onFailure(String error, String message) {
			}
		};
		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("type", 0);
		obj.put("canVisitMyself", "1");
		obj.put("listType", listType());
		// Only the first page of 100 is fetched, and tasks beyond that are not listed.
		obj.put("page", 0);
		obj.put("pageSize", 100);
		HttpClientUtil.asyncPost(getActivity(), "https://media.taskhub.example:8090/media/task/getTasks", obj,
				new HttpResponseHandler(getActivity(), loadhandler));
	}

	/** 任务列表，点一行打开任务详情 */
	protected ListView taskList(LayoutInflater inflater, ViewGroup container, ListAdapter adapter) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_task_list, container, false);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes tasks directly, so the adapter must show tasks in the same
				// order.
				openTask(position);
			}
		});
		return listView;
	}

	/** 打开任务详情 */
	protected void openTask(int position) {
		Map<String, Object> task = tasks.get(position);
		Intent intent = new Intent(getActivity(), detailActivity());
		intent.putExtra("taskId", CommonTools.getStringByMap(task, "taskId"));
		intent.putExtra("taskStatus", CommonTools.getIntegerByMap(task, "status"));
		startActivity(intent);
	}
}
