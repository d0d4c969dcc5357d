/*
 * Shows an event's details to a participant and lets them sign up. onCreate reads taskId, initView
 * wires the command button to EnrollClickListener and the empty view to a reload, and initData
 * starts loadTaskDetails. ParticipantTaskDetailCallback stores the reply in taskDetail and posts
 * to handler, whose showTaskDetail fills the images, publisher, event fields, the server's guest
 * list and a row of guests who signed up here. Signing up opens EventeEnterActivity with request
 * code 1; its result adds the new guest to dataList and sets guestAdded, so a later tap only shows
 * a toast.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.componments.MyRecyclerView;
import com.pelrazo.mijia.model.Guest;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 参与者活动详情
 * 
 */
public class EventInvitationActivity2 extends BaseActivity {

	String taskId;
   Map taskDetail;
   private TextView cmdView;
   /**
    * Set to 1 once the user signs up from this screen; it starts at 0 for each new screen and is
    * not read from the server reply.
    */
   int guestAdded=0;
	
	View emptyView;
   /**
    * Null until showTaskDetail first runs, which is why onActivityResult checks it before
    * notifying.
    */
   EnrolledGuestAdapter adapter;
   /**
    * Shared with EnrolledGuestAdapter; onActivityResult adds to it, and the adapter showTaskDetail
    * builds reads the same list, so a guest added before the details arrive is still shown.
    */
   List dataList=new ArrayList<Guest>() ;
	
