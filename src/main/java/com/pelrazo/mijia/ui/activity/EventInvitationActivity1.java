/*
 * Shows one event's details to the person who published it and lets them close the event by paying
 * the reward. onCreate reads taskId and taskStatus from the Intent, initView builds the list with
 * an inflated header, and initData sets up the command button by status and starts
 * loadTaskDetails. PublisherTaskDetailCallback stores the reply in taskDetail and posts to
 * handler, which calls showTaskDetail to fill the header. A tap on the button opens a
 * payment-password popup; the password goes to finishTask, and FinishTaskCallback then marks the
 * task ended and reruns initData.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.SecurityPasswordPopup;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.ms.square.android.expandabletextview.ExpandableTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发起者活动详情
 *
 */
public class EventInvitationActivity1 extends BaseActivity {

	/**
	 * Raw "task" map from the detail reply; PublisherTaskDetailCallback sets it before the handler
	 * message is sent, and only showTaskDetail reads it.
	 */
	Map taskDetail;

	ListView listView;
	View emptyView;
	List dataList ;
	 String taskId;
	int taskStatus;
	TextView cmdView;
	private View headerView;
  
	/**
	 * Created during construction on the main thread, so it is bound to the main looper; any
	 * message, whatever its what value, redraws the details from the current taskDetail.
	 */
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			showTaskDetail(taskDetail);
		};
	};

	/**
	 * Most views are looked up inside headerView rather than the activity layout, so initView must
	 * have inflated it before this runs.
	 */
	private void showTaskDetail(Map taskDetail) {
			
			 List images=(List) taskDetail.get("images");

			GridView imageview=(GridView) findViewById(R.id.gv_image);
			imageview.setVisibility(View.VISIBLE);
			if(images!=null&&images.size()>0){
				// Column count follows image count: 1 gives one column, 2 or 4 give two (4 images
				// form a 2 by 2 grid), and 3, 5, 6 or more give three.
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
				imageview.setAdapter(new PublisherImageAdapter(EventInvitationActivity1.this, EventInvitationActivity1.this, images));
			}else {
				// With no images the grid is still shown, holding the single default picture.
				int[] mImageIds=new int[1];
				mImageIds[0]=R.mipmap.news_default;
				imageview.setAdapter(new PublisherDefaultImageAdapter(EventInvitationActivity1.this, EventInvitationActivity1.this, mImageIds));
			}

			 ((TextView) findView(R.id.tv_topic)).setText(CommonUtils.getString(taskDetail, "title"));
			 ((ExpandableTextView) headerView.findViewById(R.id.expand_text_view)).setText(CommonUtils.getString(taskDetail, "requirement"));
			
			TextView tvStime=(TextView) headerView.findViewById(R.id.tv_s_time);
			TextView tvLocation=(TextView)headerView.findViewById(R.id.tv_loction);
			TextView tvContact=(TextView)headerView.findViewById(R.id.tv_contact);
			TextView tvNumbers=(TextView)headerView.findViewById(R.id.tv_numbers);
			TextView tvCost=(TextView)headerView.findViewById(R.id.tv_cost);
			TextView tvEtime=(TextView)headerView.findViewById(R.id.tv_e_time);
			
			// A non-empty begin time must be a decimal long string, since Long.parseLong throws
			// NumberFormatException on other text; an empty value is shown as it is.
			String str=CommonUtils.getString(taskDetail, "eventBeginTime");
			String stime;
			if(!TextUtils.isEmpty(str)){
				stime=DateUtils.formatDateTime(Long.parseLong(str)).replace("/", "-");
				// Relies on the formatted text having the date in its first ten characters and
				// hours and minutes at positions 11 to 15; the week name from eventBeginWeek is
				// placed between them.
				String dstr=stime.substring(0,10);
				String tstr=stime.substring(11,16);
				stime=dstr+" "+CommonUtils.getString(taskDetail, "eventBeginWeek")+" "+tstr;
			}else
				stime=str;
			
			
			
			// The end time keeps the full formatted text with slashes turned into dashes, unlike
			// the begin time, which is cut down.
			String etime=CommonUtils.getString(taskDetail, "eventEndTime");
			
			if(!TextUtils.isEmpty(etime)){
				etime=DateUtils.formatDateTime(Long.parseLong(etime)).replace("/", "-");
			}
			
			tvStime.setText(stime+" 至 "+etime);
			tvLocation.setText(CommonUtils.getString(taskDetail, "location"));
			tvContact.setText(CommonUtils.getString(taskDetail, "hostName")+" | "+CommonUtils.getString(taskDetail, "hostPhoneNum")+" | "+CommonUtils.getString(taskDetail, "hostEmail"));
			tvNumbers.setText("参邀"+CommonUtils.getString(taskDetail, "inviteNum")+"人");
			// Only payType "CashOnline" gives the online-payment label; any other value, including
			// a missing one, gives the offline label.
			tvCost.setText("车马费 "+(CommonUtils.getString(taskDetail,"payType").equals("CashOnline")?"线上给付 ":"线下给付 ")+CommonUtils.getString(taskDetail, "perCost")+"元/人");
			
			
			String deadline=CommonUtils.getString(taskDetail, "deadline");
			if(!TextUtils.isEmpty(deadline)){
				// The deadline keeps its formatted slashes, unlike the two event times.
				deadline=DateUtils.formatDateTime(Long.parseLong(deadline));
			}
			
			tvEtime.setText("报名结束时间"+deadline);
		
			List guestList=(List) taskDetail.get("guestList");
			
			RecyclerView id_recyclerview_horizontal=findView(R.id.id_recyclerview_horizontal);
			// The guest row is made visible only when the reply lists guests; otherwise its
			// visibility stays as the layout sets it.
			if(guestList!=null&&guestList.size()>0){
				id_recyclerview_horizontal.setVisibility(View.VISIBLE);
				LinearLayoutManager layoutManager=new LinearLayoutManager(EventInvitationActivity1.this);
				layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
				id_recyclerview_horizontal.setLayoutManager(layoutManager);
				id_recyclerview_horizontal.setAdapter(new PublisherGuestAdapter(EventInvitationActivity1.this, EventInvitationActivity1.this, guestList));
			}
	}

	/**
	 * Posts the session user, token and taskId with isProfession false and type "publishlist"; the
	 * reply goes to PublisherTaskDetailCallback.
	 */
	final void loadTaskDetails(){
        
		PublisherTaskDetailCallback callback = new PublisherTaskDetailCallback(this);
		JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("taskId", taskId);
		params.put("isProfession", false);
		params.put("type", "publishlist");
		HttpClientUtil.asyncPost(this,  "https://api.example:8090/media/task/getTaskDetails112", params, new HttpResponseHandler(this, callback));
	}
	//结束任务
	final void finishTask(final String payPwd,final View dlg){
		// dlg is the command button, passed on so FinishTaskCallback can make it clickable again
		// when the request fails.
		FinishTaskCallback callback = new FinishTaskCallback(this, dlg);
		final JSONObject params = new JSONObject();
		params.put("userId", UserSession.getUserId());
		params.put("token", UserSession.getToken());
		params.put("taskId", taskId);
		params.put("zhifuPwd", payPwd);
		HttpClientUtil.asyncPost(this, "https://api.example:8090/media/task/finishTaskOnly4Publisher", params, new HttpResponseHandler(this, callback));
	}
	
	@Override
	protected void initView() {
		((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_event_invitation);
		cmdView=findView(R.id.tv_cmd);
		// Inflated with no parent; it holds most of the detail views, so it must exist before
		// showTaskDetail runs.
		headerView = LayoutInflater.from(this).inflate(R.layout.head_event_invitation_1, null);
		listView = findView(R.id.list);
		listView.addHeaderView(headerView);
		emptyView=findView(R.id.tv_none);
		emptyView.setOnClickListener(new PublisherEmptyViewClickListener(this));
		
	}

	@Override
	protected void initData() {
		//1进行中；其他已结束
		switch (taskStatus) {
		// Status 1 means in progress, so the button offers ending the meeting and paying the
		// reward.
		case 1:
			cmdView.setText("会议结束支付悬赏");
			cmdView.setOnClickListener(new PayRewardClickListener(this));
			break;
		// Every other status shows the ended state; this branch also runs after a successful
		// finish sets status 5, and leaves the button unclickable.
		default:
			cmdView.setText("已结束");
			cmdView.setClickable(false);
			cmdView.setTextColor(getResources().getColor(R.color.text_gray));
			cmdView.setBackgroundResource(R.color.apptopic);
			break;
		}
		// Runs from onCreate and again after finishing, so each run shows the loading dialog and
		// fetches the details anew.
		CommonUtils.showLoading(this);
		 loadTaskDetails();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_invitation_1);
		taskId=getIntent().getStringExtra("taskId");
		// Defaults to 1, so a caller that sends no status gets the in-progress button.
		taskStatus=getIntent().getIntExtra("taskStatus", 1);
	
		initView();
		initData();
	}

	@Override
	protected void onDestroy() {
		CommonUtils.dismissLoading();
		super.onDestroy();
	}

	/**
	 * Returns the current taskStatus with RESULT_CANCELED, so the caller can see whether the task
	 * was finished here.
	 */
	public void onBack(View view){
		Intent intent =new Intent();
		intent.putExtra("taskStatus", taskStatus);
		setResult(RESULT_CANCELED,intent);
		AppManager.getInstance().finishActivity(this);
		
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent =new Intent();
			intent.putExtra("taskStatus", taskStatus);
			setResult(RESULT_CANCELED,intent);
			AppManager.getInstance().finishActivity(this);
		
	
		}
		
		return super.onKeyDown(keyCode, event);
	}

	/** 活动详情：显示后列表才有头部 */
	static class PublisherTaskDetailCallback extends Loadhandler {
		private final EventInvitationActivity1 activity;

		PublisherTaskDetailCallback(EventInvitationActivity1 activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			CommonUtils.dismissLoading();
			Map result = (Map) data;
			// The server signals success with result "0"; any other code is routed to onFailure,
			// which shows the retry view.
			if (!"0".equals(result.get("result"))) {
				onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
				return;
			}
			activity.taskDetail = (Map) result.get("task");
			activity.emptyView.setVisibility(View.GONE);
			activity.dataList = new ArrayList();
			// The adapter is given an empty list, so the ListView shows only its header.
			activity.listView.setAdapter(new PublisherImageAdapter(activity, activity, activity.dataList));
			activity.handler.sendEmptyMessage(0);
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.dismissLoading();
			activity.emptyView.setVisibility(View.VISIBLE);
		}
	}

	/** 加载失败时点击重新加载 */
	static class PublisherEmptyViewClickListener implements View.OnClickListener {
		private final EventInvitationActivity1 activity;

		PublisherEmptyViewClickListener(EventInvitationActivity1 activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			activity.loadTaskDetails();
		}
	}

	/** 输入支付密码后结束活动并支付悬赏 */
	static class PayRewardClickListener implements View.OnClickListener, SecurityPasswordPopup.PasswordCallback {
		private final EventInvitationActivity1 activity;
		private View cmdView;

		PayRewardClickListener(EventInvitationActivity1 activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			// Kept so onPassword and onCancel, which the popup calls later, can reach the button;
			// onClick has to run first.
			cmdView = v;
			// Disabled while the popup is open so a second tap cannot open another one.
			v.setClickable(false);
			InputMethodManager inputMethod = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			SecurityPasswordPopup popup = new SecurityPasswordPopup(activity, inputMethod, this);
			popup.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			popup.showKeyboard();
		}

		@Override
		public void onPassword(String password) {
			activity.finishTask(password, cmdView);
		}

		@Override
		public void onCancel() {
			// Cancelling sends no request, so the button is made usable again here.
			cmdView.setClickable(true);
		}
	}

	/** 结束后按钮显示已结束；失败时提示并可再点 */
	static class FinishTaskCallback extends Loadhandler {
		private final EventInvitationActivity1 activity;
		private final View dlg;

		FinishTaskCallback(EventInvitationActivity1 activity, View dlg) {
			this.activity = activity;
			this.dlg = dlg;
		}

		@Override
		public void onSuccess(Object data) {
			Map result = (Map) data;
			if ("0".equals(result.get("result"))) {
				// 5 falls outside the in-progress case of initData, so rerunning it switches the
				// button to ended and reloads the details.
				activity.taskStatus = 5;
				activity.initData();
			} else {
				onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
			}
		}

		@Override
		public void onFailure(String error, String message) {
			// Shows the server message and lets the user tap the button again.
			CommonUtils.showToast(activity, message);
			dlg.setClickable(true);
		}
	}
}
