/*
 * Task list of kind "suggestlist" shown through MyRecommendTaskAdapter over the inherited tasks,
 * with details in TaskManagerDetailActivity3. The adapter is passed to the inherited taskList,
 * which returns the view.
 */
package com.pelrazo.mijia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrazo.mijia.adapter.MyRecommendTaskAdapter;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity3;

/**
 * 请我推荐的任务
 */
public class TaskRecommendFragment extends MyTaskListFragment {

	private MyRecommendTaskAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new MyRecommendTaskAdapter(getActivity(), tasks);
		return taskList(inflater, container, adapter);
	}

	@Override
	protected String listType() {
		return "suggestlist";
	}

	@Override
	protected Class<?> detailActivity() {
		return TaskManagerDetailActivity3.class;
	}

	@Override
	protected void onTasksLoaded() {
		// Relies on onCreateView having created the adapter first.
		adapter.notifyDataSetChanged();
	}
}
