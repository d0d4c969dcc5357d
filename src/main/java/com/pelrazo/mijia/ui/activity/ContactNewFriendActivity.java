/*
 * Shows application entries for the signed-in user with one request for page 0 of up to 100
 * "applies", sent with type "user". Matching entries are appended to appliesMap, which
 * ContactNewFriendAdapter was given. mHandle then makes the tip visible and refreshes the list on
 * the main thread. The add-new row opens ContactAddPhoneFriendActivity with request code 1.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.ContactNewFriendAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新朋友页
 * 
 */
public class ContactNewFriendActivity extends BaseActivity implements
		XListView.IXListViewListener {
	private int pageIndex = 0;
	/**
	 * A single request asks for up to 100 entries from page 0.
	 */
	private int pageSize = 100;
	private ArrayList<Map<String, String>> appliesMap = new ArrayList<Map<String, String>>();

	private TextView tvTitle;
	private XListView listView;
	private TextView tvTip;
	private RelativeLayout lay_addNew;

	private ContactNewFriendAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_new_friend);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvTip = (TextView) findViewById(R.id.tv_tip);
		lay_addNew = (RelativeLayout) findViewById(R.id.lay_addnew);
		listView = (XListView) findViewById(R.id.list);
		listView.setXListViewListener(this);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(false);
		adapter = new ContactNewFriendAdapter(this, appliesMap);
		listView.setAdapter(adapter);

		lay_addNew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ContactNewFriendActivity.this,
						ContactAddPhoneFriendActivity.class);
				// Started for a result with request code 1, so any reply comes back to this
				// activity under that code.
				startActivityForResult(intent, 1);
			}
		});
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(
				R.string.title_activity_contact_new_friend));

		getApplys(pageIndex, pageSize);
	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	private void getApplys(int pageIndex, int pageSize) {
		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// The response is used only when "result" equals the string "0" and an "applies"
				// key exists.
				if (result.containsKey("result")
						&& result.get("result").equals("0")
						&& result.containsKey("applies")) {
					List<Map<String, String>> list = (List<Map<String, String>>) result
							.get("applies");
					// No message is sent for an empty list, so the tip is made visible only when
					// at least one entry arrives.
					if(list.size()>0){
						appliesMap.addAll(list);
						Message message=new Message();
						message.what=100;
						mHandle.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}
		};
		com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("type", "user");
		object.put("page", pageIndex);
		object.put("pageSize", pageSize);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.example:8090/media/applyandapprove/getApplybyApprover",
				object, responseHandler);
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Code 100 is the only one handled: it shows the tip and redraws the list from the entries
	 * already appended to appliesMap.
	 */
	private Handler mHandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				tvTip.setVisibility(View.VISIBLE);
				adapter.notifyDataSetChanged();
				break;
			default:
				break;
			}
		};
	};
	 
}