	/**
	 * Bound to the main looper since the field is set during construction on the main thread; any
	 * message redraws from taskDetail.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			showTaskDetail(taskDetail);
		};
			
	};

	private void showTaskDetail(Map taskDetail) {
			
			List images=(List) taskDetail.get("images");

			GridView imageview=(GridView) findViewById(R.id.gv_image);
			imageview.setVisibility(View.VISIBLE);
			if(images!=null&&images.size()>0){
				// Same column rule as the publisher screen: 1 image gives one column, 2 or 4 give
				// two, and 3, 5, 6 or more give three.
				switch (images.size()) {
				case 1:
					imageview.setNumColumns(1);
					break;
				case 4:
				case 2:
					imageview.setNumColumns(2);
					break;
				case 3:
				case 5:
				case 6:
					imageview.setNumColumns(3);
					break;
				default:
	
					imageview.setNumColumns(3);
					break;
				}
				imageview.setAdapter(new PublisherImageAdapter(EventInvitationActivity2.this, EventInvitationActivity2.this, images));
			}else {
				int[] mImageIds=new int[1];
				mImageIds[0]=R.mipmap.news_default;
				imageview.setAdapter(new PublisherDefaultImageAdapter(EventInvitationActivity2.this, EventInvitationActivity2.this, mImageIds));
			}
			
			((TextView) findView(R.id.tv_topic)).setText(CommonUtils.getString(taskDetail, "title"));
			((ExpandableTextView) findViewById(R.id.expand_text_view)).setText(CommonUtils.getString(taskDetail, "requirement"));
			
			// The whole publisher block is skipped when the reply has no author map, leaving those
			// views as the layout sets them.
			Map author=(Map) taskDetail.get("author");
			if(author!=null){
				ImageView avatar=(ImageView) findViewById(R.id.avatar);
				String md5Path=CommonUtils.getString(author, "headimgUrl");
				if(!TextUtils.isEmpty(md5Path))
					Picasso.with(EventInvitationActivity2.this).load(md5Path).transform(new CircleTransform()).into(avatar);
				// The listener keeps this author map so a tap opens that user's profile.
				avatar.setOnClickListener(new AuthorClickListener(this, author));
				((TextView) findViewById(R.id.tv_name)).setText(CommonUtils.getString(author, "nickName"));
				
				String company=CommonUtils.getString(author, "companyName");
				// When companyName is empty, industryName is shown in its place, followed by the
				// duty name.
				if(TextUtils.isEmpty(company))
					company= CommonUtils.getString(author, "industryName");
				
				((TextView) findViewById(R.id.tv_company)).setText(company+" "+CommonUtils.getString(author, "dutyName"));
				((TextView) findViewById(R.id.tv_kps)).setText(CommonUtils.getString(author, "credit"));
				((TextView) findViewById(R.id.tv_kpd)).setText(CommonUtils.getStringOrDefault(author, "creditDegree","0")+"%");
			
			}
			
			TextView tvStime=(TextView) findViewById(R.id.tv_s_time);
			TextView tvLocation=(TextView)findViewById(R.id.tv_loction);
			TextView tvContact=(TextView)findViewById(R.id.tv_contact);
			TextView tvNumbers=(TextView)findViewById(R.id.tv_numbers);
			TextView tvCost=(TextView)findViewById(R.id.tv_cost);
			TextView tvEtime=(TextView)findViewById(R.id.tv_e_time);
			
			// A non-empty begin time must be a decimal long string, since Long.parseLong throws on
			// other text; the formatted text is cut to date and time with eventBeginWeek placed
			// between them.
			String str=CommonUtils.getString(taskDetail, "eventBeginTime");
			String stime;
			if(!TextUtils.isEmpty(str)){
				stime=DateUtils.formatDateTime(Long.parseLong(str)).replace("/", "-");
				String dstr=stime.substring(0,10);
				String tstr=stime.substring(11,16);
				stime=dstr+" "+CommonUtils.getString(taskDetail, "eventBeginWeek")+" "+tstr;
			}else
				stime=str;
			
			
			
			String etime=CommonUtils.getString(taskDetail, "eventEndTime");
			
			if(!TextUtils.isEmpty(etime)){
				etime=DateUtils.formatDateTime(Long.parseLong(etime)).replace("/", "-");
			}
			
			tvStime.setText(stime+" 至 "+etime);
			tvLocation.setText(CommonUtils.getString(taskDetail, "location"));
			tvContact.setText(CommonUtils.getString(taskDetail, "hostName")+" | "+CommonUtils.getString(taskDetail, "hostPhoneNum")+" | "+CommonUtils.getString(taskDetail, "hostEmail"));
			tvNumbers.setText("参邀"+CommonUtils.getString(taskDetail, "inviteNum")+"人");
			// Only payType "CashOnline" gives the online-payment label; any other value gives the
			// offline one.
			tvCost.setText("车马费 "+(CommonUtils.getString(taskDetail,"payType").equals("CashOnline")?"线上给付 ":"线下给付 ")+CommonUtils.getString(taskDetail, "perCost")+"元/人");
			
			
			String deadline=CommonUtils.getString(taskDetail, "deadline");
			if(!TextUtils.isEmpty(deadline)){
				deadline=DateUtils.formatDateTime(Long.parseLong(deadline));
			}
			
			tvEtime.setText("报名结束时间"+deadline);
		
			List guestList=(List) taskDetail.get("guestList");
			
			// The server's guest row appears only when guestList has entries.
			if(guestList!=null&&guestList.size()>0){
				MyRecyclerView id_recyclerview_horizontal=findView(R.id.id_recyclerview_horizontal);
				id_recyclerview_horizontal.setVisibility(View.VISIBLE);
				GuestLayoutManager layoutManager=new GuestLayoutManager(EventInvitationActivity2.this, EventInvitationActivity2.this);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				id_recyclerview_horizontal.setLayoutManager(layoutManager);
				id_recyclerview_horizontal.setAdapter(new PublisherGuestAdapter(EventInvitationActivity2.this, EventInvitationActivity2.this, guestList));
			}
			
			// Unlike the server's row, the row of guests who signed up here is always shown, even
			// while dataList is empty.
			MyRecyclerView id_recyclerview_horizonta2=findView(R.id.id_recyclerview_horizonta2);
			id_recyclerview_horizonta2.setVisibility(View.VISIBLE);
			GuestLayoutManager layoutManager=new GuestLayoutManager(EventInvitationActivity2.this, EventInvitationActivity2.this);
			layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
			id_recyclerview_horizonta2.setLayoutManager(layoutManager);
			// Each load builds a new adapter over the same dataList, and onActivityResult then
			// notifies this newest one.
			adapter=new EnrolledGuestAdapter(EventInvitationActivity2.this, EventInvitationActivity2.this, dataList);
			id_recyclerview_horizonta2.setAdapter(adapter);
	}


	/**
	 * Same request as the publisher screen but without isProfession; the reply goes to
	 * ParticipantTaskDetailCallback.
	 */
	final void loadTaskDetails(){
        
		ParticipantTaskDetailCallback callback = new ParticipantTaskDetailCallback(this);
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("taskId", taskId);
		params.put("type", "publishlist");
		HttpClientUtil.asyncPost(this,  "https://api.example:8090/media/task/getTaskDetails112", params, new HttpResponseHandler(this, callback));
	}
	
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_event_invitation2);
		cmdView=findView(R.id.tv_cmd);
		// Set once in initView, so the button leads to sign-up whatever the task status.
		cmdView.setOnClickListener(new EnrollClickListener(this));
		emptyView=findView(R.id.tv_none);
		// Retrying after a failure reloads without showing the loading dialog.
		emptyView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				loadTaskDetails();
			}
		});
	}

	@Override
	protected void initData() {
		 CommonUtils.showLoading(this);
		 loadTaskDetails();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_invitation2);
		taskId=getIntent().getStringExtra("taskId");
	
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		CommonUtils.dismissLoading();
		super.onDestroy();
	}

	/**
	 * Closes without setting a result, unlike the publisher screen.
	 */
	public void onBack(View view){
		AppManager.getInstance().finishActivity(this);
		
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 1 is the one EnrollClickListener uses; only a RESULT_OK reply, which
		// EventeEnterActivity sends after the server accepts, adds a guest.
		if(requestCode==1&&resultCode==RESULT_OK){
			// The guest takes its id and avatar from the session and only its name from the
			// result, as typed in the sign-up form.
			Guest guest=new Guest();
			guest.setUserId(UserSession.getUserId());
			guest.setName(data.getStringExtra("name"));
			guest.setAvatarUrl(UserSession.getAvatarUrl());
			// Inserted at index 0 so the newest guest comes first in the row.
			dataList.add(0, guest);
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
			guestAdded=1;
		}
	}

	static class ParticipantTaskDetailCallback extends Loadhandler {
		private final EventInvitationActivity2 activity;

		ParticipantTaskDetailCallback(EventInvitationActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			CommonUtils.dismissLoading();
			Map result = (Map) data;
			// Any result other than "0" is treated as failure and shows the retry view.
			if (!"0".equals(result.get("result"))) {
				onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
				return;
			}
			activity.taskDetail = (Map) result.get("task");
			activity.emptyView.setVisibility(View.GONE);
			// taskDetail is set before posting so handleMessage draws this reply.
			activity.handler.sendEmptyMessage(0);
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.dismissLoading();
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/** 发起者的资料 */
	static class AuthorClickListener implements View.OnClickListener {
		private final EventInvitationActivity2 activity;
		private final Map author;

		AuthorClickListener(EventInvitationActivity2 activity, Map author) {
			this.activity = activity;
			this.author = author;
		}

		@Override
		public void onClick(View v) {
			activity.startActivity(new Intent(activity, ContactFriendDetailActivity.class).putExtra("id",
					CommonUtils.getString(author, "userId")));
		}
	}

	/** 报名，已报名的不再报名 */
	static class EnrollClickListener implements View.OnClickListener {
		private final EventInvitationActivity2 activity;

		EnrollClickListener(EventInvitationActivity2 activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Checks only the local flag, which starts at 0 for each new screen.
			if (activity.guestAdded == 1) {
				CommonUtils.showToast(activity, "您已报名");
				return;
			}
			// Request code 1 ties the sign-up result to onActivityResult.
			activity.startActivityForResult(new Intent(activity, EventeEnterActivity.class).putExtra("taskId",
					activity.taskId), 1);
		}
	}

	/** 来宾横排 */
	static class GuestLayoutManager extends LinearLayoutManager {
		/**
		 * The activity argument is not stored; the manager behaves as a plain LinearLayoutManager.
		 */
		GuestLayoutManager(Context context, EventInvitationActivity2 activity) {
			super(context);
		}
	}

	/** 这次报名的来宾 */
	static class EnrolledGuestAdapter extends PublisherGuestAdapter {
		/**
		 * Entries are cast to Guest, so the list must hold only Guest objects, as onActivityResult
		 * adds.
		 */
		EnrolledGuestAdapter(Context context, Activity activity, List<Guest> guests) {
			super(context, activity, guests);
		}

		@Override
		protected String name(int position) {
			return ((Guest) guests.get(position)).getName();
		}

		@Override
		protected String avatarUrl(int position) {
			return ((Guest) guests.get(position)).getAvatarUrl();
		}
	}
}
