/*
 * Shows a read-only preview of one task, passed in as a serialized map under the "task" intent
 * extra. onCreate inflates the layout and reads the map, then calls findViewById to bind the views
 * before initData writes into them. Author details come from a nested "author" map inside the
 * task, and task details from the task map itself. Every value is read through
 * CommonTools.getStringByMap.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

public class TaskPreviewActivity extends BaseActivity {

	ImageView ivHead, ivCredit;
	TextView tvName, tvIndusDuty, tvKps, tvKpd, tvKeyWord, tvTaskTitle, tvCost,
			tvTimeLimit, tvLoction, tvTime, tvCompStand, tvtaskDetail;
	HashMap<String, Object> task;
	private TextView tvTitle;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_preview);
		// The cast is unchecked, and a missing extra leaves task null, which initData treats like
		// an empty task.
		this.task = (HashMap<String, Object>) this.getIntent()
				.getSerializableExtra("task");
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		ivHead = (ImageView) findViewById(R.id.iv_head);
		ivCredit = (ImageView) findViewById(R.id.iv_credit);

		tvName = (TextView) findViewById(R.id.tv_user_name);
		tvIndusDuty = (TextView) findViewById(R.id.tv_industry_duty);
		tvKps = (TextView) findViewById(R.id.tv_kps);
		tvKpd = (TextView) findViewById(R.id.tv_kpd);
		tvKeyWord = (TextView) findViewById(R.id.tv_keyword);
		tvTaskTitle = (TextView) findViewById(R.id.tv_task_title);
		tvCost = (TextView) findViewById(R.id.tv_cost);
		tvTimeLimit = (TextView) findViewById(R.id.tv_time_limit);
		tvLoction = (TextView) findViewById(R.id.tv_loction);
		tvtaskDetail = (TextView) findViewById(R.id.tv_task_detail);
		tvTime = (TextView) findViewById(R.id.tv_publish_time);
		tvCompStand = (TextView) findViewById(R.id.tv_task_stand);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(
				R.string.title_activity_task_preview));
		// With a null or empty task, only the screen title is set and every other view keeps its
		// layout default.
		if (this.task != null && !this.task.isEmpty()) {
			// The "author" entry is cast without a type check, so any non-map value throws
			// ClassCastException here.
			Map<String, Object> author = (Map<String, Object>) task
					.get("author");
			String headImg = CommonTools.getStringByMap(author, "headimgUrl");
			// A non-empty URL is fetched with the default head image as placeholder and cropped by
			// CircleTransform. Otherwise the bundled default image is loaded without cropping.
			if (!StringUtils.isEmpty(headImg)) {
				Picasso.with(this).load(headImg)
						.placeholder(R.mipmap.new_head)
						.transform(new CircleTransform()).into(ivHead);
			} else {
				Picasso.with(this).load(R.mipmap.new_head).into(ivHead);
			}
			this.tvName.setText(CommonTools.getStringByMap(author, "nickName"));
			// Industry and duty are joined with one space, so "Finance" and "Manager" give
			// "Finance Manager".
			this.tvIndusDuty.setText(CommonTools.getStringByMap(author,
					"industryName")
					+ " "
					+ CommonTools.getStringByMap(author, "dutyName"));
			this.tvKps.setText(CommonTools.getStringByMap(author, "credit"));

			this.tvKpd.setText(CommonTools
					.getStringByMap(author, "creditDegree"));
			this.tvKeyWord.setText(CommonTools.getStringByMap(task, "type"));
			this.tvTaskTitle.setText(CommonTools.getStringByMap(task, "title"));
			this.tvCost.setText(CommonTools.getStringByMap(task, "cost"));
			String endtime = CommonTools.getStringByMap(task, "deadline");
			// The deadline goes into the hint, so it shows only while the view has no text.
			this.tvTimeLimit.setHint(endtime);

			this.tvLoction.setText(CommonTools.getStringByMap(task, "location"));
			this.tvtaskDetail.setText(CommonTools.getStringByMap(task,
					"requirement"));
			// The publish time shown is the device's current time at display, formatted by
			// StringUtils, not a value from the task.
			this.tvTime.setHint(StringUtils.getDateTimeString(System
					.currentTimeMillis()));

			this.tvCompStand.setText(CommonTools.getStringByMap(task, "criterion"));

		}

	}

	/**
	 * The public void signature with a View parameter fits an android:onClick handler declared in
	 * the layout.
	 */
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}
}
