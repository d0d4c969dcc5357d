/*
 * Loads the signed-in user's contacts at three acquaintance levels (1, 2 and 3) and shows how many
 * there are at each level. initData starts three asynchronous POST requests, one per level. Each
 * successful response appends its contacts to that level's list and sends a message whose what
 * equals the level to mhandle, which rewrites only that level's count label. Tapping one of the
 * three rows opens a detail screen and passes that level's list as the "data" extra. findViewById
 * must run before initData, because the callbacks and the handler write to the views it looks up.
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
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 认识人页
 * 
 */
public class ContactFriendShipActivity extends BaseActivity {

	private TextView tvTitle;
	private TextView tvYbcount; // 一般友情人数
	private TextView tvSxcount;// 熟悉友情人数
	private TextView tvBestcount;// 最好友情人数
	private RelativeLayout layYb;
	private RelativeLayout laySx;
	private RelativeLayout layBest;

	/**
	 * The letter n is swapped for the list size, so 12 contacts give "共12人"; replace swaps every
	 * n, and this format has only one.
	 */
	private String countFormat = "共n人";
	/**
	 * These lists are filled only by appending in getContacts, and nothing here clears them; each
	 * later becomes the serializable "data" extra for its detail screen.
	 */
	private ArrayList<HashMap<String, Object>> ybFriends=new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> sxFriends=new ArrayList<HashMap<String,Object>>();
	private ArrayList<HashMap<String, Object>> bestFriends=new ArrayList<HashMap<String,Object>>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_friend_ship);
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView) findViewById(R.id.tv_title);
		tvYbcount = (TextView) findViewById(R.id.ybpy_count);
		tvSxcount = (TextView) findViewById(R.id.sxpy_count);
		tvBestcount = (TextView) findViewById(R.id.hpy_count);

		layYb = (RelativeLayout) findViewById(R.id.lay_ybpy);
		laySx = (RelativeLayout) findViewById(R.id.lay_sxpy);
		layBest = (RelativeLayout) findViewById(R.id.lay_hpy);
		layYb.setOnClickListener(new LayoutClickListener());
		laySx.setOnClickListener(new LayoutClickListener());
		layBest.setOnClickListener(new LayoutClickListener());
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(
				R.string.title_activity_contact_friend_ship));
		// The three requests run in parallel and can finish in any order; each one updates only
		// its own list and label. Each asks for page 0 with 1000 entries, so at most the first
		// 1000 contacts per level are loaded.
		getContacts(1, 0, 1000);
		getContacts(2, 0, 1000);
		getContacts(3, 0, 1000);

	}

	/**
	 * 点击返回
	 * 
	 * @param v
	 */
	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}


	/**
	 * acquaint picks both the list and the message code; a value other than 1, 2 or 3 leaves every
	 * list unchanged and sends what = 0, which the handler ignores.
	 */
	private void getContacts(final int acquaint, int pageIndex, int pageSize) {
		Loadhandler loadhandler = new Loadhandler() {

			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// The response counts only when "result" equals the string "0"; anything else,
				// including a failure, leaves the list and label untouched.
				if (result.containsKey("result")
						&& result.get("result").equals("0")) {
					List<HashMap<String, Object>> contacts = (List<HashMap<String, Object>>) result
							.get("contactors");
					// An empty contact list sends no message, so that level's label keeps its
					// layout text.
					if (contacts.size() > 0) {
						Message message = new Message();
						switch (acquaint) {
						case 1:
							message.what = 1;
							ybFriends.addAll(contacts);
							break;
						case 2:
							message.what=2;
							sxFriends.addAll(contacts);
							break;
						case 3:
							message.what=3;
							bestFriends.addAll(contacts);
							break;
						default:
							break;
						}
						// The handler was created on the main thread, so the label update runs
						// there whatever thread delivers this callback.
						mhandle.sendMessage(message);
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {
			}
		};

		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("acquaintant", acquaint);
		obj.put("page",pageIndex);
		obj.put("pageSize",pageSize);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this,
				loadhandler);
		HttpClientUtil.asyncPost(this, "https://media.example:8090/media/contactor/getContactors", obj,
				responseHandler);
	}

	/**
	 * One listener serves all three rows and chooses by view id; a row tapped before its response
	 * arrives passes an empty list.
	 */
	class LayoutClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.lay_ybpy:// 一般友情人
				Intent intent1=new Intent(ContactFriendShipActivity.this, ContactGeneralFriendActivity.class);
				intent1.putExtra("data", ybFriends);
				startActivity(intent1);
				break;
			case R.id.lay_sxpy:// 熟悉友情人
				Intent intent2=new Intent(ContactFriendShipActivity.this, ContactFamiliarFriendActivity.class);
				intent2.putExtra("data", sxFriends);
				startActivity(intent2);
				break;
			case R.id.lay_hpy:// 好朋友友情人
				Intent intent3=new Intent(ContactFriendShipActivity.this, ContactGoodFriendActivity.class);
				intent3.putExtra("data", bestFriends);
				startActivity(intent3);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * This handler is created during field initialisation on the main thread and reads list sizes
	 * only when a level's data has arrived.
	 */
	Handler mhandle = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				tvYbcount.setText(countFormat.replace("n",""+ybFriends.size()));
				break;
			case 2:
				tvSxcount.setText(countFormat.replace("n",""+sxFriends.size()));
				break;
			case 3:
				tvBestcount.setText(countFormat.replace("n",""+bestFriends.size()));
				break;
			default:
				break;
			}
		};
	};
}
