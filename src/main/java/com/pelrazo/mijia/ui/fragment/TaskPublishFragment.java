/*
 * Task list of kind "publishlist" shown through MyPublishTaskAdapter over the inherited tasks,
 * with details in TaskManagerDetailActivity1. The adapter is passed to the inherited taskList,
 * which returns the view.
 */
package com.pelrazo.mijia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrazo.mijia.adapter.MyPublishTaskAdapter;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity1;

/**
 * 我发布的任务
 */
public class TaskPublishFragment extends MyTaskListFragment {

	private MyPublishTaskAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		adapter = new MyPublishTaskAdapter(getActivity(), tasks);
		return taskList(inflater, container, adapter);
	}

	@Override
	protected String listType() {
		return "publishlist";
	}

	@Override
	protected Class<?> detailActivity() {
		return TaskManagerDetailActivity1.class;
	}

	@Override
	protected void onTasksLoaded() {
		// Relies on onCreateView having created the adapter first.
		adapter.notifyDataSetChanged();
	}
}
