/*
 * Lists the users who applied for one task, with a command button per row whose label and action
 * depend on one task status shared by all rows. In status 1 a tap posts startTask, whose success
 * sends message 1 to tHandle; the handler sets the status to 2 and hands the chosen user to the
 * hosting activity. In status 2 or 4 the tapped button is saved in bntCmd and EvaluationActivity
 * opens for a result. A later successful endTask sends message 2, which greys that button and sets
 * the status to 3.
 */
package com.pelrazo.mijia.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.activity.ContactFriendDetailActivity;
import com.pelrazo.mijia.ui.activity.EvaluationActivity;
import com.pelrazo.mijia.ui.activity.TaskContractDetailActivity;
import com.pelrazo.mijia.ui.activity.TaskManagerDetailActivity1;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManagerContractAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, Object>> userList;
	private LayoutInflater layoutInflater;
	/**
	 * The task the listed users applied for; it is sent with both server requests and passed on to
	 * the contract detail screen.
	 */
	private String taskId;
	private static class ViewHolder {
		ImageView tvAvatar;
		TextView tvLeavel;
		TextView tvName;
		TextView tvCmd;
		TextView tvKps;
		TextView tvKpd;
		LinearLayout layDesc;
		TextView tvBackup;
		TextView tvFirstRecommendName;
		TextView tvMore;
	}

	/**
	 * Button labels for taskStatus 1 to 6; statuses 3, 5 and 6 also make the button unclickable.
	 */
	private final String STATUS1 = "选中合作";
	private final String STATUS2 = "结束任务";
	private final String STATUS3 = "已完成";
	private final String STATUS4 = "待评价";
	private final String STATUS5 = "已结束";
	private final String STATUS6 = "已过期";
	/**
	 * A single status for the whole task, not one per user, so every row shows the same command.
	 * tHandle changes it to 2 or 3 after a successful request, and rows bound afterwards use the
	 * new value.
	 */
	private int taskStatus;

	private TaskManagerDetailActivity1 activity;

	/**
	 * The command button last tapped in status 2 or 4. Message 2 from endTask updates this view,
	 * so a tap must have set it before endTask succeeds.
	 */
	private View bntCmd;

	public TaskManagerContractAdapter(Context context,List<Map<String, Object>> userList,String taskId, int status) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.userList = userList;
		this.taskId = taskId;
		this.taskStatus = status;

		// Throws ClassCastException unless the context is that activity. The cast activity starts
		// every screen opened from this adapter and receives updateListView.
		activity = (TaskManagerDetailActivity1) context;
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = layoutInflater.inflate(
					R.layout.listview_contract_item, null);
			holder.tvAvatar = (ImageView) convertView
					.findViewById(R.id.avatar);
			holder.tvLeavel = (TextView) convertView
					.findViewById(R.id.tv_leavle);
			holder.tvName = (TextView) convertView.findViewById(R.id.name);
			holder.tvCmd = (TextView) convertView
					.findViewById(R.id.btn_cmd);
			holder.tvKps = (TextView) convertView.findViewById(R.id.tv_kps);
			holder.tvKpd = (TextView) convertView.findViewById(R.id.tv_kpd);
			holder.layDesc = (LinearLayout) convertView.findViewById(R.id.lay_desc);
			holder.tvBackup = (TextView) convertView.findViewById(R.id.tv_backup);
			holder.tvFirstRecommendName = (TextView) convertView.findViewById(R.id.tv_recommend_name);
			holder.tvMore = (TextView) convertView.findViewById(R.id.tv_recommend_more);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The listeners below capture this user and userId, and rebinding replaces them, so a
		// row's clicks always refer to the user bound to it last.
		final Map<String, Object> user = userList.get(position);
		final String userId = CommonTools.getStringByMap(user, "userId");
		
		String headImg=CommonTools.getStringByMap(user, "headimgUrl");
		if(!StringUtils.isEmpty(headImg)){
			Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(holder.tvAvatar);
		}else{
			Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform()).into(holder.tvAvatar);
		}
		
		holder.tvAvatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ContactFriendDetailActivity.class);
				intent.putExtra("id", userId);
				activity.startActivity(intent);
			}
		});
		
		holder.tvName.setText(CommonTools.getStringByMap(user,"nickName"));
		// industryField defaults to 4 when missing, and the value picks the level badge background
		// from FieldMap. A code with no entry yields null, and unboxing that null to int throws
		// NullPointerException.
		int industryField=CommonTools.getIntegerByMap(user, "industryField",4);
		holder.tvLeavel.setBackgroundResource(ParamConstants.FieldMap.get(industryField));
		holder.tvLeavel.setText(CommonTools.getStringByMap(user, "level"));
		// Only the first recommender in suggestInfo is shown by name, and tvMore opens the full
		// contract detail. An empty list shows tvBackup instead of the recommender line.
		if(user.containsKey("suggestInfo")){
			List<Map<String, Object>> recommenders=(List<Map<String, Object>>)user.get("suggestInfo");
			if(recommenders.size()>0){
				Map<String, Object> recommender = recommenders.get(0);	//get first recommender
				holder.tvBackup.setVisibility(View.GONE);
				holder.layDesc.setVisibility(View.VISIBLE);
				final String recommenderId = CommonTools.getStringByMap(recommender,"userId");
				holder.tvFirstRecommendName.setText(CommonTools.getStringByMap(recommender,"nickName"));
				holder.tvFirstRecommendName.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, ContactFriendDetailActivity.class);
						intent.putExtra("id", recommenderId);
						activity.startActivity(intent);
					}
				});
				holder.tvMore.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, TaskContractDetailActivity.class);
						// Copying into a HashMap makes the cast to the Serializable HashMap
						// succeed whatever Map type the user is. The receiving screen also gets
						// the current taskStatus and taskId.
						Map<String, Object> contractMap = new HashMap<String,Object>(user);
						intent.putExtra("user", (HashMap)contractMap);
						intent.putExtra("taskStatus", taskStatus);
						intent.putExtra("taskId", taskId);
						activity.startActivity(intent);
					}
				});
			}else{
				holder.tvBackup.setVisibility(View.VISIBLE);
				holder.layDesc.setVisibility(View.GONE);
			}
		}

		holder.tvKps.setText(CommonTools.getStringByMap(user, "credit")+"");
		holder.tvKpd.setText(CommonTools.getStringByMap(user, "creditDegree"));


		// Statuses 1, 2 and 4 attach a listener that captures the status at bind time. Statuses 3,
		// 5 and 6 use the disabled-looking background and turn clicks off.
		switch (taskStatus) {
		case 1:
			holder.tvCmd.setText(STATUS1);
			holder.tvCmd.setClickable(true);
			holder.tvCmd.setOnClickListener(new BtnClickListener(taskStatus, userId,user));
			break;
		case 2:
			holder.tvCmd.setText(STATUS2);
			holder.tvCmd.setClickable(true);
			holder.tvCmd.setOnClickListener(new BtnClickListener(taskStatus, userId,user));
			break;
		case 3:
			holder.tvCmd.setText(STATUS3);
			holder.tvCmd
					.setBackgroundResource(R.drawable.corner_button_unabled_background);
			holder.tvCmd.setClickable(false);
			break;
		case 4:
			holder.tvCmd.setText(STATUS4);
			holder.tvCmd.setClickable(true);
			holder.tvCmd.setOnClickListener(new BtnClickListener(taskStatus, userId,user));
			break;
		case 5:
			holder.tvCmd.setText(STATUS5);
			holder.tvCmd
					.setBackgroundResource(R.drawable.corner_button_unabled_background);
			holder.tvCmd.setClickable(false);
			break;
		case 6:
			holder.tvCmd.setText(STATUS6);
			holder.tvCmd
					.setBackgroundResource(R.drawable.corner_button_unabled_background);
			holder.tvCmd.setClickable(false);
			break;

		}

		return convertView;
	}

	/**
	 * Created without a Looper argument, so it is bound to the looper of the thread that builds
	 * the adapter. The request callbacks send messages here, so status and view changes happen on
	 * that thread.
	 */
	Handler tHandle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Map<String, Object> applyUser = (Map<String, Object>) msg.obj;
				// A successful startTask moves the task to status 2 and passes the chosen user on
				// to the activity; this handler does not redraw any rows itself.
				taskStatus = 2;
				activity.updateListView(applyUser,taskStatus);
				break;
			case 2:
				// Only the saved button is greyed and relabelled; other rows show status 3 once
				// they are bound again.
				TextView tvcmd = (TextView) bntCmd;
				tvcmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
				tvcmd.setText(STATUS3);
				tvcmd.setClickable(false);
				taskStatus = 3;
				break;
			default:
				break;
			}
		}
	};

	class BtnClickListener implements View.OnClickListener {

		int status;
		String userId;
		Map<String, Object> user;

		public BtnClickListener(int status, String userId,Map<String, Object> user) {
			this.status = status;
			this.userId = userId;
			this.user = user;
		}

		@Override
		public void onClick(View v) {

			// The status was fixed when the row was bound, and a status without a case does
			// nothing. Cases 2 and 4 open EvaluationActivity with the same description and request
			// code 1, so the result does not say which status started it.
			switch (this.status) {
			case 1:
				startTask(taskId, userId,user);
				break;
			case 2:
				bntCmd = v;
				Intent intent1 = new Intent(context,EvaluationActivity.class);
				intent1.putExtra("desc", "评价承接方");
				activity.startActivityForResult(intent1, 1);
				break;
			case 4:
				bntCmd = v;
				Intent intent2 = new Intent(context,EvaluationActivity.class);
				intent2.putExtra("desc", "评价承接方");
				activity.startActivityForResult(intent2, 1);
				break;
			}
		}

	}

	/**
	 * Asks the server to start the task, with partner as the chosen user, sending the logged-in
	 * user's id and token. Success needs a "result" entry equal to the string "0"; then the user
	 * map goes to tHandle as message 1. Any other reply, or a failure, leaves the status as it
	 * was.
	 */
	private void startTask(String taskId, String partner,final Map<String, Object> user) {

		Loadhandler loadhandler = new Loadhandler() {

			@Override
			public void onSuccess(Object rlt) {
				Map<String, Object> map = (Map<String, Object>) rlt;
				if (map.containsKey("result")
						&& map.get("result").equals("0")) {
					Message message = new Message();
					message.what = 1;
					message.obj = user;
					tHandle.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String url, String error) {
			}
		};

		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("taskId", taskId);
		obj.put("partner", partner);

		HttpResponseHandler responseHandler = new HttpResponseHandler(context,
				loadhandler);
		HttpClientUtil
				.asyncPost(
						context,
						"https://service.example:8090/media/task/startTask", obj,
						responseHandler);

	}
	/**
	 * Finishes the task, with score as the rating for the grabber; the author and suggester scores
	 * are sent as 0. As in startTask, only a "result" of the string "0" counts, and then message 2
	 * updates the button saved in bntCmd.
	 */
	public void endTask(int score, String content) {

		Loadhandler loadhandler = new Loadhandler() {

			@Override
			public void onSuccess(Object rlt) {
				Map<String, Object> map = (Map<String, Object>) rlt;
				if (map.containsKey("result")
						&& map.get("result").equals("0")) {
					Message message = new Message();
					message.what = 2;
					tHandle.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String url, String error) {
			}
		};

		JSONObject obj = new JSONObject();
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("taskId", taskId);
		obj.put("scoreToAuthor", 0);
		obj.put("scoreToGrabber", score);
		obj.put("scoreToSuggester", 0);
		obj.put("content", content);

		HttpResponseHandler responseHandler = new HttpResponseHandler(context,
				loadhandler);
		HttpClientUtil
				.asyncPost(
						context,
						"https://service.example:8090/media/task/finishTask", obj,
						responseHandler);

	}
}
