/*
 * Tops up the user's balance through Alipay with the amount typed in. A pay tap disables the
 * button and checks the text, then starts a chain where each callback sends the next request:
 * getOutTradeNo fills the trade fields, createOutTrade registers the trade, getAliRSASign signs
 * the text from buildOrderInfo, and AlipayRunnable calls PayTask on a new thread. RechargeHandler
 * receives the result on the main thread and, on success, opens RechargeDetailActivity with
 * tradeNo and sum. The requests use BaseApplication.instance as their context instead of the
 * activity.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;

import java.util.Date;
import java.util.Map;

public class RechargeActivity extends BaseActivity {
    private EditText amountEdit;
    TextView payButton;
    String outTradeNo;

    String notifyUrl;
    String partner;
    String notes;
    String body;
    /**
     * The amount exactly as typed, such as "50" or "50.5", used unchanged in createOutTrade, in
     * the signed text and on the detail screen.
     */
    String totalFee;
    String remark;
    /**
     * Set equal to partner by RechargeTradeNoCallback; submitPayment and buildOrderInfo send
     * partner itself as seller_id.
     */
    String sellerId;
    String subject = "优橙用户充值";
    String unit = "元";
    /** 待签名、签名后交给支付宝的订单信息 */
    String payInfo;

    /**
     * Sends the unsigned text, and RsaSignCallback appends the returned sign.
     */
    private void requestAlipaySign(String content) {
        RsaSignCallback callback = new RsaSignCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("content", content);

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.instance, callback);
        HttpClientUtil.asyncPost(BaseApplication.instance, "https://server.example:8090/media/chargecenter/getAliRSASign", params, responseHandler);
    }

    /**
     * First step: sends os 2 and the current time in milliseconds, and RechargeTradeNoCallback
     * stores the reply and carries on.
     */
    private void requestOutTradeNo() {
        RechargeTradeNoCallback callback = new RechargeTradeNoCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("os", 2);
        params.put("timestamp", new Date().getTime());

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.instance, callback);
        HttpClientUtil.asyncPost(BaseApplication.instance, "https://server.example:8090/media/chargecenter/getOutTradeNo", params, responseHandler);
    }

    /**
     * Sends the fields stored by RechargeTradeNoCallback together with totalFee; unlike the order
     * payment screen, it sends no orderId or checkCode.
     */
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

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.instance, callback);
        HttpClientUtil.asyncPost(BaseApplication.instance, "https://server.example:8090/media/chargecenter/createOutTrade", params, responseHandler);
    }

    final void onPayClick() {
        String amountString = amountEdit.getText().toString();
        boolean amountEmpty = DateUtils.isEmpty(amountString);
        // An empty amount makes the button clickable again and stops here, since
        // PayButtonClickListener disabled it before this call.
        if (amountEmpty) {
            CommonUtils.showMessage(BaseApplication.instance, "请您输入充值金额");
            payButton.setClickable(true);
            return;
        }
        // Throws on a non-numeric amount before any request is made
        Float.parseFloat(amountString);
        // totalFee is set only after the parse succeeds, so a non-numeric amount never reaches it.
        totalFee = amountString;
        requestOutTradeNo();
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs off the main thread.
     */
    final void startAlipayPay() {
        AlipayRunnable alipayRunnable = new AlipayRunnable(this);
        Thread alipayThread = new Thread(alipayRunnable);
        alipayThread.start();
    }

    // Builds the Alipay order info string to be signed
    public String buildOrderInfo(String subject, String body, String price) {
        // Same layout as the order payment text, with quoted values joined by &; with totalFee
        // "50" it holds total_fee="50".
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

    /**
     * Created on the main thread during construction, so the message AlipayRunnable sends is
     * handled there.
     */
    Handler handler = new RechargeHandler(this);

    @Override
    protected void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_recharge);

        ImageView moreView = (ImageView) findViewById(R.id.btn_more);
        moreView.setImageResource(R.mipmap.i_help);
        // The help icon opens HelpNoticeActivity with the notice key set in HelpClickListener.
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
        // Back reports RESULT_CANCELED with an empty intent before finishing, as onBack does.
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

    static class PayButtonClickListener implements View.OnClickListener {
        private final RechargeActivity activity;

        PayButtonClickListener(RechargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Disabled first so that further taps start no second chain; onPayClick, a failing
            // step or RechargeHandler makes it clickable again.
            v.setClickable(false);
            activity.onPayClick();
        }
    }

    /** 充值说明 */
    static class HelpClickListener implements View.OnClickListener {
        private final RechargeActivity activity;

        HelpClickListener(RechargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.startActivity(new Intent(activity, HelpNoticeActivity.class).putExtra("notice", "rachange"));
        }
    }

    /** 充值的各步请求：失败时提示并可再次点击充值 */
    abstract static class StepCallback extends PayStepCallback {
        final RechargeActivity activity;

        StepCallback(RechargeActivity activity) {
            // payButton must already exist here; every step is created from a tap after initView.
            super(activity, activity.payButton);
            this.activity = activity;
        }
    }

    /** 取到交易号后提交订单 */
    static class RechargeTradeNoCallback extends StepCallback {
        RechargeTradeNoCallback(RechargeActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // submitPayment and later buildOrderInfo read these fields, so they must be stored
            // before submitPayment is called.
            activity.outTradeNo = CommonUtils.getString(result, "out_trade_no");
            activity.partner = CommonUtils.getString(result, "partner");
            activity.sellerId = activity.partner;
            activity.notifyUrl = CommonUtils.getString(result, "notify_url");
            activity.body = CommonUtils.getString(result, "body");
            activity.submitPayment();
        }
    }

    /** 订单提交后请服务端签名 */
    static class SubmitCallback extends StepCallback {
        SubmitCallback(RechargeActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // The reply is not read; the text is built from the stored fields and totalFee.
            activity.payInfo = activity.buildOrderInfo(activity.subject, activity.body, activity.totalFee);
            activity.requestAlipaySign(activity.payInfo);
        }
    }

    /** 签名后调起支付宝 */
    static class RsaSignCallback extends StepCallback {
        RsaSignCallback(RechargeActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // payInfo must still equal the text that was signed.
            activity.payInfo += "&sign=\"" + CommonUtils.getString(result, "sign") + "\"&" + activity.getSignType();
            activity.startAlipayPay();
        }
    }

    /** 在子线程里调用支付宝，结果交给handler */
    static class AlipayRunnable implements Runnable {
        private final RechargeActivity activity;

        AlipayRunnable(RechargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            String result = new PayTask(activity).pay(activity.payInfo);
            // The message, with what set to 1, carries the Alipay result text.
            activity.handler.sendMessage(activity.handler.obtainMessage(1, result));
        }
    }

    /** 支付宝的结果：成功时查看充值详情 */
    static class RechargeHandler extends Handler {
        private final RechargeActivity activity;

        RechargeHandler(RechargeActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Success only when the text contains resultStatus={9000}; a null result becomes
            // "null" and counts as a failure, after which the button is clickable again for a
            // retry.
            if (String.valueOf(msg.obj).contains("resultStatus={9000}")) {
                activity.startActivity(new Intent(activity, RechargeDetailActivity.class)
                        .putExtra("tradeNo", activity.outTradeNo).putExtra("sum", activity.totalFee));
                activity.finish();
            } else {
                CommonUtils.showToast(activity, "充值未完成");
                activity.payButton.setClickable(true);
            }
        }
    }
}
