/*
 * Lists the user's phone contacts from the server one page at a time in an XListView that supports
 * pull-up loading only. Each page is appended to contactList, which NewPhoneFriendAdapter shares,
 * and a handler message stops the loading footer and redraws the list. sendInvite makes a request;
 * when the reply's result is "0", it texts the contact an invitation through SmsManager. The
 * sent-status broadcast is caught by a receiver that onCreate registers and onDestroy unregisters,
 * and the receiver shows a toast.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.NewPhoneFriendAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.widget.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ContactAddPhoneFriendActivity extends BaseActivity implements XListView.IXListViewListener {

	private XListView listView;
	private NewPhoneFriendAdapter newPhoneFriendAdapter;
	private JSONObject object;
	private String userId, token;
	/**
	 * Starts at 0 for the first page. onLoadMore increments it before each request.
	 */
	private int pageIndex = 0;
	private int pageSize = 20;
	private List<Map<String, String>> contactList = new ArrayList<Map<String, String>>();
	
	/**
	 * The sent PendingIntent and the receiver's IntentFilter both use this action, so the two must
	 * match for sent-status toasts to appear.
	 */
	String SENT_SMS_ACTION = "SENT_SMS_ACTION";
	String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";

	/**
	 * getResultCode carries SmsManager's outcome. RESULT_OK gives the success toast, and any other
	 * code gives the failure toast. A split message triggers this once per part.
	 */
	private BroadcastReceiver sendMessage = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			switch (getResultCode()) {
			case Activity.RESULT_OK:
				Toast.makeText(context, "短信已发送成功", Toast.LENGTH_SHORT).show();
				break;
			default:
				Toast.makeText(context, "发送失败", Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
	
	/**
	 * what 100 arrives after every successful page, including an empty one, so the footer's
	 * loading state always ends.
	 */
	private Handler mHandle = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 100:
				listView.stopLoadMore();
				newPhoneFriendAdapter.notifyDataSetChanged();
				break;

			default:
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contact_add_phone_friend);
		// Registered before any SMS can be sent, and paired with the unregister call in onDestroy.
		registerReceiver(sendMessage, new IntentFilter(SENT_SMS_ACTION));
		findViewById();
		initData();
	}

	@Override
	protected void onDestroy() {	
		unregisterReceiver(sendMessage);
		super.onDestroy();
	}

	@Override
	protected void findViewById() {
		this.listView = (XListView) findViewById(R.id.list);
		this.listView.setXListViewListener(this);
		this.listView.setPullLoadEnable(true);
		// Pull-to-refresh is off, which is why onRefresh is empty.
		this.listView.setPullRefreshEnable(false);
	}

	@Override
	protected void initData() {
		userId = BaseApplication.getInstance().getUserid();
		token = BaseApplication.getInstance().getToken();
		newPhoneFriendAdapter = new NewPhoneFriendAdapter(this, contactList);
		listView.setAdapter(newPhoneFriendAdapter);
		// The first request asks for page 0 with 20 contacts.
		getContacts(pageIndex, pageSize);
	}

	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}

	private void getContacts(int index, int size) {
		Loadhandler loadhandler = new Loadhandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object data) {
				Map<String, Object> result = (Map<String, Object>) data;
				if (result.containsKey("result") && result.get("result").equals("0")) {
					List<Map<String, String>> contacts = (List<Map<String, String>>) result.get("contactors");
					// An empty page adds nothing but still notifies the handler. Later pulls keep
					// asking for the next page index.
					if (contacts.size() > 0) {
						contactList.addAll(contacts);
					}
					Message message = new Message();
					message.what = 100;
					mHandle.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(ContactAddPhoneFriendActivity.this, message);
			}
		};

		object = new JSONObject();
		object.put("userId", userId);
		object.put("token", token);
		object.put("page", index);
		object.put("pageSize", size);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/contactor/getMobileContactors", object, responseHandler);
	}
	
	//发送短信邀请
	public void sendInvite(final String toName, final String toPhone){
		// On a result of "0", builds an invitation addressed to toName that includes the user's
		// own nickname, and texts it to toPhone. Any other result shows a toast saying the invite
		// code could not be fetched.
		Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				@SuppressWarnings("unchecked")
				Map<String, String> result = (Map<String, String>) data;
				if(result.containsKey("result") && result.get("result").equals("0")){
					String myNickName=BaseApplication.getInstance().getUsernickname();
					String content = "你好"+toName+"，我是"+myNickName+"，【米加】里引荐找人、推荐做事，真的靠谱，我和2700万媒资都在用，你也一起加入吧。在http://app.example/download 里下载";
					sendSMS(toPhone, content);
				}else{
					CommonTools.showShortToast(ContactAddPhoneFriendActivity.this, "获取邀请码失败");
				}
			}
			
			@Override
			public void onFailure(String error, String message) {
				CommonTools.showShortToast(ContactAddPhoneFriendActivity.this, message);
			}
		};
		
		object = new JSONObject();
		object.put("userId", userId);
		object.put("token", token);
		HttpResponseHandler responseHandler = new HttpResponseHandler(this, loadhandler);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/contactor/getMobileContactors", object, responseHandler);
	}
	
	/**
	 * Sends message to phoneNumber. Every part reports its sent status through sentPI, and no
	 * delivery report is requested.
	 */
	private void sendSMS(String phoneNumber,String message){
		//获取短信管理器
	       android.telephony.SmsManager smsManager = android.telephony.SmsManager.getDefault();
	     //创建发送PendingIntent
	    Intent sentIntent = new Intent(SENT_SMS_ACTION);
	        // Request code 0 and flags 0 give one broadcast PendingIntent, reused for every part.
	        PendingIntent sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);
            //创建送达Intent（未使用）
	        @SuppressWarnings("unused")
			Intent deliverIntent = new Intent(DELIVERED_SMS_ACTION);
	     //发送短信
	        if(message.length() > 70){
	        	// 70 characters is the single-SMS limit for UCS-2 text such as Chinese.
	        	// divideMessage splits longer text into parts, and each part is sent separately.
	        	ArrayList<String> msgs = smsManager.divideMessage(message);
	        	for(String msg : msgs){
	        		smsManager.sendTextMessage(phoneNumber, null, msg, sentPI, null);
	        	}
	        }else{
	        	smsManager.sendTextMessage(phoneNumber, null, message, sentPI, null);
	        }	       
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {
		// Advances the page before requesting it. For example, after the initial page 0, the first
		// pull-up asks for page 1 with size 20.
		pageIndex++;
		getContacts(pageIndex, pageSize);
	}
}
