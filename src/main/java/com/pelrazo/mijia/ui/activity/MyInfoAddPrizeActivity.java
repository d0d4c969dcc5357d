package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.componments.InterestTags;
import com.pelrazo.mijia.network.api.ApiCallback;
import com.pelrazo.mijia.network.api.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.Date;

/**
 * 我的资料--添加获奖经历
 */

public class MyInfoAddPrizeActivity extends BaseActivity {
    InterestTags picker;
    TextView nameText, dateText;
    String prizeId;

    String name, time;
    TextView confirmText;

    private void submitPrize(int action) {

        ApiCallback callback = new ApiCallback(this, new HttpStringCallback() {
            @Override
            protected void callback(ApiResult result) {
                if (result.isFailed()) {
                    return;
                }
                AppManager.getInstance().finishActivity(MyInfoAddPrizeActivity.this);
            }
        });

        String url = "http://api.store.example:8090/media/user/modifyUserInfo";
        JSONObject params = new JSONObject();
        params.put("userId", userSession.getUserId());
        params.put("token", userSession.getToken());

        JSONObject userInfo = new JSONObject();

        JSONArray prizesArray = new JSONArray();
        JSONObject prizeObject = new JSONObject();
        prizeObject.put("name", name);
        prizeObject.put("time", time);
        prizeObject.put("action", action);
        if (!TextUtils.isEmpty(prizeId)) {
            prizeObject.put("prizeId", prizeId);
        }

        prizesArray.add(prizeObject);
        userInfo.put("prizes", prizesArray);
        params.put("userInfo", userInfo);

        HttpClient.post(this, url, params, callback);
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
}
