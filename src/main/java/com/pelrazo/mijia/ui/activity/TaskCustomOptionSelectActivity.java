/*
 * Shows one list of fixed filter choices and returns the row the user taps to the activity that
 * started it. The int extra "type" chooses which of five option sets fills the list and which
 * title is shown. Each row is a map holding a "key" string and a "txt" label. A tap sends that
 * whole map back under "data" with RESULT_OK, while the back key or the back view sends
 * RESULT_CANCELED with an empty intent.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.TaskCustomOptionSelectAdapter;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;

public class TaskCustomOptionSelectActivity extends BaseActivity {
	private ListView listView;
	private TextView tvTitle;
	/**
	 * Rows in display order, filled once in initData; each row's "key" equals its position written
	 * as a string, and "txt" is the label the adapter shows.
	 */
	private ArrayList<HashMap<String, String>> list = new ArrayList<HashMap<String, String>>();
	/**
	 * Chooses the option set; a missing extra reads as 0, the first set.
	 */
	private int type;
	private TaskCustomOptionSelectAdapter adapter;
	private Intent retIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_custom_option_select);
		// Read before initData runs, because initData's switch depends on it.
		type = getIntent().getIntExtra("type", 0);
		// Binds the views that initData then writes into, so it has to run before initData.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		listView = (ListView) findViewById(R.id.list);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent retIntent = new Intent();
				// The position indexes straight into list, so the row order decides which map is
				// returned; for example, tapping the third row returns the map whose "key" is "2".
				retIntent.putExtra("data", list.get(position));
				setResult(RESULT_OK, retIntent);
				finish();
			}
			
		});
	}

	@Override
	protected void initData() {
		// Stays 0 when type is outside 0 to 4; then no case runs and the list stays empty.
		int titleResid = 0;
		switch (type) {
		// Each case sets the title and adds rows whose keys count up from "0" at the matching
		// positions, so the row with key "0" comes first in every set; the setting screen reads
		// key "0" from the location set as no location restriction.
		case 0:
			titleResid = R.string.title_activity_task_custom_option_categary;
			list.add(0, new HashMap<String, String>(){
				{put("key","0");put("txt","不限");}});
			list.add(1, new HashMap<String, String>(){
				{put("key","1");put("txt","采写");}});
			list.add(2, new HashMap<String, String>(){
				{put("key","2");put("txt","视频");}});
			list.add(3, new HashMap<String, String>(){
				{put("key","3");put("txt","公关");}});
			list.add(4, new HashMap<String, String>(){
				{put("key","4");put("txt","广告");}});
			list.add(5, new HashMap<String, String>(){
				{put("key","5");put("txt","推广");}});
			list.add(6, new HashMap<String, String>(){
				{put("key","6");put("txt","招聘");}});
			list.add(7, new HashMap<String, String>(){
				{put("key","7");put("txt","融资");}});
			list.add(8, new HashMap<String, String>(){
				{put("key","8");put("txt","其他");}});
			break;
		case 1:
			titleResid = R.string.title_activity_task_custom_option_coast;
			list.add(0, new HashMap<String, String>(){
				{put("key","0");put("txt","不限");}});
			list.add(1, new HashMap<String, String>(){
				{put("key","1");put("txt","0-100元");}});
			list.add(2, new HashMap<String, String>(){
				{put("key","2");put("txt","100-500元");}});
			list.add(3, new HashMap<String, String>(){
				{put("key","3");put("txt","500-1000元");}});
			list.add(4, new HashMap<String, String>(){
				{put("key","4");put("txt","1000-5000元");}});
			list.add(5, new HashMap<String, String>(){
				{put("key","5");put("txt","5000-10000元");}});
			list.add(6, new HashMap<String, String>(){
				{put("key","6");put("txt","10000以上");}});
			break;
		case 2:
			titleResid = R.string.title_activity_task_custom_option_time;
			list.add(0, new HashMap<String, String>(){
				{put("key","0");put("txt","不限");}});
			list.add(1, new HashMap<String, String>(){
				{put("key","1");put("txt","1天以内完成");}});
			list.add(2, new HashMap<String, String>(){
				{put("key","2");put("txt","1周以内完成");}});
			list.add(3, new HashMap<String, String>(){
				{put("key","3");put("txt","半月以内完成");}});
			list.add(4, new HashMap<String, String>(){
				{put("key","4");put("txt","1月以内完成");}});
			list.add(5, new HashMap<String, String>(){
				{put("key","5");put("txt","1-2个月以内完成");}});
			list.add(6, new HashMap<String, String>(){
				{put("key","6");put("txt","2-6个月以内完成");}});
			list.add(7, new HashMap<String, String>(){
				{put("key","7");put("txt","6个月以上完成");}});
			break;
		case 3:
			titleResid = R.string.title_activity_task_custom_option_location;
			list.add(0, new HashMap<String, String>(){
				{put("key","0");put("txt","不限");}});
			list.add(1, new HashMap<String, String>(){
				{put("key","1");put("txt","北京");}});
			list.add(2, new HashMap<String, String>(){
				{put("key","2");put("txt","上海");}});
			list.add(3, new HashMap<String, String>(){
				{put("key","3");put("txt","广州");}});
			list.add(4, new HashMap<String, String>(){
				{put("key","4");put("txt","深圳");}});
			list.add(5, new HashMap<String, String>(){
				{put("key","5");put("txt","杭州");}});
			list.add(6, new HashMap<String, String>(){
				{put("key","6");put("txt","其他");}});
			break;
		case 4:
			titleResid = R.string.title_activity_task_custom_option_sort;
			list.add(0, new HashMap<String, String>(){
				{put("key","0");put("txt","不限");}});
			list.add(1, new HashMap<String, String>(){
				{put("key","1");put("txt","靠谱数由高到低");}});
			list.add(2, new HashMap<String, String>(){
				{put("key","2");put("txt","发布时间由近到远");}});
			break;
		}
		tvTitle.setText(titleResid);
		// The adapter is given the list after every row has been added, so it shows all of them.
		adapter = new TaskCustomOptionSelectAdapter(this, list);
		listView.setAdapter(adapter);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key ends the screen here, and it returns RESULT_CANCELED so the caller
		// keeps its current choice; every other key goes to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			retIntent = new Intent();
			setResult(RESULT_CANCELED, retIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * Click handler named in the layout; it cancels the same way the back key does.
	 */
	public void onBack(View v) {
		retIntent = new Intent();
		setResult(RESULT_CANCELED, retIntent);
		finish();
	}
}
