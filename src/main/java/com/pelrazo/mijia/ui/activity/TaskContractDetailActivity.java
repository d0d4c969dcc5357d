/*
 * Shows a candidate user's profile, passed as a serialized map in the "user" extra, with a list of
 * referees, and offers actions on a task whose state arrives in the "taskStatus" extra. taskStatus
 * picks the button labels and listeners once, in findViewById. Only status 1 leads to a server
 * call: tapping the cooperation button posts startTask with the current user id, token, task id
 * and the candidate's userId. A "0" reply posts message 1 to mHandle, which switches the screen to
 * the in-progress state in memory.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.adapter.RefereesAdapter;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskContractDetailActivity extends BaseActivity {

    private TextView tvTitle;
    private ImageView ivHead;
    private TextView tvNickName;
    private TextView tvFieldLevel;
    private TextView tvKps;
    private TextView tvKpd;
    private TextView btRefuse;
    private TextView btCooperation;
    private NestedListView listView;

    /**
     * Defaults to 0 when the extra is missing. Values 0, 1, 2 and 6 have their own branch, and any
     * other value is shown as finished. mHandle sets it to 2 after a task starts.
     */
    private int taskStatus;
    /**
     * Keys read from this map: headimgUrl, nickName, industryField, credit, creditDegree,
     * suggestInfo and userId.
     */
    private HashMap<String,Object> user;
    private String taskId;

    /**
     * Stays null when the user has no referees; the item click listener reads it.
     */
    private RefereesAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_contract_detail);
        Intent intent = getIntent();
        user = (HashMap<String, Object>) intent.getSerializableExtra("user");
        taskStatus = intent.getIntExtra("taskStatus",0);
        taskId=intent.getStringExtra("taskId");
        // Must run after taskStatus is read, because the button setup switches on it.
        findViewById();
        initData();

    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        tvNickName = (TextView) findViewById(R.id.tv_nickname);
        tvFieldLevel = (TextView) findViewById(R.id.tv_field_level);
        tvKps = (TextView) findViewById(R.id.tv_kps);
        tvKpd = (TextView) findViewById(R.id.tv_kpd);
        btRefuse = (TextView) findViewById(R.id.bt_refuse);
        btCooperation = (TextView) findViewById(R.id.bt_cooperation);
        // Example: status 6 shows the expired label in gray and hides the refuse button, and
        // status 3 falls to the default finished branch. Neither one gets a click listener.
        switch (taskStatus){
            case 0:
                btCooperation.setText("未发布");
                // INVISIBLE keeps the button's layout space, so the cooperation button does not
                // shift.
                btRefuse.setVisibility(View.INVISIBLE);
                break;
            case 1://已发布
                // Both buttons get a MyClickListener, but its onClick acts only on the
                // bt_cooperation id.
                btRefuse.setOnClickListener(new MyClickListener());
                btCooperation.setOnClickListener(new MyClickListener());
                break;
            case 2://进行中
                btCooperation.setText("结束项目");
                btCooperation.setOnClickListener(new MyClickListener());
                btRefuse.setVisibility(View.INVISIBLE);
                break;
            case 6://已过期
                btCooperation.setText("项目已过期");
                btCooperation.setTextColor(getResources().getColor(R.color.gray));
                btRefuse.setVisibility(View.INVISIBLE);
                break;
            default://已完成
                btCooperation.setText("项目已结束");
                btCooperation.setTextColor(getResources().getColor(R.color.gray));
                btRefuse.setVisibility(View.INVISIBLE);
                break;
        }

        listView=(NestedListView) findViewById(R.id.recommend_list);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent =new Intent(BaseApplication.applicationContext, ContactFriendDetailActivity.class);
                // Each adapter item is a map; its "userId" is passed as the "id" extra to the
                // contact detail screen.
                Map<String,String> map1= (Map<String, String>) adapter.getItem(position);
                intent.putExtra("id",CommonTools.getStringByMap(map1,"userId"));
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {

        tvTitle.setText(R.string.title_activity_task_contract_detail);
        String headImg=CommonTools.getStringByMap(user,"headimgUrl");
        if(!StringUtils.isEmpty(headImg)){
            // A non-empty URL is loaded with the default head image as placeholder; otherwise the
            // default image is loaded directly. Both paths crop to a circle.
            Picasso.with(this).load(headImg).placeholder(R.mipmap.new_head)
                    .transform(new CircleTransform()).into(ivHead);
        }else{
            Picasso.with(this).load(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
        }
        tvNickName.setText(CommonTools.getStringByMap(user,"nickName"));
        // Defaults to 4 when missing. The value is shown as text and must be a key in
        // ParamConstants.FieldMap, whose entry supplies the background resource.
        int field=CommonTools.getIntegerByMap(user,"industryField",4);
        tvFieldLevel.setText(field+"");
        tvFieldLevel.setBackgroundResource(ParamConstants.FieldMap.get(field));
        tvKps.setText(CommonTools.getStringByMap(user,"credit"));
        tvKpd.setText(CommonTools.getStringByMap(user,"creditDegree"));

        // The list is filled only when suggestInfo is present and non-empty; otherwise adapter
        // stays null and the list shows nothing.
        if(user.containsKey("suggestInfo")){
            List<Map<String,Object>> referees = (List<Map<String, Object>>) user.get("suggestInfo");
            if(referees!=null&&referees.size()>0){
                adapter=new RefereesAdapter(this,referees);
                listView.setAdapter(adapter);
                // Called after setAdapter, so the height is computed from the rows just bound.
                setListViewHeightBasedOnChildren(listView);
            }
        }

    }

    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }

    class MyClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_cooperation:
                    // Only status 1 sends a request; this status is checked on each tap, so it
                    // follows updates from mHandle.
                    if(taskStatus==1){
                        startTask();
                    }else if(taskStatus==2){
                    }
                    break;
            }
        }
    }
    /**
     * Handles only message 1, after a successful start. It sets taskStatus to 2, relabels the
     * cooperation button and hides refuse, but it does not replace the listeners.
     */
    private Handler mHandle = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 1:
                    btCooperation.setText("结束项目");
                    taskStatus = 2;
                    btCooperation.setText("结束项目");
                    btRefuse.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    };
    /**
     * 开始任务
     */
    private void startTask() {
        // Failures and non-"0" results are ignored, so the screen stays in its published state.
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                if(result.containsKey("result") && result.get("result").equals("0")){
                    Message message = new Message();
                    message.what = 1;
                    mHandle.sendMessage(message);
                }
            }
            @Override
            public void onFailure(String error, String message) {
            }
        };
        JSONObject obj = new JSONObject();
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token",BaseApplication.getInstance().getToken());
        obj.put("taskId",taskId);
        // partner is the displayed candidate's userId, taken from the intent's user map.
        obj.put("partner",CommonTools.getStringByMap(user,"userId"));
        // Uses the application context for the response handler and the post instead of the
        // activity.
        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext,
                loadhandler);
        HttpClientUtil.asyncPost(BaseApplication.applicationContext,
                "https://api.service.example:8090/media/task/startTask", obj, responseHandler);
    }

    /**
     * 结束项目
     */
    private void endTask(){
        // Posts the task id with the current user id and token; a "0" reply posts message 2 to
        // mHandle.
        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                if(result.containsKey("result") && result.get("result").equals("0")){
                    Message message = new Message();
                    message.what = 2;
                    mHandle.sendMessage(message);
                }
            }
            @Override
            public void onFailure(String error, String message) {
            }
        };
        JSONObject obj = new JSONObject();
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token",BaseApplication.getInstance().getToken());
        obj.put("taskId",taskId);
        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext,
                loadhandler);
        HttpClientUtil.asyncPost(BaseApplication.applicationContext,
                "https://api.service.example:8090/media/task/finishTask", obj, responseHandler);
    }
}
