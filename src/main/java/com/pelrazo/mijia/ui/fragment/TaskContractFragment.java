/*
 * Task list of kind "grablist". onCreateView builds a vertical RecyclerView with MyTask2Adapter
 * over the inherited tasks list, and a tap calls openTask(position). detailActivity names
 * TaskManagerDetailActivity2, and onTasksLoaded redraws the adapter.
 */
package com.pelrazo.mijia.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.MyTask2Adapter;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity2;

/**
 * 我承接的任务
 */
public class TaskContractFragment extends MyTaskListFragment {

	private MyTask2Adapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_task_contract, container, false);
		RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.list);
		recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
		adapter = new MyTask2Adapter(getActivity(), tasks);
		adapter.setOnRecyclerViewListener(new MyTask2Adapter.OnRecyclerViewListener() {
			@Override
			public void onItemClick(int position) {
				openTask(position);
			}

			@Override
			public boolean onItemLongClick(int position) {
				// Returning false leaves long presses unhandled.
				return false;
			}
		});
		recyclerView.setAdapter(adapter);
		return view;
	}

	@Override
	protected String listType() {
		return "grablist";
	}

	@Override
	protected Class<?> detailActivity() {
		return TaskManagerDetailActivity2.class;
	}

	@Override
	protected void onTasksLoaded() {
		// adapter is created in onCreateView, so this relies on the view existing before tasks
		// load.
		adapter.notifyDataSetChanged();
	}
}
