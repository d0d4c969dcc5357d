/*
 * Fetches the user's friends-of-friends with one request for page 0 of 20 entries and lists them
 * in an XListView. The response's "contactors" are appended to appliesMap, which the adapter
 * received at construction. mHandle then shows the count tip and calls notifyDataSetChanged.
 * Pull-to-refresh is turned off and pull-to-load is turned on. Tapping a row opens
 * ContactFriendDetailActivity with that entry's userId and nickName.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.ContactIndirecFriendAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 间接朋友页
 * 
 */
public class ContactIndirectFriendActivity extends BaseActivity implements
		XListView.IXListViewListener {
	/**
	 * These are the page values passed to the first request in initData.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	/**
	 * Entries are appended here in the network callback, and the adapter is told to refresh only
	 * from mHandle on the main thread.
	 */
	private ArrayList<Map<String, String>> appliesMap = new ArrayList<Map<String, String>>();
	private TextView tvTitle;
	private XListView listView;
	private TextView tvTip;
	private ContactIndirecFriendAdapter adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_indirect_friend);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTip = (TextView) findViewById(R.id.item_center);
		listView = (XListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		// The adapter is built on appliesMap, so rows appear once entries are appended and
		// notifyDataSetChanged runs.
		adapter = new ContactIndirecFriendAdapter(this, appliesMap);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带有头部视图，位置需减一
				Map<String, String> map=(Map<String, String>) adapter.getItem(position-1);
				// The tapped entry must hold userId and nickName; they become the "id" and "name"
				// extras.
				String friendId=map.get("userId").toString();
				String friendName=map.get("nickName").toString();
				Intent intent=new Intent(ContactIndirectFriendActivity.this,ContactFriendDetailActivity.class);
				intent.putExtra("id", friendId);
				intent.putExtra("name", friendName);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(
				R.string.title_activity_contact_indirect_friend));

		getIndirecFriends(pageIndex, pageSize);
	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	private void getIndirecFriends(int pageIndex, int pageSize) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// The response needs "result" equal to the string "0" and a "contactors" key;
				// otherwise no message is sent and the tip keeps its layout state.
				if (result.containsKey("result")
						&& result.get("result").equals("0")
						&& result.containsKey("contactors")) {
					List<Map<String, String>> list = (List<Map<String, String>>) result
							.get("contactors");
					// what = 100 means entries were added, and what = -100 means the page was
					// empty, so the tip can show zero.
					Message message=new Message();
					if(list.size()>0){
						appliesMap.addAll(list);
						message.what=100;
					}else{
						message.what=-100;
					}
					mHandle.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}
		};
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("page", pageIndex);
		object.put("pageSize", pageSize);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this,loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.example:8090/media/contactor/getIndirectContactors",object, responseHandler);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		 
	}
	 
	/**
	 * For -100 the tip reads "朋友的朋友0位". For 100 it shows the total number of entries gathered so
	 * far, so 7 entries give "朋友的朋友7位", and the list is redrawn.
	 */
	private Handler mHandle=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case -100:
				tvTip.setVisibility(View.VISIBLE);
				tvTip.setText("朋友的朋友"+0+"位");
				break;
			case 100:
				tvTip.setVisibility(View.VISIBLE);
				tvTip.setText("朋友的朋友"+appliesMap.size()+"位");
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	 
}
