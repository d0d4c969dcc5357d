package com.pelrazo.mijia.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.MyPublishTaskAdapter;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity1;

/**
 * 我发布的任务
 */
public class TaskPublishFragment extends MyTaskListFragment {

	private MyPublishTaskAdapter adapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ListView listView = (ListView) inflater.inflate(R.layout.fragment_task_list, container, false);
		adapter = new MyPublishTaskAdapter(getActivity(), tasks);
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
		return "publishlist";
	}

	@Override
	protected Class<?> detailActivity() {
		return TaskManagerDetailActivity1.class;
	}

	@Override
	protected void onTasksLoaded() {
		adapter.notifyDataSetChanged();
	}
}
