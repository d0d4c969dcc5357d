package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.Date;

public class RechargeActivity extends BaseActivity {
    private EditText amountEdit;
    TextView payButton;
    String outTradeNo;

    String notifyUrl;
    String partner;
    String notes;
    String body;
    String totalFee;
    String remark;
    String sellerId;
    String subject = "优橙用户充值";
    String unit = "元";

    private void requestAlipaySign(String content) {
        RsaSignCallback callback = new RsaSignCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("content", content);

        ApiCallback apiCallback = new ApiCallback(BaseApplication.instance, callback);
        HttpClient.request(BaseApplication.instance, "http://server.example:8090/media/chargecenter/getAliRSASign", params, apiCallback);
    }

    private void requestOutTradeNo() {
        RechargeTradeNoCallback callback = new RechargeTradeNoCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("os", 2);
        params.put("timestamp", new Date().getTime());

        ApiCallback apiCallback = new ApiCallback(BaseApplication.instance, callback);
        HttpClient.request(BaseApplication.instance, "http://server.example:8090/media/chargecenter/getOutTradeNo", params, apiCallback);
    }

    final void submitPayment() {
        SubmitCallback callback = new SubmitCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("partner", partner);
        params.put("seller_id", partner);
        params.put("out_trade_no", outTradeNo);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", totalFee);
        params.put("notify_url", notifyUrl);
        params.put("it_b_pay", "30m");
        params.put("return_url", "m.alipay.com");
        params.put("service", "mobile.securitypay.pay");
        params.put("payment_type", "1");
        params.put("_input_charset", "utf-8");
        params.put("trade_type", "add_lingqian");

        ApiCallback apiCallback = new ApiCallback(BaseApplication.instance, callback);
        HttpClient.request(BaseApplication.instance, "http://server.example:8090/media/chargecenter/createOutTrade", params, apiCallback);
    }

    final void onPayClick() {
        String amountString = amountEdit.getText().toString();
        boolean amountEmpty = DateUtils.isEmpty(amountString);
        if (amountEmpty) {
            CommonUtils.showMessage(BaseApplication.instance, "请您输入充值金额");
            payButton.setClickable(true);
            return;
        }
        // Throws on a non-numeric amount before any request is made
        Float.parseFloat(amountString);
        totalFee = amountString;
        requestOutTradeNo();
    }

    final void startAlipayPay() {
        AlipayRunnable alipayRunnable = new AlipayRunnable(this);
        Thread alipayThread = new Thread(alipayRunnable);
        alipayThread.start();
    }

    // Builds the Alipay order info string to be signed
    public String buildOrderInfo(String subject, String body, String price) {
        String orderInfo = "partner=" + "\"" + partner + "\"";
        orderInfo += "&" + "seller_id=" + "\"" + partner + "\"";
        orderInfo += "&" + "out_trade_no=" + "\"" + outTradeNo + "\"";
        orderInfo += "&" + "subject=" + "\"" + subject + "\"";
        orderInfo += "&" + "body=" + "\"" + body + "\"";
        orderInfo += "&" + "total_fee=" + "\"" + price + "\"";
        orderInfo += "&" + "notify_url=" + "\"" + notifyUrl + "\"";
        orderInfo += "&" + "service=\"mobile.securitypay.pay\"";
        orderInfo += "&" + "payment_type=\"1\"";
        orderInfo += "&" + "_input_charset=\"utf-8\"";
        orderInfo += "&" + "it_b_pay=\"30m\"";
        orderInfo += "&" + "return_url=\"m.alipay.com\"";
        return orderInfo;
    }

    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    Handler handler = new RechargeHandler(this);

    @Override
    protected void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_recharge);

        ImageView moreView = (ImageView) findViewById(R.id.btn_more);
        moreView.setImageResource(R.mipmap.i_help);
        moreView.setOnClickListener(new HelpClickListener(this));

        amountEdit = (EditText) findViewById(R.id.et_sums);
        payButton = (TextView) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new PayButtonClickListener(this));
    }

    @Override
    protected void initData() {
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            this.finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        initView();
        initData();
    }

    public void onBack(View view) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
