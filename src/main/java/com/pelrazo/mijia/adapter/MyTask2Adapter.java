/*
 * Fills a RecyclerView with task rows, one per map in the list given to the constructor.
 * onCreateViewHolder inflates the row layout, and the ViewHolder finds its text views and puts
 * click and long-click handlers on the root layout. onBindViewHolder copies status, type, title,
 * creation time, requirement and the two counts from the map at that position into those views,
 * turning the status and type codes into text through ParamConstants lookup maps. Clicks go to an
 * optional OnRecyclerViewListener, together with the position that was last bound.
 */
package com.pelrazo.mijia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

import java.util.List;
import java.util.Map;

public class MyTask2Adapter extends RecyclerView.Adapter {

    public static final String TAG = MyTask2Adapter.class.getSimpleName();
    Context context;
    List<Map<String,Object>> taskList;
    LayoutInflater inflater;


    /**
     * Stays null until setOnRecyclerViewListener is called, so both click handlers check it first.
     */
    private OnRecyclerViewListener onRecyclerViewListener;
    //为了让activity能够响应item的点击，这里定义一个监听接口
    public interface OnRecyclerViewListener {

        void onItemClick(int position);

        boolean onItemLongClick(int position);

    }

    //需要外部访问，所以需要设置set方法，方便调用
    public void setOnRecyclerViewListener(OnRecyclerViewListener onRecyclerViewListener) {
        this.onRecyclerViewListener = onRecyclerViewListener;
    }



    public MyTask2Adapter(Context mContext, List<Map<String,Object>> tmp_list){
        this.context=mContext;
        // Keeps the caller's list itself rather than a copy, so changes made through that
        // reference show up in getItemCount and onBindViewHolder.
        this.taskList=tmp_list;
        this.inflater=LayoutInflater.from(mContext);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.listview_taskmgr1_item, null);

        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        ViewHolder viewHolder = (ViewHolder) holder;
        // Saves the position on the holder, so a later click reports the row this holder is
        // showing now and not the row it was first created for.
        viewHolder.position = position;

        Map<String,Object> map = taskList.get(position);

        // Status and type are stored as integer codes and shown as the strings the ParamConstants
        // maps hold for those codes.
        viewHolder.tvStatus.setText(ParamConstants.TaskStutasMap.get(CommonTools.getIntegerByMap(map, "status", 8)));
        viewHolder.tvKeyWord.setText(ParamConstants.TaskTypeMap.get(CommonTools.getIntegerByMap(map, "type")));
        // Title, content and time are set as hints, not as text.
        viewHolder.tvTitle.setHint(CommonTools.getStringByMap(map, "title"));
        String starttime = CommonTools.getStringByMap(map,"createTime");
        // Long.parseLong would throw on an empty string, so the time is parsed only when the field
        // has a value.
        if(!StringUtils.isEmpty(starttime)) {
            viewHolder.tvTime.setHint(StringUtils.getDateTimeString(Long.parseLong(starttime)));
        }
        viewHolder.tvContent.setHint(CommonTools.getStringByMap(map, "requirement"));
        viewHolder.tvVistCount.setText(CommonTools.getStringByMap(map,"visitCount"));
        viewHolder.tvQcount.setText(CommonTools.getStringByMap(map,"grabberCount"));

    }

    @Override
    public int getItemCount() {
        return taskList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        public int position;

        LinearLayout rootLayout;


        TextView tvKeyWord;
        TextView tvTitle;
        TextView tvContent;
        TextView tvStatus;
        TextView tvVistCount;
        TextView tvQcount;
        TextView tvTime;

        public ViewHolder(View itemView) {
            super(itemView);
            rootLayout = (LinearLayout) itemView.findViewById(R.id.root_layout);
            tvKeyWord =(TextView)itemView.findViewById(R.id.tv_keyword);
            tvTitle =(TextView)itemView.findViewById(R.id.tv_task_title);
            tvContent =(TextView)itemView.findViewById(R.id.tv_task_content);
            tvStatus =(TextView)itemView.findViewById(R.id.tv_status);
            tvVistCount =(TextView)itemView.findViewById(R.id.tv_visitor);
            tvQcount =(TextView)itemView.findViewById(R.id.tv_q_count);
            tvTime =(TextView)itemView.findViewById(R.id.tv_publish_time);
            rootLayout.setOnClickListener(this);
            rootLayout.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View v) {
            if (MyTask2Adapter.this.onRecyclerViewListener != null) {
                MyTask2Adapter.this.onRecyclerViewListener.onItemClick(position);
            }
        }

        @Override
        public boolean onLongClick(View v) {

            // Without a listener this returns false, so the long click is not consumed.
            return MyTask2Adapter.this.onRecyclerViewListener != null ? MyTask2Adapter.this.onRecyclerViewListener.onItemLongClick(position) : false;
        }
    }



}
