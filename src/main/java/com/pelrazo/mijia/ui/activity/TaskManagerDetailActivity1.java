/*
 * Loads one task's details and shows its author, its fields and its candidate list. onCreate reads
 * the task id from the intent, binds the views, then initData posts a detail request; the success
 * callback stores the returned task map, appends its candidates to userList and sends message 100
 * to mHandle. The handler fills the views and, only when candidates exist, creates the contract
 * adapter over userList. updateListView and onActivityResult use that adapter, so they depend on a
 * successful load with at least one candidate.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.TaskManagerContractAdapter;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.NestedListView;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TaskManagerDetailActivity1 extends BaseActivity {

    private TextView tvTitle;
    String taskId;
    /**
     * Set from the author's userId each time the details are drawn.
     */
    String creatorId;
    /**
     * Null until a successful response with a non-empty task map arrives.
     */
    Map<String,Object> task;
    TaskManagerContractAdapter adapter;
    ScrollView scrollView;

    ImageView ivHead,ivCredit;
    TextView tvName, tvIndusDuty, tvKps, tvKpd, tvKeyWord,tvTaskTitle;
    TextView tvCost, tvTimeLimit, tvLoction, tvtaskDetail, tvTime, tvVistCount, tvCompStand, tvQcount;
    TextView tvDesc;
    NestedListView listView;

    int taskStatus;

    /**
     * The same list instance is given to the adapter, so edits here reach the list view once
     * notifyDataSetChanged is called.
     */
    List<Map<String, Object>> userList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_detail_1);
        Intent getIntent = getIntent();
        taskId = getIntent.getStringExtra("taskId");
        // Falls back to 0 when the caller passes no status extra.
        taskStatus = getIntent.getIntExtra("taskStatus",0);
        // Views must be bound first, because initData writes the title at once and the response
        // later draws into these fields.
        findViewById();
        initData();
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        scrollView = (ScrollView) findViewById(R.id.scollview);

        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivCredit = (ImageView) findViewById(R.id.iv_credit);

        tvName = (TextView) findViewById(R.id.tv_user_name);
        tvIndusDuty = (TextView) findViewById(R.id.tv_industry_duty);
        tvKps = (TextView) findViewById(R.id.tv_kps);
        tvKpd = (TextView) findViewById(R.id.tv_kpd);

        tvKeyWord = (TextView) findViewById(R.id.tv_keyword);
        tvTaskTitle = (TextView) findViewById(R.id.tv_task_title);

        tvCost = (TextView) findViewById(R.id.tv_cost);
        tvTimeLimit = (TextView) findViewById(R.id.tv_time_limit);
        tvLoction = (TextView) findViewById(R.id.tv_loction);
        tvtaskDetail = (TextView) findViewById(R.id.tv_task_detail);
        tvTime = (TextView) findViewById(R.id.tv_publish_time);
        tvVistCount = (TextView) findViewById(R.id.tv_visitor);
        tvCompStand = (TextView) findViewById(R.id.tv_task_stand);
        tvQcount = (TextView) findViewById(R.id.tv_q_count);

        tvDesc= (TextView) findViewById(R.id.tv_desc);


        listView = (NestedListView) findViewById(R.id.contract_list);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.title_activity_task_manager_detail);
        getDetail();
    }

    public void onBack(View v){
        AppManager.getInstance().killActivity(this);
    }

    private void getDetail() {
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // The status is compared with the string "0" through equals, so a numeric 0 or any
                // other value ends here with no toast and no drawing.
                if (!result.containsKey("result") || !result.get("result").equals("0")) {
                    return;
                }
                Map<String, Object> taskMap = (Map<String, Object>) result.get("task");
                // An empty or absent task also returns silently, leaving task null and mHandle
                // never messaged.
                if (taskMap == null || taskMap.isEmpty()) {
                    return;
                }
                task = taskMap;
                // Candidates are appended, not replacing what userList already holds.
                if (task.containsKey("candidates")) {
                    List<Map<String, Object>> candidates = (List<Map<String, Object>>) task.get("candidates");
                    if (candidates != null && candidates.size() > 0) {
                        userList.addAll(candidates);
                    }
                }
                // Drawing is deferred to mHandle rather than done inside the callback, so view
                // updates run on the handler's looper thread.
                Message message = new Message();
                message.what = 100;
                mHandle.sendMessage(message);
            }

            @Override
            public void onFailure(String error, String message) {
                CommonTools.showShortToast(TaskManagerDetailActivity1.this, "获取任务详情,失败");
            }
        };

        // Request body: the signed-in user's id and token from the application object, plus the
        // task id from the intent.
        JSONObject obj = new JSONObject();
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token", BaseApplication.getInstance().getToken());
        obj.put("taskId", taskId);
        obj.put("isProfession", false);
        obj.put("type", "publishlist");

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext, loadhandler);
        HttpClientUtil
                .asyncPost(
                        BaseApplication.applicationContext,
                        "https://media.taskhub.example:8090/media/task/getTaskDetails112",
                        obj, responseHandler);

    }

    // Message 100: task details loaded, draw them on the UI thread
    private Handler mHandle = new Handler() {
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 100: {
                    drawDtaToUI(task);
                    // With no candidates the description stays hidden and no adapter is created,
                    // so adapter stays null.
                    if(userList.size()>0){
                        tvDesc.setVisibility(View.VISIBLE);
                        // The id and status passed to the adapter come from the response, not from
                        // the intent extras.
                        String taskId = CommonTools.getStringByMap(task, "taskId");
                        int status = CommonTools.getIntegerByMap(task, "status");

                        adapter = new TaskManagerContractAdapter(TaskManagerDetailActivity1.this,userList,taskId,status);
                        listView.setAdapter(adapter);
                        // Called after setAdapter so the adapter's rows are available for the
                        // height pass of the nested list.
                        setListViewHeightBasedOnChildren(listView);
                        // Returns the scroll view to the top after the list content is placed.
                        scrollView.scrollTo(0,0);
                    }
                }
            }
        };
    };

    /**
     * Appended to the raw counts, e.g. a visitCount of "12" displays as "12人看过".
     */
    private final String SUFFIX1 = "人看过";
    private final String SUFFIX2 = "人开抢";
    private void drawDtaToUI(Map<String,Object> task){
        Map<String,Object> author = (Map<String,Object>)task.get("author");

        creatorId = CommonTools.getStringByMap(author,"userId");

        String headImg = CommonTools.getStringByMap(author,"headimgUrl");
        // Without an image URL the default head resource is loaded with no circle transform.
        if(!StringUtils.isEmpty(headImg)){
            Picasso.with(this).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
        }else{
            Picasso.with(this).load(R.mipmap.new_head).into(ivHead);
        }
        tvName.setText(CommonTools.getStringByMap(author,"nickName"));
        // Industry and duty names are joined with no separator.
        tvIndusDuty.setText(CommonTools.getStringByMap(author,"industryName")+CommonTools.getStringByMap(author, "dutyName"));
        tvKps.setText(CommonTools.getStringByMap(author,"credit"));
        tvKpd.setText(CommonTools.getStringByMap(author,"creditDegree"));

        int taskCategory = CommonTools.getIntegerByMap(task,"type");
        // The numeric task type is looked up in ParamConstants.TaskTypeMap to get the label.
        tvKeyWord.setText(ParamConstants.TaskTypeMap.get(taskCategory));

        tvTaskTitle.setText(CommonTools.getStringByMap(task,"title"));
        tvCost.setText(CommonTools.getStringByMap(task,"cost"));
        String endtime = CommonTools.getStringByMap(task,"deadline");
        // The deadline must be a numeric millisecond string; a non-numeric value makes
        // Long.parseLong throw NumberFormatException.
        if(!StringUtils.isEmpty(endtime)){
            // The date goes into the hint, not the text, of the time-limit view; createTime below
            // uses a date-and-time format instead.
            tvTimeLimit.setHint(StringUtils.getDateString(Long.parseLong(endtime)));
        }
        tvLoction.setText(CommonTools.getStringByMap(task,"location"));
        tvtaskDetail.setText(CommonTools.getStringByMap(task,"requirement"));

        String starttime = CommonTools.getStringByMap(task,"createTime");
        if(!StringUtils.isEmpty(starttime)){
            tvTime.setHint(StringUtils.getDateTimeString(Long.parseLong(starttime)));
        }

        tvCompStand.setText(CommonTools.getStringByMap(task,"criterion"));

        tvVistCount.setText(CommonTools.getStringByMap(task,"visitCount")+SUFFIX1);
        tvQcount.setText(CommonTools.getStringByMap(task,"grabberCount")+SUFFIX2);

    }

    /**
     * Replaces every candidate with the single given user and refreshes the list; adapter must
     * already exist, i.e. the load found candidates.
     */
    public void updateListView(Map<String,Object> applyUser, int taskStatus){
        userList.clear();
        userList.add(applyUser);
        adapter.notifyDataSetChanged();
        setListViewHeightBasedOnChildren(listView);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 1 with RESULT_OK is handled; the returned score defaults to 0 and,
        // with the evaluation text, is passed to the adapter's endTask.
        if(requestCode == 1 && resultCode == RESULT_OK){
            String evaluation = data.getStringExtra("evaluation");
            int score = data.getIntExtra("score",0);
            adapter.endTask(score,evaluation);
        }
    }
}
