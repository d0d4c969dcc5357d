/*
 * Shows the friends that the current user and the user in creatorId both have, and lets the user
 * pick some of them as recommenders for the task in taskId. onCreate must run findViewById before
 * initData, because the adapter and views have to exist before getRecommender's reply arrives. A
 * successful reply adds the friends to friendList and sends message 1 or 2 to mhandler, which
 * updates the list or shows the empty description. friendList and positionList are the same list
 * objects the adapter uses. The confirm button reads positionList and passes the chosen friends to
 * TaskRequestRecommendActivity.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.CommonFriend3Adapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonFriendActivity extends BaseActivity {
private TextView tvTitle;
private String taskId;
private LinearLayout layoutDesc;
private TextView tvConfirm;
private ListView listView;
CommonFriend3Adapter adapter;
private String creatorId;
	/**
	 * The adapter holds this same list object, so addAll followed by notifyDataSetChanged is
	 * enough to show new rows.
	 */
	List<Map<String, Object>> friendList = new ArrayList<Map<String,Object>>();

	/**
	 * Holds indexes into friendList for the selected friends. This class only reads it, so it is
	 * filled through the adapter that receives it.
	 */
	ArrayList<Integer> positionList = new ArrayList<Integer>();
	
	/**
	 * Applies the request results to the views. what 1 means friends arrived, so the description
	 * is hidden and the list is redrawn. what 2 means the friends list was empty, so the
	 * description is shown in place of the list.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				layoutDesc.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			case 2:
				layoutDesc.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			default:
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_common_friend);
		Intent intent=getIntent();
		this.taskId=intent.getStringExtra("taskId");
		this.creatorId=intent.getStringExtra("creatorId");
		findViewById();
		initData();
	}
	
	/**
	 * Closes this screen after the recommend screen returns, whatever the request or result code.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AppManager.getInstance().killActivity(this);
	}
	
	@Override
	protected void findViewById() {
		this.tvTitle = (TextView) findViewById(R.id.tv_title);
		this.layoutDesc=(LinearLayout) findViewById(R.id.lay_desc);
		this.tvConfirm=(TextView) findViewById(R.id.btn_confirm);
		tvConfirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Three outcomes. If friends exist but none is selected, a prompt asks the user to
				// choose a recommender. If there are no friends, the screen returns
				// RESULT_CANCELED and finishes. Otherwise the selection is forwarded.
				if(positionList.size()==0){
					if(friendList.size()>0){
						CommonTools.showShortToast(BaseApplication.applicationContext, "请您选择推荐人");
					}else{
						Intent retIntent = new Intent();
				        setResult(RESULT_CANCELED,retIntent);				      
				        finish();
					}
				}else{
					// Example: positionList [2, 0] gives two maps, copying userId, headimgUrl and
					// nickName from friendList entry 2 and then entry 0, in selection order.
					ArrayList<HashMap<String, String>> recommenders = new ArrayList<HashMap<String,String>>();
	    			for(int position : positionList){
		    			HashMap<String, String> map = new HashMap<String, String>();
	    				map.put("userId", CommonTools.getStringByMap(friendList.get(position), "userId"));
	    				map.put("headimgUrl", CommonTools.getStringByMap(friendList.get(position), "headimgUrl"));
	    				map.put("nickName",  CommonTools.getStringByMap(friendList.get(position), "nickName"));
	    				recommenders.add(map);
	    			}
	    			
	    			Intent intent = new Intent(BaseApplication.applicationContext, TaskRequestRecommendActivity.class);
		    		intent.putExtra("data", recommenders);
		    		intent.putExtra("taskId", taskId);
		    		intent.putExtra("creatorId", creatorId);
		    		// The result for request code 3 is handled in onActivityResult, which closes
		    		// this screen.
		    		startActivityForResult(intent, 3);
				}
				
			}
		});
		listView = (ListView) findViewById(R.id.list);
		adapter=new CommonFriend3Adapter(this, friendList, positionList);
		listView.setAdapter(adapter);
	}

	@Override
	protected void initData() {
		this.tvTitle.setText(R.string.title_activity_common_friend);
		getRecommender();
	}
	
	public void onBack(View v){
		AppManager.getInstance().killActivity(this);
	}
	
	private void getRecommender(){

		Loadhandler loadhandler = new Loadhandler() {

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				// Only a result of the string "0" with a friends key changes the screen. Any other
				// reply, and onFailure, leave the views as the layout set them.
				if (result.containsKey("result") && result.get("result").equals("0")) {
					if (result.containsKey("friends")) {
						List<Map<String, Object>> friends = (List<Map<String, Object>>) result.get("friends");
						Message message=new Message();
						if(friends!=null && friends.size()>0){
							friendList.addAll(friends);
							message.what=1;
							mhandler.sendMessage(message);
						}else{
							message.what=2;
							mhandler.sendMessage(message);
						}
					}
				}
			}

			@Override
			public void onFailure(String error, String message) {

			}
		};

		JSONObject object = new JSONObject();
		object.put("userId", BaseApplication.getInstance().getUserid());
		object.put("token", BaseApplication.getInstance().getToken());
		object.put("who", creatorId);
		object.put("page", 0);
		// Only page 0 is requested, with at most 100 friends, and no further pages are loaded.
		object.put("pageSize", 100);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/contactor/getBothFriends", object, responseHandler);
	}
}
