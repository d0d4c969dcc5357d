/*
 * Fills a list with one row per user who applied for a task, showing the applicant's head image
 * and nickname beside the task author's, plus the logged-in user's own recommendation state for
 * that applicant. For each row, getView searches the applicant's "suggestInfo" list for the entry
 * whose userId matches the logged-in user. Only when the task status is 1 and that entry is still
 * "waitApprove" do the confirm and refuse buttons get click listeners. A click greys both buttons
 * and sends the decision through approve. A "0" result then updates the entry and posts a message
 * to tHandle, which rewrites the row's status text.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TaskRecommendDetailAdapter extends BaseAdapter {
	/**
	 * These state strings are compared with each entry's "state" value, and AGREE or DENY is also
	 * sent as approveResult.
	 */
	private final String WAITAPPROVE="waitApprove";
	private final String AGREE="agree";
	private final String DENY="deny";
	Context context;
	List<Map<String, Object>> applyUsers;
	Map<String, Object> author;
	/**
	 * Read once at construction; it selects the viewer's suggestInfo entry and is sent as
	 * "suggester".
	 */
	String myUserId;
	LayoutInflater inflater;

	/**
	 * Only the value 1 lets the buttons respond.
	 */
	int taskStatus;

	public TaskRecommendDetailAdapter(Context context, List<Map<String, Object>> userList, Map<String, Object> author,
			int taskStatus) {
		this.context = context;
		this.applyUsers = userList;
		this.author = author;
		this.taskStatus = taskStatus;
		this.myUserId = BaseApplication.getInstance().getUserid();
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return applyUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return applyUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final Map<String, Object> user = applyUsers.get(position);
		ViewHolder viewHolder;

		if (convertView == null) {
			convertView = inflater.inflate(R.layout.listview_recommend_detail_item, null);
			viewHolder = new ViewHolder();
			viewHolder.ivApplyHead = (ImageView) convertView.findViewById(R.id.iv_apply_head);
			viewHolder.ivCreatorHead = (ImageView) convertView.findViewById(R.id.iv_creator_head);
			viewHolder.tvApplyName = (TextView) convertView.findViewById(R.id.tv_apply_name);
			viewHolder.tvCreatorName = (TextView) convertView.findViewById(R.id.tv_creator_name);
			viewHolder.btnConfirm = (TextView) convertView.findViewById(R.id.btn_confirm);
			viewHolder.btnRefuse = (TextView) convertView.findViewById(R.id.btn_refuse);
			viewHolder.tvApplyStatus = (TextView) convertView.findViewById(R.id.tv_recomd_status);
			// The tag keeps the holder, so a recycled row skips the findViewById lookups.
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		String headImg = CommonTools.getStringByMap(user, "headimgUrl");
		// An empty URL falls back to the default head image, and both cases are cropped to a
		// circle.
		if (!StringUtils.isEmpty(headImg)) {
			Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform())
					.into(viewHolder.ivApplyHead);
		} else {
			Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform())
					.into(viewHolder.ivApplyHead);
		}
		viewHolder.tvApplyName.setText(CommonTools.getStringByMap(user, "nickName"));

		String headImag = CommonTools.getStringByMap(author, "headimgUrl");
		if (!StringUtils.isEmpty(headImag)) {
			Picasso.with(context).load(headImag).placeholder(R.mipmap.new_head).transform(new CircleTransform())
					.into(viewHolder.ivCreatorHead);
		} else {
			Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform())
					.into(viewHolder.ivCreatorHead);
		}
		viewHolder.tvCreatorName.setText(CommonTools.getStringByMap(author, "nickName"));
		// All three stay null when no entry matches myUserId, which sends the row to the disabled
		// branch below.
		String status=null;
		String applyId=null;
		Map<String, Object> mySuggest=null;
		// Assumes "suggestInfo" is present as a list of maps; the loop cannot run over a missing
		// value.
		List<Map<String, Object>> suggests=(List<Map<String, Object>>)user.get("suggestInfo");
		for (Map<String, Object> map : suggests) {
			// The first match wins because of the break. For example, with myUserId "7" and an
			// entry {userId:"7", state:"agree"}, status becomes "agree" and the buttons are
			// disabled.
			if(CommonTools.getStringByMap(map, "userId").equals(myUserId)){
				mySuggest=map;
				status=CommonTools.getStringByMap(map, "state");
				applyId=CommonTools.getStringByMap(map, "applyId");
				viewHolder.tvApplyStatus.setText(ParamConstants.RecommendStutasMap.get(status));
				break;
			}
		}
		
		// 只有任务状态为1且推荐还在待审核时，才可以响应点击
		if(taskStatus==1&&WAITAPPROVE.equals(status)){
			// The listeners are anonymous classes, so they capture these final copies of the row's
			// values.
			final String finalApplyId=applyId;
			final Map<String, Object> finalSuggest=mySuggest;
			final ViewHolder finalViewHolder = viewHolder;
			viewHolder.btnConfirm.setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {
					finalViewHolder.btnConfirm.setBackgroundResource(R.drawable.corner_button_unabled_background);
					finalViewHolder.btnRefuse.setBackgroundResource(R.drawable.corner_button_unabled_background);
					finalViewHolder.btnConfirm.setTextColor(context.getResources().getColor(R.color.white));
					finalViewHolder.btnRefuse.setTextColor(context.getResources().getColor(R.color.white));
					approve(finalApplyId, AGREE, finalViewHolder.tvApplyStatus, finalSuggest);
				}
			});
			viewHolder.btnRefuse.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finalViewHolder.btnConfirm.setBackgroundResource(R.drawable.corner_button_unabled_background);
					finalViewHolder.btnRefuse.setBackgroundResource(R.drawable.corner_button_unabled_background);
					finalViewHolder.btnConfirm.setTextColor(context.getResources().getColor(R.color.white));
					finalViewHolder.btnRefuse.setTextColor(context.getResources().getColor(R.color.white));
					approve(finalApplyId, DENY, finalViewHolder.tvApplyStatus, finalSuggest);
				}
			});
		}else{
			// Rows with no pending recommendation, or a task status other than 1, get the disabled
			// look and are made non-clickable.
			viewHolder.btnConfirm.setBackgroundResource(R.drawable.corner_button_unabled_background);
			viewHolder.btnRefuse.setBackgroundResource(R.drawable.corner_button_unabled_background);
			viewHolder.btnConfirm.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.btnRefuse.setTextColor(context.getResources().getColor(R.color.white));
			viewHolder.btnConfirm.setClickable(false);
			viewHolder.btnRefuse.setClickable(false);
		}
		return convertView;
	}

	public class ViewHolder {
		ImageView ivApplyHead;
		ImageView ivCreatorHead;
		TextView tvApplyName;
		TextView tvCreatorName;
		TextView btnConfirm;
		TextView btnRefuse;
		TextView tvApplyStatus;
	}

	/**
	 * Posts AGREE or DENY for one application. The suggest map is the viewer's own suggestInfo
	 * entry, changed in place on success so that a later getView of this row sees the new state
	 * and disables the buttons.
	 */
	private void approve(String applyId, String result, View statusView, final Map<String, Object> suggest) {

		Loadhandler loadhandler = new Loadhandler() {

			@Override
			public void onSuccess(Object data) {
				Map<String, Object> response = (Map<String, Object>) data;
				// 成功
				if (response.containsKey("result") && response.get("result").equals("0")) {
					suggest.put("state", result);
					// what is 1 for agree and 2 for deny, and obj carries the row's status
					// TextView for tHandle.
					Message message =new Message();
					if(result.equals(AGREE)){
						message.what=1;
					}else{
						message.what=2;
					}
					message.obj=statusView;
					tHandle.sendMessage(message);
				}
			}

			@Override
			public void onFailure(String error, String errorMessage) {
			}
		};
		JSONObject obj = new JSONObject();
		// userId and token identify the session, and suggester is the id captured when the adapter
		// was built.
		obj.put("userId", BaseApplication.getInstance().getUserid());
		obj.put("token", BaseApplication.getInstance().getToken());
		obj.put("suggester", myUserId);
		obj.put("applyId", applyId);
		obj.put("approveResult", result);

		HttpResponseHandler responseHandler = new HttpResponseHandler(context, loadhandler);
		HttpClientUtil.asyncPost(context,
				"https://server.example:8090/media/applyandapprove/grabTaskWithSuggesterApprove", obj,
				responseHandler);

	}

	/**
	 * Built with no looper argument, so it runs on the thread that created the adapter. Messages 1
	 * and 2 set the agree or deny label from RecommendStutasMap; any other code is ignored.
	 */
	private Handler tHandle = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				TextView statusView1 =(TextView) msg.obj;
				statusView1.setText(ParamConstants.RecommendStutasMap.get(AGREE));
				break;
			case 2:
				TextView statusView2 =(TextView) msg.obj;
				statusView2.setText(ParamConstants.RecommendStutasMap.get(DENY));
				break;
			default:
				break;
			}
		};
	};
}
