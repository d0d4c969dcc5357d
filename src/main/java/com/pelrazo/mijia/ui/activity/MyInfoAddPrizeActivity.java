/*
 * Adds or edits one prize entry in the user's profile. onCreate reads the optional name, prize id
 * and time extras and shows them. Tapping the name opens a text popup, tapping the date opens a
 * date picker that stores the time as epoch milliseconds, and the save button checks that both are
 * set before submitting. The request wraps a single prize object in a "prizes" array inside
 * "userInfo". The action is add when no prize id came in and modify otherwise, and on success the
 * name and time are returned with RESULT_OK.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.ApiResult;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStringCallback;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.InterestTags;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.pelrazo.mijia.widget.datepicker.DateWindow;
import com.pelrazo.mijia.widget.datepicker.IPickDate;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * 我的资料--添加获奖经历
 */

public class MyInfoAddPrizeActivity extends BaseActivity {
    InterestTags picker;
    TextView nameText, dateText;
    String prizeId;

    String name, time;
    TextView confirmText;

    /**
     * action is ACTION_ADD or ACTION_MODIFY, as chosen by the save click.
     */
    private void submitPrize(int action) {

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpStringCallback() {
            @Override
            protected void callback(ApiResult result) {
                if (result.isFailed()) {
                    return;
                }
                // Returns the values that were sent, with the time as a milliseconds string, so
                // the caller can show them without reloading.
                setResult(RESULT_OK, new Intent().putExtra("name", name).putExtra("time", time));
                AppManager.getInstance().finishActivity(MyInfoAddPrizeActivity.this);
            }
        });

        String url = "https://api.store.example:8090/media/user/modifyUserInfo";
        JSONObject params = new JSONObject();
        params.put("userId", userSession.getUserId());
        params.put("token", userSession.getToken());

        JSONObject userInfo = new JSONObject();

        JSONArray prizesArray = new JSONArray();
        JSONObject prizeObject = new JSONObject();
        prizeObject.put("name", name);
        prizeObject.put("time", time);
        prizeObject.put("action", action);
        // The prize id is sent only for edits; an add omits it.
        if (!TextUtils.isEmpty(prizeId)) {
            prizeObject.put("prizeId", prizeId);
        }

        prizesArray.add(prizeObject);
        userInfo.put("prizes", prizesArray);
        params.put("userInfo", userInfo);

        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }


    @Override
    protected void initViews() {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_activity_my_info_add_prize);

        nameText = findView(R.id.tv_name);
        dateText = findView(R.id.tv_date);
        confirmText = findView(R.id.btn_confirm);
        confirmText.setText("保存");

        nameText.setOnClickListener(new PrizeClickListener(this));
        dateText.setOnClickListener(new PrizeClickListener(this));
        confirmText.setOnClickListener(new PrizeClickListener(this));
    }

    @Override
    protected void initData() {
        if (!TextUtils.isEmpty(name)) {
            nameText.setText(name);
        }

        if (!TextUtils.isEmpty(time)) {
            // time must be a decimal milliseconds string, such as the one the date picker stores;
            // a non-numeric value makes parseLong throw.
            dateText.setText(DateUtils.formatDate(new Date(Long.parseLong(time))));
        }
    }


    //点击返回
    public void onBack (View view) {
        AppManager.getInstance().finishActivity(MyInfoAddPrizeActivity.this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_info_add_prize);
        this.name = getIntent().getStringExtra("name");
        this.prizeId = getIntent().getStringExtra("prizeId");
        this.time = getIntent().getStringExtra("time");

        initViews();
        initData();
    }

    /** 获奖经历的操作：添加、修改 */
    static final int ACTION_ADD = 1;
    /**
     * Sent as the prize's "action" value: 1 when no prize id came in, 2 when one did.
     */
    static final int ACTION_MODIFY = 2;

    /** 名称、时间的输入，和保存 */
    static class PrizeClickListener implements View.OnClickListener {
        /**
         * Keeps the activity so the callbacks can update its name, time and text views.
         */
        private final MyInfoAddPrizeActivity activity;

        PrizeClickListener(MyInfoAddPrizeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.tv_name:
                    // The prompt is passed to the popup under the "tip" key.
                    HashMap<String, String> dataMap = new HashMap<String, String>();
                    dataMap.put("tip", "请输入奖项名称");
                    new SetValuePopWindow(activity, new IDialogEdit() {
                        @Override
                        public void confirm(Object value) {
                            // The confirmed value is converted with toString, then stored and
                            // shown, so a later save sends exactly this text.
                            activity.name = value.toString();
                            activity.nameText.setText(activity.name);
                        }

                        @Override
                        public void cancle() {
                        }
                    }, dataMap).showAtLocation(v, Gravity.CENTER, 0, 0);
                    break;
                case R.id.tv_date:
                    new DateWindow(activity, new IPickDate() {
                        @Override
                        public void onPickDate(int year, int month, int day) {
                            Calendar date = Calendar.getInstance();
                            // clear() zeroes every field, so the stored time is local midnight of
                            // the picked day.
                            date.clear();
                            // The picker's month is treated as 1-based and shifted to Calendar's
                            // 0-based month, so 2 becomes 1, which is February.
                            date.set(year, month - 1, day);
                            activity.time = String.valueOf(date.getTimeInMillis());
                            activity.dateText.setText(DateUtils.formatDate(date.getTime()));
                        }

                        @Override
                        public void onCancelPickDate() {
                        }
                    }).showAtLocation(v, Gravity.CENTER, 0, 0);
                    break;
                case R.id.btn_confirm:
                    // Checks the name before the time, so only one toast shows per tap.
                    if (TextUtils.isEmpty(activity.name)) {
                        CommonUtils.showToast(activity, "请您输入奖项名称");
                    } else if (TextUtils.isEmpty(activity.time)) {
                        CommonUtils.showToast(activity, "请您选择获奖时间");
                    } else {
                        // An empty or absent prize id means ACTION_ADD (1); any other id means
                        // ACTION_MODIFY (2).
                        activity.submitPrize(TextUtils.isEmpty(activity.prizeId) ? ACTION_ADD : ACTION_MODIFY);
                    }
                    break;
            }
        }
    }
}
