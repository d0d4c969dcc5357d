/*
 * Renders task rows with the author's avatar, name, role and credit values, followed by the task's
 * type, title, cost, time limit, location, requirement, creation time and relationship label. Type
 * and relationship codes are turned into text through ParamConstants lookup maps.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.model.Author;
import com.pelrazo.mijia.model.Task;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 任务列表（搜索结果、咨询任务）
 */
public class TaskListAdapter extends BaseAdapter {

	private Context context;
	private List<Task> taskList;
	private LayoutInflater inflater;

	public TaskListAdapter(Context context, List<Task> taskList) {
		this.context = context;
		this.taskList = taskList;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	/**
	 * The narrowed return type lets getView use the Task without a cast.
	 */
	@Override
	public Task getItem(int position) {
		return taskList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_task_item, null);
		}
		Task task = getItem(position);
		// The author must be non-null; its fields fill the header part of the row.
		Author author = task.getAuthor();
		ImageView ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
		// A non-empty avatar URL is loaded and cut to a circle; otherwise the default head is
		// loaded uncropped.
		if (!StringUtils.isEmpty(author.getHeadimgUrl())) {
			Picasso.with(context).load(author.getHeadimgUrl()).placeholder(R.mipmap.new_head)
					.transform(new CircleTransform()).into(ivHead);
		} else {
			Picasso.with(context).load(R.mipmap.new_head).into(ivHead);
		}
		((TextView) convertView.findViewById(R.id.tv_user_name)).setText(author.getNickName());
		((TextView) convertView.findViewById(R.id.tv_industry_duty))
				.setText(author.getIndustryName() + " " + author.getDutyName());
		((TextView) convertView.findViewById(R.id.tv_kps)).setText(author.getCredit());
		((TextView) convertView.findViewById(R.id.tv_kpd)).setText(author.getCreditDegree());
		((TextView) convertView.findViewById(R.id.tv_keyword)).setText(ParamConstants.TaskTypeMap.get(task.getType()));
		((TextView) convertView.findViewById(R.id.tv_task_title)).setText(task.getTitle());
		((TextView) convertView.findViewById(R.id.tv_cost)).setHint(task.getCost());
		((TextView) convertView.findViewById(R.id.tv_time_limit)).setHint(task.getTimeLimit());
		((TextView) convertView.findViewById(R.id.tv_loction)).setText(task.getLocation());
		((TextView) convertView.findViewById(R.id.tv_task_detail)).setHint(task.getRequirement());
		((TextView) convertView.findViewById(R.id.tv_publish_time)).setHint(task.getCreateTime());
		((TextView) convertView.findViewById(R.id.tv_isfrnd))
				.setHint(ParamConstants.AcquaintantMap.get(task.getRelationshipType()));
		// TaskTypeMap holds codes 1 to 8 and AcquaintantMap holds -1, 1, 2 and 3; a code outside
		// these finds no label. Several values above go into hints, which display only while that
		// view's text is empty.
		return convertView;
	}
}
