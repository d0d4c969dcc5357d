/*
 * Shows one task's details as seen by a user who is among its candidates, and lets that user end
 * or rate the task. onCreate reads the task id and a status code from the launching intent, binds
 * the views, then getDetail posts a request whose callback stores the task and the current user's
 * candidate entry and signals mHandle to draw them. The status code from the intent, not the
 * server's status, picks the command button's label and click action. A click opens an evaluation
 * screen for a result; onActivityResult forwards the score to endTask, whose success message makes
 * mHandle disable the button.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.config.ParamConstants;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskManagerDetailActivity2 extends BaseActivity {

    private TextView tvTitle;
    ImageView ivHead, ivMyHead, ivCredit;
    TextView tvName, tvIndusDuty, tvKps, tvKpd, tvKeyWord, tvTaskTitle, tvCost, tvTimeLimit, tvLoction, tvtaskDetail, tvTime, tvMore;
    TextView tvVistCount, tvCompStand, tvQcount, tvStatus, tvFristRecommender, tvDesc,tvMyName;

    TextView tvBackup, tvCmd;
    LinearLayout layDesc;

    /**
     * Task map from the detail response; it is null until getDetail succeeds with a non-empty
     * task.
     */
    Map<String, Object> task;
    String taskId;
    /**
     * Status code passed in by the caller (1 to 6, 0 when the extra is absent); drawDtaToUI
     * switches on it to set up the command button.
     */
    int taskStatus;

    /**
     * The entry in the task's "candidates" list whose userId equals the logged-in user's id; it
     * stays null when no entry matches, and drawDtaToUI then skips the whole candidate section.
     */
    Map<String, Object> myInfo;


    /**
     * Appended to the visit count and the grabber count, so a count of 12 shows as "12人看过".
     */
    private final String suffix1 = "人看过";
    private final String suffix2 = "人开抢";

    /**
     * Labels for status codes 1 to 6, in that order, the same texts drawDtaToUI writes on the
     * command button.
     */
    private final String STATUS1 = "等待回复";
    private final String STATUS2 = "结束任务";
    private final String STATUS3 = "待评价";
    private final String STATUS4 = "已完成";
    private final String STATUS5 = "已结束";
    private final String STATUS6 = "已过期";


    /**
     * Created during activity construction on the main thread, so network callbacks reach the
     * views only through the messages they send here.
     */
    private Handler mHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Sent by getDetail once task (and myInfo, if found) are stored.
                case 100:
                    drawDtaToUI(task);
                    break;
                // Sent by endTask on success; msg.obj carries the type it was called with: 1 shows
                // "等待对方评价", 2 shows "已完成", and either way the button is greyed and made
                // unclickable.
                case 2:
                    tvCmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
                    int type = (Integer) msg.obj;
                    tvStatus.setText("承接方已评价");
                    if (type == 1) {
                        tvCmd.setText("等待对方评价");
                    }
                    if (type == 2) {
                        tvCmd.setText("已完成");
                    }
                    tvCmd.setClickable(false);
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_task_manager_detail_2);

        Intent getIntent = getIntent();
        taskId = getIntent.getStringExtra("taskId");
        // A missing extra gives 0, which matches no case in drawDtaToUI's switch, leaving the
        // button as the layout defines it.
        taskStatus = getIntent.getIntExtra("taskStatus", 0);

        //1 等待回复 2 结束任务 3 待评价 4已完成 5已结束 6已过期
        findViewById();
        initData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 comes from the button in status 2 and code 2 from status 3; the code
        // becomes endTask's type. A score missing from the result is sent as 0.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            String evaluation = data.getStringExtra("evaluation");
            int score = data.getIntExtra("score", 0);
            endTask(score, evaluation, 1);
        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            String evaluation = data.getStringExtra("evaluation");
            int score = data.getIntExtra("score", 0);
            endTask(score, evaluation, 2);
        }
    }

    @Override
    protected void findViewById() {
        tvTitle = (TextView) findViewById(R.id.tv_title);
        ivHead = (ImageView) findViewById(R.id.iv_head);
        ivMyHead = (ImageView) findViewById(R.id.iv_myhead);
        tvMyName = (TextView) findViewById(R.id.tv_myname);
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
        tvBackup = (TextView) findViewById(R.id.tv_backup);
        tvStatus = (TextView) findViewById(R.id.tv_stutas);
        tvFristRecommender = (TextView) findViewById(R.id.tv_recommend_name);
        tvMore = (TextView) findViewById(R.id.tv_recommend_more);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        layDesc = (LinearLayout) findViewById(R.id.lay_desc);
        tvCmd = (TextView) findViewById(R.id.btn_cmd);
    }

    @Override
    protected void initData() {
        tvTitle.setText(R.string.title_activity_task_contract_detail);
        getDetail();
    }

    public void onBack(View v) {
        AppManager.getInstance().killActivity(this);
    }

    private void getDetail() {

        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                // The server marks success with a "result" value of the string "0"; any other
                // value is ignored silently, while transport failures show a toast.
                if (result.containsKey("result") && result.get("result").equals("0")) {
                    Map<String, Object> task_ = (Map<String, Object>) result.get("task");
                    // An empty or missing task returns before any message is sent, so the screen
                    // stays unfilled.
                    if (task_ == null || task_.isEmpty()){
                        return ;
                    }
                    task = task_;
                    if (task.containsKey("candidates")){
                        List<Map<String, Object>> candidates = (List<Map<String, Object>>) task.get("candidates");
                        // Only the first candidate with the current user's id is kept; with no
                        // "candidates" key myInfo keeps its previous value.
                        for (Map<String, Object> item : candidates){
                            if (CommonTools.getStringByMap(item, "userId")
                                    .equals(BaseApplication.getInstance().getUserid())){
                                myInfo = item;
                                break;
                            }
                        }
                    }
                    // Drawing is handed to mHandle rather than done here, so view updates happen
                    // on the main thread.
                    Message message = new Message();
                    message.what = 100;
                    mHandle.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error, String message) {
                CommonTools.showShortToast(TaskManagerDetailActivity2.this, "获取任务详情,失败");
            }
        };

        JSONObject obj = new JSONObject();    //请求参数
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token", BaseApplication.getInstance().getToken());
        obj.put("taskId", taskId);
        obj.put("isProfession", false);
        // Requests the detail in its "grablist" form, with isProfession fixed to false.
        obj.put("type", "grablist");

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext, loadhandler);
        HttpClientUtil.asyncPost(BaseApplication.applicationContext,
                "https://media.taskapp.example:8090/media/task/getTaskDetails112", obj, responseHandler);
    }

    /**
     * Sends the user's score and text for the task's author. type is not sent; it only comes back
     * in the success message to choose the button's final label. Failures are ignored, so the
     * button keeps its current state.
     */
    public void endTask(int score, String content, final int type) {

        Loadhandler loadhandler = new Loadhandler() {
            @Override
            public void onSuccess(Object data) {
                Map<String, Object> result = (Map<String, Object>) data;
                if (result.containsKey("result") && result.get("result").equals("0")) {
                    Message message = new Message();
                    message.obj = type;
                    message.what = 2;
                    mHandle.sendMessage(message);
                }
            }

            @Override
            public void onFailure(String error, String message) {
            }
        };

        JSONObject obj = new JSONObject();    //请求参数
        obj.put("userId", BaseApplication.getInstance().getUserid());
        obj.put("token", BaseApplication.getInstance().getToken());
        obj.put("taskId", taskId);
        // Only the author receives a score; the grabber and suggester scores are always sent as 0.
        obj.put("scoreToAuthor", score);
        obj.put("scoreToGrabber", 0);
        obj.put("scoreToSuggester", 0);
        obj.put("content", content);    //评价内容


        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.applicationContext, loadhandler);
        HttpClientUtil.asyncPost(BaseApplication.applicationContext, "https://media.taskapp.example:8090/media/task/finishTask", obj, responseHandler);
    }

    /**
     * Fills the author and task fields from the stored maps, then, only when myInfo is set, the
     * current user's own section and the command button.
     */
    private void drawDtaToUI(Map<String, Object> task) {

        Map<String, Object> author = (Map<String, Object>) task.get("author");
        String headImg = CommonTools.getStringByMap(author, "headimgUrl");    //用户头像
        if (!StringUtils.isEmpty(headImg)) {
            Picasso.with(this).load(headImg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(ivHead);
        } else {
            Picasso.with(this).load(R.mipmap.new_head).into(ivHead);
        }
        tvName.setText(CommonTools.getStringByMap(author, "nickName"));    //用户昵称
        tvIndusDuty.setText(CommonTools.getStringByMap(author, "industryName") + CommonTools.getStringByMap(author, "dutyName"));    //所属行业+职务
        tvKps.setText(CommonTools.getStringByMap(author, "credit"));    //信用积分
        tvKpd.setText(CommonTools.getStringByMap(author, "creditDegree"));    //信用等级

        // The numeric task type is mapped to a display keyword through ParamConstants.TaskTypeMap.
        int taskCategory = CommonTools.getIntegerByMap(task, "type");
        tvKeyWord.setText(ParamConstants.TaskTypeMap.get(taskCategory));    //任务关键字

        tvTaskTitle.setText(CommonTools.getStringByMap(task, "title"));    //任务标题
        tvCost.setText(CommonTools.getStringByMap(task, "cost"));    //报酬
        String endtime = CommonTools.getStringByMap(task, "deadline");    //截止日期
        // Deadline and creation time are epoch values kept as strings; they are parsed to long and
        // formatted into the hint, not the text, of their views, and an empty value leaves the
        // hint untouched.
        if (!StringUtils.isEmpty(endtime)) {
            tvTimeLimit.setHint(StringUtils.getDateString(Long.parseLong(endtime)));
        }
        tvLoction.setText(CommonTools.getStringByMap(task, "location"));    //工作地点
        tvtaskDetail.setText(CommonTools.getStringByMap(task, "requirement"));    //任务描述
        String starttime = CommonTools.getStringByMap(task, "createTime");    //任务发布时间
        if (!StringUtils.isEmpty(starttime)) {
            tvTime.setHint(StringUtils.getDateTimeString(Long.parseLong(starttime)));
        }
        tvCompStand.setText(CommonTools.getStringByMap(task, "criterion"));    //完成标准
        tvVistCount.setText(CommonTools.getStringByMap(task, "visitCount") + suffix1);    //浏览次数
        tvQcount.setText(CommonTools.getStringByMap(task, "grabberCount") + suffix2);    //承接此任务人数

        if (myInfo != null) {
            String headimg = CommonTools.getStringByMap(myInfo, "headimgUrl");
            if (!StringUtils.isEmpty(headimg)) {
                Picasso.with(BaseApplication.applicationContext).load(headimg).placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(ivMyHead);
            } else {
                Picasso.with(BaseApplication.applicationContext).load(R.mipmap.new_head).transform(new CircleTransform()).into(ivMyHead);
            }
            tvMyName.setText(CommonTools.getStringByMap(myInfo, "nickName"));
            // The server's task status is looked up with 8 as the default when the key is missing;
            // this label is separate from the button, which follows taskStatus.
            tvStatus.setText(ParamConstants.TaskStutasMap.get(CommonTools.getIntegerByMap(task, "status", 8)));    //任务状态

            List<Map<String, Object>> recommenders = (List<Map<String, Object>>) myInfo.get("suggestInfo");

            int count = recommenders.size();
            // With at least one recommender, only the first is shown by name; tapping it opens
            // that friend's detail page by userId.
            if (count > 0) {    //有推荐人
                layDesc.setVisibility(View.VISIBLE);
                tvBackup.setVisibility(View.GONE);
                final String friendName = CommonTools.getStringByMap(recommenders.get(0), "nickName");
                final String friendId = CommonTools.getStringByMap(recommenders.get(0), "userId");
                tvFristRecommender.setText(friendName);
                tvFristRecommender.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BaseApplication.applicationContext, ContactFriendDetailActivity.class);
                        intent.putExtra("id", friendId);
                        startActivity(intent);
                    }
                });
                // With exactly one recommender the "more" link is hidden; with two or more it
                // opens the contract detail screen.
                if (count == 1) {
                    tvMore.setVisibility(View.GONE);
                } else {
                    tvMore.setVisibility(View.VISIBLE);

                    tvMore.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(BaseApplication.applicationContext, TaskContractDetailActivity.class);
                            // The candidate map is copied into a HashMap so it can travel in the
                            // intent as a Serializable extra, along with the task id and the
                            // status code.
                            HashMap<String, Object> contractMap = new HashMap<>(myInfo);
                            intent.putExtra("user", contractMap);
                            intent.putExtra("taskStatus", taskStatus);
                            intent.putExtra("taskId", taskId);
                            startActivity(intent);
                        }
                    });
                }
            } else {
                tvBackup.setVisibility(View.VISIBLE);
                layDesc.setVisibility(View.GONE);
            }

            // Example: taskStatus 3 shows "待评价" and a listener that opens the evaluation screen
            // with request code 2; on success mHandle relabels the button "已完成". Statuses 1, 4, 5
            // and 6 only show a greyed, unclickable label.
            switch (taskStatus) {
                case 1:
                    tvCmd.setText("等待回复");
                    tvCmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
                    tvCmd.setClickable(false);
                    break;
                case 2:
                    tvCmd.setText("结束任务");
                    tvCmd.setClickable(true);
                    tvCmd.setOnClickListener(new BtnClickListener(taskStatus));
                    break;
                case 3:
                    tvCmd.setText("待评价");
                    tvCmd.setClickable(true);
                    tvCmd.setOnClickListener(new BtnClickListener(taskStatus));
                    break;
                case 4:
                    tvCmd.setText("已完成");
                    tvCmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
                    tvCmd.setClickable(false);
                    break;
                case 5:
                    tvCmd.setText("已结束");
                    tvCmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
                    tvCmd.setClickable(false);
                    break;
                case 6:
                    tvCmd.setText("已过期");
                    tvCmd.setBackgroundResource(R.drawable.corner_button_unabled_background);
                    tvCmd.setClickable(false);
                    break;
            }
        }
    }

    /**
     * Keeps the status from the moment drawDtaToUI ran and turns it into the request code for the
     * evaluation screen.
     */
    class BtnClickListener implements View.OnClickListener {
        int status;

        public BtnClickListener(int status) {
            this.status = status;
        }

        @Override
        public void onClick(View v) {
            switch (status) {
                // Both cases open the same evaluation screen with the same prompt; only the
                // request code differs (1 for status 2, 2 for status 3), and onActivityResult uses
                // it to tell them apart.
                case 2:
                    Intent intent1 = new Intent(BaseApplication.applicationContext, EvaluationActivity.class);
                    intent1.putExtra("desc", "评价任务发布方");
                    startActivityForResult(intent1, 1);
                    break;
                case 3:
                    Intent intent2 = new Intent(BaseApplication.applicationContext, EvaluationActivity.class);
                    intent2.putExtra("desc", "评价任务发布方");
                    startActivityForResult(intent2, 2);
                    break;
            }
        }
    }

}
