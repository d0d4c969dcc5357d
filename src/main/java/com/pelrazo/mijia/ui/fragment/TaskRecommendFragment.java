package com.pelrazo.mijia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.MyRecommendTaskAdapter;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity3;

/**
 * 请我推荐的任务
 */
public class TaskRecommendFragment extends MyTaskListFragment {

	private MyRecommendTaskAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_task_list, container, false);
		adapter = new MyRecommendTaskAdapter(getActivity(), tasks);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openTask(position);
			}
		});
		return listView;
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
		adapter.notifyDataSetChanged();
	}
}
