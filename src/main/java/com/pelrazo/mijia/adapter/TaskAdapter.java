/*
 * Binds a list of task maps to rows of the task list layout, one row per map. getView reuses a
 * recycled row through the ViewHolder stored in its tag. It then fills the row partly from the
 * task map and partly from the nested "author" map inside it. The adapter reads the caller's list
 * on every call, so the list's size must match what the list view was last told.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.Map;

public class TaskAdapter extends BaseAdapter{

	/**
	 * Kept by reference as passed in; getCount and getItem read it directly on each call.
	 */
	List<Map<String, Object>> taskList;
	LayoutInflater inflater;
	

	Context context;
	private final String notFriend="非好友";
	private final String Friend="好友";
	
	/**
	 * Caches a row's child views so findViewById runs only when a new row is inflated, not on
	 * every rebind.
	 */
	public class ViewHolder{
		ImageView ivHead;
		ImageView ivCredit;
		TextView tvName;	
		TextView tvIndusDuty;
		TextView tvKps;
		TextView tvKpd;
		TextView tvKeyWord;
		TextView tvTitle;
		TextView tvCost;
		TextView tvTimeLimit;
		TextView tvLoction;
		TextView tvContent;
		TextView tvTime;
		TextView tvIsFriend;
	}
	
	public TaskAdapter(Context context,List<Map<String,Object>> taskList){
		this.context=context;
		this.taskList=taskList;
		inflater=LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return taskList.size();
	}

	@Override
	public Object getItem(int position) {
		return taskList.get(position);
	}

	/**
	 * The position doubles as the id, so an item's id changes if the list is reordered.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder=null;
		Map<String, Object> task = taskList.get(position);		
		// A null convertView means there is no row to recycle: inflate one and keep its holder in
		// the tag. Otherwise the tag already holds the holder built when that row was created.
		if(convertView==null){
			convertView=inflater.inflate(R.layout.listview_task_item, null);
			viewHolder=new ViewHolder();
			viewHolder.ivHead=(ImageView)convertView.findViewById(R.id.iv_head);
			viewHolder.ivCredit=(ImageView)convertView.findViewById(R.id.iv_credit);
			viewHolder.tvName=(TextView)convertView.findViewById(R.id.tv_user_name);
			viewHolder.tvIndusDuty=(TextView)convertView.findViewById(R.id.tv_industry_duty);
			viewHolder.tvKps=(TextView)convertView.findViewById(R.id.tv_kps);
			viewHolder.tvKpd=(TextView)convertView.findViewById(R.id.tv_kpd);
			viewHolder.tvKeyWord=(TextView)convertView.findViewById(R.id.tv_keyword);
			viewHolder.tvTitle=(TextView)convertView.findViewById(R.id.tv_task_title);
			viewHolder.tvCost=(TextView)convertView.findViewById(R.id.tv_cost);
			viewHolder.tvTimeLimit=(TextView)convertView.findViewById(R.id.tv_time_limit);
			viewHolder.tvLoction=(TextView)convertView.findViewById(R.id.tv_loction);
			viewHolder.tvContent=(TextView)convertView.findViewById(R.id.tv_task_detail);
			viewHolder.tvTime=(TextView)convertView.findViewById(R.id.tv_publish_time);
			viewHolder.tvIsFriend=(TextView)convertView.findViewById(R.id.tv_isfrnd);		
			convertView.setTag(viewHolder);
		}else{
			viewHolder=(ViewHolder)convertView.getTag();
		}
		
		// Every task must carry an author map, because the avatar, name, credit, location and
		// friend state all come from it rather than from the task.
		Map<String, Object> author=(Map<String, Object>)task.get("author");
		String headImg=CommonTools.getStringByMap(author, "headimgUrl");
		// With a URL the avatar is loaded over the network, shows the default head while loading
		// and is cropped to a circle. Without a URL the default head is shown uncropped.
		if(!StringUtils.isEmpty(headImg)){
			Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(viewHolder.ivHead);
		}else{
			Picasso.with(context).load(R.mipmap.new_head).into(viewHolder.ivHead);
		}		
		viewHolder.tvName.setText(CommonTools.getStringByMap(author, "nickName"));
		viewHolder.tvIndusDuty.setText(CommonTools.getStringByMap(author, "industryName")+" "+CommonTools.getStringByMap(author, "dutyName"));
		// The int becomes a string first because TextView.setText(int) would treat the number as a
		// string resource id; for example credit 85 is shown as "85".
		viewHolder.tvKps.setText(""+CommonTools.getIntegerByMap(author, "credit"));
		viewHolder.tvKpd.setText(CommonTools.getStringByMap(author, "creditDegree"));
		// The task's type code is looked up in TaskTypeMap; a code with no entry yields null,
		// which TextView shows as empty text.
		viewHolder.tvKeyWord.setText(ParamConstants.TaskTypeMap.get(CommonTools.getIntegerByMap(task, "type")));
		viewHolder.tvLoction.setText(CommonTools.getStringByMap(author, "location"));
		viewHolder.tvTitle.setText(CommonTools.getStringByMap(task, "title"));
		// Cost, times, friend state and requirement are set as hints, which a TextView shows only
		// while its text is empty; the int is again turned into a string so it is not taken as a
		// resource id.
		viewHolder.tvCost.setHint(""+CommonTools.getIntegerByMap(task, "cost"));
		
		//publish time
		String starttime=CommonTools.getStringByMap(task, "createTime");
		// createTime must be a decimal long; any other non-empty text makes Long.parseLong throw
		// NumberFormatException and binding of this row stops.
		if(!StringUtils.isEmpty(starttime)){
			viewHolder.tvTime.setHint(StringUtils.getDateTimeString(Long.parseLong(starttime)));
		}
		//limit time
		String endtime=CommonTools.getStringByMap(task, "deadline");
		// Unlike the publish time, an empty deadline clears the hint, so a recycled row does not
		// keep the previous task's deadline.
		if(!StringUtils.isEmpty(endtime)){
			viewHolder.tvTimeLimit.setHint(StringUtils.getDateString(Long.parseLong(endtime)));					
		}else{
			viewHolder.tvTimeLimit.setHint("");
		}
		
		//是否好友
		String userId=CommonTools.getStringByMap(author, "userId");
		int acquaintant = CommonTools.getIntegerByMap(author, "acquaintant");
		// An acquaintant of -1 marks no relation: the logged-in user's own tasks get an empty
		// label and everyone else gets the not-friend label. Any other value is looked up in
		// AcquaintantMap.
		if(acquaintant==-1){
			if(userId.equals(BaseApplication.getInstance().getUserid())){
				viewHolder.tvIsFriend.setHint("");
			}else{
				viewHolder.tvIsFriend.setHint(notFriend);
			}
		}else{
			viewHolder.tvIsFriend.setHint(ParamConstants.AcquaintantMap.get(acquaintant));
		}	

		viewHolder.tvContent.setHint(CommonTools.getStringByMap(task, "requirement"));
		
		return convertView;
	}
	
}
