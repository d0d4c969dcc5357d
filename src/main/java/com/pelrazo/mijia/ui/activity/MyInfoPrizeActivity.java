package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MyInfoPrizeActivity extends BaseActivity {

	private TextView	addButton;
	private ListView	prizeList;
	ArrayList			prizes;
	PrizeAdapter		prizeAdapter;
	int	editIndex;
	
	@Override
	protected void initView() {
		((TextView)findViewById(R.id.tv_title)).setText(R.string.title_activity_my_info_prize);
		
		prizeList = (ListView) findView(R.id.list);
		addButton = (TextView) findView(R.id.tv_add);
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

		if (requestCode == 1 && resultCode == RESULT_OK) {
			Map map = new HashMap();
			map.put("name", intent.getStringExtra("name"));
			map.put("time", (new StringBuilder()).append(System
					.currentTimeMillis()).toString());
			prizes.add(map);
			prizeAdapter.notifyDataSetChanged();
		} else if (requestCode == 2 && resultCode == RESULT_OK) {
			((Map)prizes.get(editIndex)).put("name", intent.getStringExtra("name"));
			((Map)prizes.get(editIndex)).put("time", intent.getStringExtra("time"));

			prizeAdapter.notifyDataSetChanged();
		}
	}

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

		prizes = (ArrayList) getIntent().getSerializableExtra("prizes");
		if (prizes == null) {
			prizes = new ArrayList();
		}

		initView();
		initData();

	}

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
}
