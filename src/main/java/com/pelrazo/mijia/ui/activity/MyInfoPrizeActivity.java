/*
 * Lists the user's prize entries (name and time) and lets the user add or edit them through
 * MyInfoAddPrizeActivity. The list arrives as the "prizes" serializable extra, is shown by
 * PrizeAdapter and is changed in place by onActivityResult: code 1 appends an entry, and code 2
 * overwrites the one at editIndex, which the item click records. Leaving returns the first entry's
 * name as "prize" with RESULT_OK, or RESULT_CANCELED when the list is empty. This screen sends no
 * request itself.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyInfoPrizeActivity extends BaseActivity {

	private TextView	addButton;
	private ListView	prizeList;
	ArrayList			prizes;
	PrizeAdapter		prizeAdapter;
	/**
	 * Set by PrizeItemClickListener before the edit screen starts, and read when the code 2 result
	 * arrives.
	 */
	int	editIndex;
	
	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_prize);
		
		prizeList = findView(R.id.list);
		addButton = findView(R.id.tv_add);
		addButton.setOnClickListener(new PrizeAddClickListener(this));

		prizeAdapter = new PrizeAdapter(this, this, prizes);
		prizeList.setAdapter(prizeAdapter);
		prizeList.setOnItemClickListener(new PrizeItemClickListener(this));
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// A new entry takes the returned name and the current time as a decimal string of epoch
		// milliseconds, which PrizeAdapter later reads back as a long.
		if (requestCode == 1 && resultCode == RESULT_OK) {
			Map map = new HashMap();
			map.put("name", intent.getStringExtra("name"));
			map.put("time", String.valueOf(System.currentTimeMillis()));
			prizes.add(map);
			prizeAdapter.notifyDataSetChanged();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			((Map)prizes.get(editIndex)).put("name", intent.getStringExtra("name"));
			((Map)prizes.get(editIndex)).put("time", intent.getStringExtra("time"));

			prizeAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * The first entry's name is what the detail screen shows; a null name there would throw at
	 * toString.
	 */
	public void onBack(View view) {
		Intent intent = new Intent();
		if (prizes.size() > 0) {
			intent.putExtra("prize", ((Map) prizes.get(0)).get("name").toString());
			setResult(RESULT_OK, intent);

		} else {
			setResult(RESULT_CANCELED, intent);
		}

		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_info_prize);

		// A missing extra becomes an empty list, so the adapter and the back handling never see
		// null.
		prizes = (ArrayList) getIntent().getSerializableExtra("prizes");
		if (prizes == null) {
			prizes = new ArrayList();
		}

		initView();
		initData();

	}

	/**
	 * Sets the same result as onBack, then still passes the event to super.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyevent) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if (prizes.size() > 0) {
				intent.putExtra("prize", ((Map) prizes.get(0)).get("name").toString());
				setResult(RESULT_OK, intent);
			} else {
				setResult(RESULT_CANCELED, intent);
			}

			AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, keyevent);
	}

	/** 获奖经历：名称和时间 */
	static class PrizeAdapter extends BaseAdapter {
		private final Activity activity;
		private final List prizes;

		/**
		 * Keeps the activity's own list, so in-place changes appear after notifyDataSetChanged.
		 */
		PrizeAdapter(Context context, Activity activity, List prizes) {
			this.activity = activity;
			this.prizes = prizes;
		}

		@Override
		public int getCount() {
			return prizes.size();
		}

		@Override
		public Object getItem(int position) {
			return prizes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when one is given; otherwise inflates a new row with no parent.
			View view = convertView == null
					? LayoutInflater.from(activity).inflate(R.layout.listview_account_item, null) : convertView;
			Map prize = (Map) prizes.get(position);
			((TextView) view.findViewById(R.id.tv_name)).setText(CommonUtils.getString(prize, "name"));
			// A time of 0 leaves the note blank; any other value is formatted by DateUtils.
			long time = CommonUtils.getLong(prize, "time");
			((TextView) view.findViewById(R.id.tv_note)).setText(time == 0 ? "" : DateUtils.formatDate(new Date(time)));
			return view;
		}
	}

	static class PrizeAddClickListener implements View.OnClickListener {
		private final MyInfoPrizeActivity activity;

		PrizeAddClickListener(MyInfoPrizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Request code 1 means add, and onActivityResult appends the result.
			activity.startActivityForResult(new Intent(activity, MyInfoAddPrizeActivity.class), 1);
		}
	}

	/** 修改一项获奖经历 */
	static class PrizeItemClickListener implements AdapterView.OnItemClickListener {
		private final MyInfoPrizeActivity activity;

		PrizeItemClickListener(MyInfoPrizeActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The index is stored before starting the edit screen, because the result handler
			// needs it. The current name, time and prizeId are passed in.
			activity.editIndex = position;
			Map prize = (Map) activity.prizes.get(position);
			activity.startActivityForResult(new Intent(activity, MyInfoAddPrizeActivity.class)
					.putExtra("name", CommonUtils.getString(prize, "name"))
					.putExtra("time", CommonUtils.getString(prize, "time"))
					.putExtra("prizeId", CommonUtils.getString(prize, "prizeId")), 2);
		}
	}
}
