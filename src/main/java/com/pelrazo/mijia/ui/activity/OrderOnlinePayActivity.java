package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.net.http.ApiCallback;
import com.pelrazo.mijia.net.http.HttpClient;
import com.pelrazo.mijia.componments.SecurityPasswordPopup;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Date;

public class OrderOnlinePayActivity extends BaseActivity {
    CheckBox walletCheckBox;
    CheckBox alipayCheckBox;
    TextView payButton;
    private SecurityPasswordPopup payPopup;
    int position;
    private String orderId;
    private String checkCode;
    float amount;
    float fee;

    InputMethodManager inputMethodManager;

    String notifyUrl;
    String partner;
    String subject;
    String remark;
    String memo;
    String note;

    String outTradeNo;

    String body;
    private String salerId;

    String balanceFormat = "当前优橙账户余额 ¥%s";

    private final String walletPayType = "lingqian";
    private final String alipayPayType = "alipay";

    String password = "";
    String unit = "元";

    boolean payPasswordSet = false;

    Handler mainHandler = new Handler();

    private void payOrder(String password) {
        PayCallback callback = new PayCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("orderId", this.orderId);
        params.put("payType", walletPayType);
        params.put("zhifuPwd", password);
        params.put("checkCode", checkCode);

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/order/payOrder", params, apiCallback);
    }

    private void requestAlipaySign(String content) {
        SignCallback callback = new SignCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("content", content);

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/chargecenter/getAliRSASign", params, apiCallback);
    }

    final void loadAccountInfo() {
        AccountCallback callback = new AccountCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/chargecenter/getUserAccountInfo", params, apiCallback);
    }

    final void checkPayPassword() {
        PayPwdCallback callback = new PayPwdCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/chargecenter/checkUserHavePayPwd", params, apiCallback);
    }

    private void showKeyboardLater() {
        PopupRunnable popupRunnable = new PopupRunnable(this);
        mainHandler.postDelayed(popupRunnable, 0);
    }

    final void requestOutTradeNo() {
        TradeNoCallback callback = new TradeNoCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("os", 2);
        params.put("timestamp", new Date().getTime());

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/chargecenter/getOutTradeNo", params, apiCallback);
    }

    final void createOutTrade() {
        CreateTradeCallback callback = new CreateTradeCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("partner", partner);
        params.put("seller_id", partner);
        params.put("out_trade_no", outTradeNo);
        params.put("subject", subject);
        params.put("body", body);
        params.put("total_fee", amount);
        params.put("notify_url", notifyUrl);
        params.put("it_b_pay", "30m");
        params.put("return_url", "m.alipay.com");
        params.put("service", "mobile.securitypay.pay");
        params.put("payment_type", "1");
        params.put("_input_charset", "utf-8");
        params.put("trade_type", "add_lingqian");
        params.put("orderId", orderId);
        params.put("checkCode", checkCode);

        ApiCallback apiCallback = new ApiCallback(this, callback);
        HttpClient.request(this, "http://server.example:8090/media/chargecenter/createOutTrade", params, apiCallback);
    }

    final void startPayThread() {
        PayRunnable payRunnable = new PayRunnable(this);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    final void noticePriceChange() {
        PriceCallback priceCallback = new PriceCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("orderId", orderId);
        params.put("salerId", salerId);

        ApiCallback apiCallback = new ApiCallback(this, priceCallback);
        HttpClient.request(this, "http://server.example:8090/media/order/noticeToChangeOrderPrice", params, apiCallback);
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            payPasswordSet = true;
        }
    }

    @Override
    protected void initView() {
        walletCheckBox = (CheckBox) findViewById(R.id.cb_qb);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_zfb);

        walletCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        alipayCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        payButton = (TextView) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new PayClickListener(this));

        findViewById(R.id.btn_pay1).setOnClickListener(new OtherPayClickListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_order_online_pay);
        Runnable accountRunnable = new AccountRunnable(this);
        Thread accountThread = new Thread(accountRunnable);
        accountThread.start();

        TextView sumsView = (TextView) findViewById(R.id.et_sums);
        sumsView.setText("¥" + amount);

        TextView subTextView = (TextView) findViewById(R.id.et_sums1);
        subTextView.setText("¥" + amount);
    }

    public void showPayPopup() {
        if (!payPasswordSet) {
            Intent intent = new Intent(this, AssetsPasswordInitActivity.class);
            startActivityForResult(intent, 1);
        } else {
            payPopup = new SecurityPasswordPopup(this, inputMethodManager, new PopupCallback(this));
            payPopup.showAtLocation(findViewById(R.id.lay_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showKeyboardLater();
        }
    }

    @Override
    protected void onDestroy() {
        CommonUtils.release();
        super.onDestroy();
    }

    Handler callbackHandler = new ResultHandler(this);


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
        setContentView(R.layout.activity_order_online_pay);

        orderId = getIntent().getStringExtra("orderId");
        checkCode = getIntent().getStringExtra("checkCode");
        amount = getIntent().getFloatExtra("amount", 0f);
        subject = getIntent().getStringExtra("goodsName");
        salerId = getIntent().getStringExtra("salerId");
        position = getIntent().getIntExtra("position", 0);

        initView();
        initData();
    }

    public void onBack(View view) {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

}
