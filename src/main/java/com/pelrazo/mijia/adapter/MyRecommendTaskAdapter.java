/*
 * Binds a list of task maps to list rows that show the task's author next to the task itself. Each
 * row shows the author's avatar, nickname, company and duty, taken from a nested "author" map when
 * there is one. It also shows status, type, title, requirement text, counts and the creation day
 * and month. Avatars are loaded through Picasso and cut to a circle with CircleTransform. The
 * caller's list is held by reference, and each row caches its views in a ViewHolder kept in the
 * view's tag.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Rows use the listview_taskmgr2_item layout, which adds an avatar and three author text views to
 * the fields used by the publish-task rows.
 */
public class MyRecommendTaskAdapter extends BaseAdapter {

    Context context;
    List<Map<String,Object>> taskList;
    LayoutInflater inflater;

    private final String visitSuffix="人看过";
    private final String grabSuffix="人开抢";
    private final String monthSuffix="月";

    public MyRecommendTaskAdapter(Context mContext, List<Map<String,Object>> tmp_list){
        this.context=mContext;
        this.taskList=tmp_list;
        this.inflater=LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        // The row count is read live from the shared list, so changes to it only show after
        // notifyDataSetChanged.
        return taskList.size();
    }

    @Override
    public Object getItem(int position) {
        return taskList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        Map<String,Object> map = taskList.get(position);
        // View lookups run only when a row is first inflated; a recycled row reuses the holder
        // stored in its tag.
        if(convertView==null){
            convertView = inflater.inflate(R.layout.listview_taskmgr2_item, null);
            viewHolder = new ViewHolder();
            viewHolder.ivHead = (ImageView)convertView.findViewById(R.id.avatar);
            viewHolder.tvUname =(TextView)convertView.findViewById(R.id.tv_name);
            viewHolder.tvUcompant =(TextView)convertView.findViewById(R.id.tv_company);
            viewHolder.tvUduty =(TextView)convertView.findViewById(R.id.tv_duty);

            viewHolder.tvKeyWord =(TextView)convertView.findViewById(R.id.tv_keyword);
            viewHolder.tvTitle =(TextView)convertView.findViewById(R.id.tv_task_title);
            viewHolder.tvContent =(TextView)convertView.findViewById(R.id.tv_task_content);
            viewHolder.tvStatus =(TextView)convertView.findViewById(R.id.tv_status);
            viewHolder.tvVistCount =(TextView)convertView.findViewById(R.id.tv_visitor);
            viewHolder.tvQcount =(TextView)convertView.findViewById(R.id.tv_q_count);
            viewHolder.tvDay =(TextView)convertView.findViewById(R.id.tv_publish_day);
            viewHolder.tvMonth =(TextView)convertView.findViewById(R.id.tv_publish_month);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // A row whose map has an "author" key takes its avatar and author text from that nested
        // map.
        if(map.containsKey("author")) {
            // This unchecked cast needs the "author" value to be a string-keyed map; any other
            // type fails here with a ClassCastException.
            Map<String, Object> author = (Map<String, Object>) map.get("author");
            String headImg = CommonTools.getStringByMap(author,"headimgUrl");
            // With an avatar URL the network image replaces the built-in head picture, which is
            // shown while it loads. Without one the built-in picture is loaded directly, so both
            // branches apply the same circular crop.
            if(!StringUtils.isEmpty(headImg)){
                Picasso.with(context).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(viewHolder.ivHead);
            }else{
                Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform()).into(viewHolder.ivHead);
            }

            viewHolder.tvUname.setText(CommonTools.getStringByMap(author,"nickName"));
            viewHolder.tvUcompant.setText(CommonTools.getStringByMap(author,"company"));
            viewHolder.tvUduty.setText(CommonTools.getStringByMap(author,"dutyName"));
        } else {
            Picasso.with(context).load(R.mipmap.new_head).transform(new CircleTransform()).into(viewHolder.ivHead);
            viewHolder.tvUname.setText("");
            viewHolder.tvUcompant.setText("");
            viewHolder.tvUduty.setText("");
        }

        // The status and type codes become display text through the ParamConstants lookup maps;
        // the status read passes 8 as an extra argument to getIntegerByMap.
        viewHolder.tvStatus.setText(ParamConstants.TaskStutasMap.get(CommonTools.getIntegerByMap(map, "status", 8)));
        viewHolder.tvKeyWord.setText(ParamConstants.TaskTypeMap.get(CommonTools.getIntegerByMap(map, "type")));
        viewHolder.tvTitle.setText(CommonTools.getStringByMap(map, "title"));
        // createTime must be decimal millisecond digits for Long.parseLong; an empty value leaves
        // the date views untouched.
        String starttime = CommonTools.getStringByMap(map,"createTime");
        if(!StringUtils.isEmpty(starttime)) {
            Date createDate = new Date(Long.parseLong(starttime));
            // The code uses element 0 of the returned array as the month, with the month suffix,
            // and element 1 as the day.
            String[] arr = StringUtils.getDayMonthFormat(createDate);
            viewHolder.tvDay.setText(arr[1]);
            viewHolder.tvMonth.setText(arr[0] + monthSuffix);
        }
        viewHolder.tvContent.setText(CommonTools.getStringByMap(map,"requirement"));
        // Counts are shown as their raw text followed by a fixed suffix.
        viewHolder.tvVistCount.setText(CommonTools.getStringByMap(map,"visitCount")+visitSuffix);
        viewHolder.tvQcount.setText(CommonTools.getStringByMap(map,"grabberCount")+grabSuffix);
    	return convertView;
    }

    public class ViewHolder{
        ImageView ivHead;
        TextView tvUname;
        TextView tvUcompant;
        TextView tvUduty;
        TextView tvKeyWord;
        TextView tvTitle;
        TextView tvContent;
        TextView tvDay;
        TextView tvMonth;
        TextView tvStatus;
        TextView tvVistCount;
        TextView tvQcount;
    }




}
