package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class RechargeDetailActivity extends BaseActivity {
    private TextView confirmButton;
    private String tradeNo;
    private String sum;

    private void queryTradeStatus() {
        TradeStatusCallback callback = new TradeStatusCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("out_trade_no", tradeNo);

        ApiCallback apiCallback = new ApiCallback(BaseApplication.instance, callback);
        HttpClient.request(BaseApplication.instance, "http://server.example:8090/media/chargecenter/getTradeSignal", params, apiCallback);
    }

    @Override
    protected void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_recharge_detail);

        confirmButton = (TextView)findViewById(R.id.btn_confirm);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(new RechargeConfirmClickListener(this));
    }

    @Override
    protected void initData() {
        queryTradeStatus();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge_detail);
        this.tradeNo = getIntent().getStringExtra("tradeNo");
        this.sum = getIntent().getStringExtra("sum");
        initView();
        initData();
    }

    public void onBack(View view) {
        startActivity(new Intent(this, MyAccountActivity.class));
        finish();
    }

}
