/*
 * Collects up to five task filter choices and returns them to the activity that opened it. Tapping
 * a row opens TaskCustomOptionSelectActivity with a type number and request code 1. The shared
 * field type remembers which row was tapped, so onActivityResult can store the returned "key" or
 * "txt" in the matching field and show the label. The confirm view returns all five current values
 * with RESULT_OK, and the back view returns RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.HashMap;

public class TaskCustomSettingActivity extends BaseActivity {
	private TextView tvTitle;
	private TextView btnConfirm;
	private TextView tvCategary;
	private TextView tvCost;
	private TextView tvLoction;
	private TextView tvTime;
	private TextView tvSort;
	private RelativeLayout layCategary;
	private RelativeLayout layCost;
	private RelativeLayout layLoction;
	private RelativeLayout layTime;
	private RelativeLayout laySort;
	private Intent retIntent;
	
	/**
	 * Number of the picker opened most recently; onClick and onActivityResult share it because
	 * every picker uses request code 1 and the returned intent carries no type of its own.
	 */
	private int type = 0;
	/**
	 * Holds the key string of a picked row; "0" is the first row of each list and is the value
	 * until something is picked.
	 */
	private String categary = "0";
	private String cost = "0";
	/**
	 * Unlike the other fields, this holds the picked label rather than its key; it is empty when
	 * no location was picked or when key "0" was picked.
	 */
	private String location = "";
	private String deadline = "0";
	private String orderType = "0";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_custom_setting);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		btnConfirm = (TextView) findViewById(R.id.btn_confirm);
		// Each view gets its own listener instance, and they all run the same id switch in
		// onClick.
		btnConfirm.setOnClickListener(new MyClickListener());
		tvCategary = (TextView) findViewById(R.id.tv_categary);
		tvCost = (TextView) findViewById(R.id.tv_coast);
		tvLoction = (TextView) findViewById(R.id.tv_location);
		tvTime = (TextView) findViewById(R.id.tv_time);
		tvSort = (TextView) findViewById(R.id.tv_sort);
		layCategary = (RelativeLayout) findViewById(R.id.lay_categary);
		layCost = (RelativeLayout) findViewById(R.id.lay_cost);
		layLoction = (RelativeLayout) findViewById(R.id.lay_location);
		layTime = (RelativeLayout) findViewById(R.id.lay_time);
		laySort = (RelativeLayout) findViewById(R.id.lay_sort);
		layCategary.setOnClickListener(new MyClickListener());
		layCost.setOnClickListener(new MyClickListener());
		layLoction.setOnClickListener(new MyClickListener());
		layTime.setOnClickListener(new MyClickListener());
		laySort.setOnClickListener(new MyClickListener());
	}

	@Override
	protected void initData() {
		tvTitle.setText(R.string.title_activity_task_custom_setting);
	}
	
	public void onBack(View v) {
		retIntent = new Intent();
		setResult(RESULT_CANCELED, retIntent);
		finish();
	}
	
	class MyClickListener implements View.OnClickListener {
		
		@Override
		public void onClick(View v) {
			Intent optionIntent = new Intent(TaskCustomSettingActivity.this,
					TaskCustomOptionSelectActivity.class);
			// The type numbers must match the switch in TaskCustomOptionSelectActivity; location
			// uses 3 and time uses 2, so the numbers do not follow the order of the rows on this
			// screen.
			switch (v.getId()) {
			case R.id.lay_categary:
				type = 0;
				optionIntent.putExtra("type", type);
				startActivityForResult(optionIntent, 1);
				break;
			case R.id.lay_cost:
				type = 1;
				optionIntent.putExtra("type", type);
				startActivityForResult(optionIntent, 1);
				break;
			case R.id.lay_location:
				type = 3;
				optionIntent.putExtra("type", type);
				startActivityForResult(optionIntent, 1);
				break;
			case R.id.lay_time:
				type = 2;
				optionIntent.putExtra("type", type);
				startActivityForResult(optionIntent, 1);
				break;
			case R.id.lay_sort:
				type = 4;
				optionIntent.putExtra("type", type);
				startActivityForResult(optionIntent, 1);
				break;
			// Values no picker has changed go out with their starting values: "0" for category,
			// cost, deadline and order type, and "" for location.
			case R.id.btn_confirm:
				Intent intent = new Intent();
				intent.putExtra("categary", categary);
				intent.putExtra("cost", cost);
				intent.putExtra("deadline", deadline);
				intent.putExtra("location", location);
				intent.putExtra("orderType", orderType);
				setResult(RESULT_OK, intent);
				finish();
				break;
				
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picker leaves both the stored value and the shown label as they were.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			HashMap<String, String> map = (HashMap<String, String>) data
					.getSerializableExtra("data");
			// Relies on the type of the last launch; for example, after the time row is tapped
			// type is 2, so the returned key goes to deadline and its label to tvTime.
			switch (type) {
			case 0:
				categary = CommonTools.getStringByMap(map, "key");
				tvCategary.setText(CommonTools.getStringByMap(map, "txt"));
				break;
			case 1:
				cost = CommonTools.getStringByMap(map, "key");
				tvCost.setText(CommonTools.getStringByMap(map, "txt"));
				break;
			case 2:
				deadline = CommonTools.getStringByMap(map, "key");
				tvTime.setText(CommonTools.getStringByMap(map, "txt"));
				break;
			case 3:
				// key "0" means no location restriction
				if (!CommonTools.getStringByMap(map, "key").equals("0"))
					location = CommonTools.getStringByMap(map, "txt");
				else
					location = "";
				// The label is shown even for key "0", while location itself was reset to empty
				// just above.
				tvLoction.setText(CommonTools.getStringByMap(map, "txt"));
				break;
			case 4:
				orderType = CommonTools.getStringByMap(map, "key");
				tvSort.setText(CommonTools.getStringByMap(map, "txt"));
				break;
			}
		}
	}
	
}
