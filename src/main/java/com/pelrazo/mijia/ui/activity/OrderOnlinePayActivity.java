/*
 * Takes payment for an order created elsewhere, either from the wallet balance after a payment
 * password or through Alipay, and reports the chosen pay type back to the caller. onCreate reads
 * the order extras, then initData starts a thread that loads the balance and whether a payment
 * password exists. The wallet path goes popup, password, payOrder, PayCallback. The Alipay path
 * chains requestOutTradeNo, createOutTrade, requestAlipaySign and startPayThread, each started
 * from the previous callback's next, and each step fills fields the next step reads, so their
 * order cannot change. ResultHandler brings the Alipay result back to the main thread.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.componments.SecurityPasswordPopup;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Date;
import java.util.Map;

public class OrderOnlinePayActivity extends BaseActivity {
    CheckBox walletCheckBox;
    CheckBox alipayCheckBox;
    /**
     * Handed to every StepCallback through the PayStepCallback constructor, and made clickable
     * again by ResultHandler when Alipay does not succeed.
     */
    TextView payButton;
    /**
     * A new popup is created on each showPayPopup call, and PopupRunnable reads this field, so it
     * must be assigned before showKeyboardLater posts.
     */
    private SecurityPasswordPopup payPopup;
    int position;
    private String orderId;
    private String checkCode;
    /**
     * Order total from the intent extra; it is shown with a plain ¥ prefix, so 12.5f shows as
     * ¥12.5 and 10f as ¥10.0. It is sent as a number to createOutTrade and as String.valueOf text
     * in the signed order info.
     */
    float amount;
    float fee;

    InputMethodManager inputMethodManager;

    /**
     * notifyUrl, partner, outTradeNo and body stay null until TradeNoCallback fills them from the
     * server reply; createOutTrade and buildOrderInfo read them afterwards.
     */
    String notifyUrl;
    String partner;
    String subject;
    String remark;
    String memo;
    String note;

    String outTradeNo;

    String body;
    /** 签名后交给支付宝的订单信息 */
    String payInfo;
    private String salerId;

    /**
     * Filled with the balance text by AccountCallback; a missing balance prints as null.
     */
    String balanceFormat = "当前优橙账户余额 ¥%s";

    /**
     * Sent as payType by payOrder and handed back to the caller by paid; alipayPayType is handed
     * back after an Alipay success instead.
     */
    private final String walletPayType = "lingqian";
    private final String alipayPayType = "alipay";

    String password = "";
    String unit = "元";

    /**
     * False until PayPwdCallback reports a password or the password setup screen returns
     * RESULT_OK; it decides whether showPayPopup opens the popup or the setup screen.
     */
    boolean payPasswordSet = false;

    /**
     * Created during construction on the main thread, so runnables posted to it run there;
     * AccountCallback and showKeyboardLater rely on this.
     */
    Handler mainHandler = new Handler();

    /**
     * Wallet payment: sends the session, order id, checkCode and the typed password, and
     * PayCallback then closes the screen with walletPayType.
     */
    private void payOrder(String password) {
        PayCallback callback = new PayCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("orderId", this.orderId);
        params.put("payType", walletPayType);
        params.put("zhifuPwd", password);
        params.put("checkCode", checkCode);

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/order/payOrder", params, responseHandler);
    }

    /**
     * Asks the server to sign the text built by buildOrderInfo; SignCallback appends the returned
     * sign and starts Alipay.
     */
    private void requestAlipaySign(String content) {
        SignCallback callback = new SignCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("content", content);

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/getAliRSASign", params, responseHandler);
    }

    /**
     * Called from AccountRunnable's thread, which is why AccountCallback posts its text update to
     * mainHandler.
     */
    final void loadAccountInfo() {
        AccountCallback callback = new AccountCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/getUserAccountInfo", params, responseHandler);
    }

    /**
     * The reply only sets payPasswordSet, so a pay tap before it arrives sees false and opens the
     * password setup screen.
     */
    final void checkPayPassword() {
        PayPwdCallback callback = new PayPwdCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/checkUserHavePayPwd", params, responseHandler);
    }

    /**
     * postDelayed with a delay of 0 queues the keyboard call behind the current main-thread work,
     * so it runs after showAtLocation has returned.
     */
    private void showKeyboardLater() {
        PopupRunnable popupRunnable = new PopupRunnable(this);
        mainHandler.postDelayed(popupRunnable, 0);
    }

    /**
     * First Alipay step: sends os 2 and the current time in milliseconds, and TradeNoCallback
     * carries the chain on.
     */
    final void requestOutTradeNo() {
        TradeNoCallback callback = new TradeNoCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("os", 2);
        params.put("timestamp", new Date().getTime());

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/getOutTradeNo", params, responseHandler);
    }

    /**
     * Registers the trade on the server with the same Alipay fields later placed in the signed
     * text, plus orderId, checkCode and trade_type; seller_id repeats partner.
     */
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

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/createOutTrade", params, responseHandler);
    }

    /**
     * PayTask.pay blocks until Alipay returns, so it runs on a new thread rather than the main
     * thread.
     */
    final void startPayThread() {
        PayRunnable payRunnable = new PayRunnable(this);
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * Sends the order and seller ids; PriceCallback only shows a toast, and the screen stays open.
     */
    final void noticePriceChange() {
        PriceCallback priceCallback = new PriceCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("orderId", orderId);
        params.put("salerId", salerId);

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, priceCallback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/order/noticeToChangeOrderPrice", params, responseHandler);
    }

    // Builds the Alipay order info string to be signed
    public String buildOrderInfo(String subject, String body, String price) {
        // Each value is wrapped in double quotes and the pairs are joined with &; with partner p1
        // and price 9.9 the text starts partner="p1"&seller_id="p1" and holds total_fee="9.9".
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

    /**
     * Appended after the sign by SignCallback, giving a tail of &sign="..."&sign_type="RSA".
     */
    public String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the password setup screen opened by showPayPopup; on RESULT_OK only
        // the flag is set and the popup is not opened, so the user taps pay again.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            payPasswordSet = true;
        }
    }

    @Override
    protected void initView() {
        walletCheckBox = (CheckBox) findViewById(R.id.cb_qb);
        alipayCheckBox = (CheckBox) findViewById(R.id.cb_zfb);

        // Both boxes get the same listener type, which unchecks the other box whenever one is
        // checked.
        walletCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        alipayCheckBox.setOnCheckedChangeListener(new CheckedChangeListener(this));

        payButton = (TextView) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(new PayClickListener(this));

        // The second button asks the seller to change the price instead of paying.
        findViewById(R.id.btn_pay1).setOnClickListener(new OtherPayClickListener(this));
        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    protected void initData() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_order_online_pay);
        // The account queries start on a new thread while the amount text below is set right away.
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
            // PopupCallback receives the typed password, and the keyboard request is queued only
            // after the popup is shown.
            payPopup = new SecurityPasswordPopup(this, inputMethodManager, new PopupCallback(this));
            payPopup.showAtLocation((View) findViewById(R.id.lay_parent), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            showKeyboardLater();
        }
    }

    @Override
    protected void onDestroy() {
        CommonUtils.release();
        super.onDestroy();
    }

    /**
     * Created on the main thread during construction, so the message PayRunnable sends is handled
     * there.
     */
    Handler callbackHandler = new ResultHandler(this);


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back reports RESULT_CANCELED with an empty intent, as onBack does, so the caller does
        // not treat the order as paid.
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

        // Extras are read before initView and initData because initData shows amount; a missing
        // amount gives 0f and shows ¥0.0, and missing strings stay null.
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

    /** 付款成功：把支付方式交给下单页 */
    final void paid(String payType) {
        // The caller reads payType from this intent; both payment paths end here.
        setResult(RESULT_OK, new Intent().putExtra("payType", payType));
        finish();
    }

    /** 余额和支付密码在子线程里查询 */
    static class AccountRunnable implements Runnable {
        private final OrderOnlinePayActivity activity;

        AccountRunnable(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.loadAccountInfo();
            activity.checkPayPassword();
        }
    }

    /** 钱包和支付宝只能选一个 */
    static class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private final OrderOnlinePayActivity activity;

        CheckedChangeListener(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Only a check acts: unchecking the other box calls this again with false, which does
            // nothing, so there is no loop, and both boxes may end up unchecked.
            if (isChecked) {
                CheckBox other = buttonView == activity.walletCheckBox ? activity.alipayCheckBox : activity.walletCheckBox;
                other.setChecked(false);
            }
        }
    }

    /** 用钱包付款要输支付密码，用支付宝先取交易号 */
    static class PayClickListener implements View.OnClickListener {
        private final OrderOnlinePayActivity activity;

        PayClickListener(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // The wallet path leaves the button clickable, while the Alipay path disables it until
            // ResultHandler or a failing step turns it back on.
            if (activity.walletCheckBox.isChecked()) {
                activity.showPayPopup();
            } else if (activity.alipayCheckBox.isChecked()) {
                v.setClickable(false);
                activity.requestOutTradeNo();
            } else {
                CommonUtils.showToast(activity, "请选择支付方式");
            }
        }
    }

    /** 请卖家改价 */
    static class OtherPayClickListener implements View.OnClickListener {
        private final OrderOnlinePayActivity activity;

        OtherPayClickListener(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.noticePriceChange();
        }
    }

    static class PopupRunnable implements Runnable {
        private final OrderOnlinePayActivity activity;

        PopupRunnable(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Reads payPopup when it runs, which showPayPopup has already set before posting.
            activity.payPopup.showKeyboard();
        }
    }

    /** 输完支付密码后用钱包付款 */
    static class PopupCallback implements SecurityPasswordPopup.PasswordCallback {
        private final OrderOnlinePayActivity activity;

        PopupCallback(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onPassword(String password) {
            // The password is kept in the activity field as well as passed to payOrder.
            activity.password = password;
            activity.payOrder(password);
        }

        /**
         * Cancelling sends no request and leaves the pay button as it was.
         */
        @Override
        public void onCancel() {
        }
    }

    /** 付款的各步请求：失败时提示并可再次付款 */
    abstract static class StepCallback extends PayStepCallback {
        final OrderOnlinePayActivity activity;

        StepCallback(OrderOnlinePayActivity activity) {
            // payButton must already exist here; every step is created after initView has run.
            super(activity, activity.payButton);
            this.activity = activity;
        }
    }

    /** 余额显示在钱包一项上 */
    static class AccountCallback extends StepCallback implements Runnable {
        private String balance;

        AccountCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // Stores the balance in a field and posts this object, so run sets the checkbox text
            // on the main thread; a balance of 8.00 shows in the wallet text as ¥8.00.
            balance = CommonUtils.getString(result, "balance");
            activity.mainHandler.post(this);
        }

        @Override
        public void run() {
            activity.walletCheckBox.setText(String.format(activity.balanceFormat, balance));
        }
    }

    static class PayPwdCallback extends StepCallback {
        PayPwdCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // Only the exact string "1" counts; a missing key or a non-string value leaves
            // payPasswordSet false.
            activity.payPasswordSet = "1".equals(result.get("hava_pwd"));
        }
    }

    /** 钱包付款成功 */
    static class PayCallback extends StepCallback {
        PayCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // The reply content is not read; reaching next is enough to report walletPayType.
            activity.paid(activity.walletPayType);
        }
    }

    /** 取到交易号后提交交易 */
    static class TradeNoCallback extends StepCallback {
        TradeNoCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // These four fields must be stored before createOutTrade, which sends them, and
            // buildOrderInfo, which reads them later.
            activity.outTradeNo = CommonUtils.getString(result, "out_trade_no");
            activity.partner = CommonUtils.getString(result, "partner");
            activity.notifyUrl = CommonUtils.getString(result, "notify_url");
            activity.body = CommonUtils.getString(result, "body");
            activity.createOutTrade();
        }
    }

    /** 交易提交后请服务端签名 */
    static class CreateTradeCallback extends StepCallback {
        CreateTradeCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // The reply is not read; the text uses String.valueOf(amount), so an amount of 25f
            // becomes total_fee="25.0".
            activity.payInfo = activity.buildOrderInfo(activity.subject, activity.body, String.valueOf(activity.amount));
            activity.requestAlipaySign(activity.payInfo);
        }
    }

    /** 签名后调起支付宝 */
    static class SignCallback extends StepCallback {
        SignCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            // Appends the sign and sign type to the unsigned text, so payInfo must still hold
            // exactly what was sent for signing.
            activity.payInfo += "&sign=\"" + CommonUtils.getString(result, "sign") + "\"&" + activity.getSignType();
            activity.startPayThread();
        }
    }

    static class PriceCallback extends StepCallback {
        PriceCallback(OrderOnlinePayActivity activity) {
            super(activity);
        }

        @Override
        void next(Map result) {
            CommonUtils.showToast(activity, "已通知卖家改价");
        }
    }

    /** 在子线程里调用支付宝，结果交给handler */
    static class PayRunnable implements Runnable {
        private final OrderOnlinePayActivity activity;

        PayRunnable(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Blocks on this background thread; the result text goes to callbackHandler as a
            // message with what set to 1.
            String result = new PayTask(activity).pay(activity.payInfo);
            activity.callbackHandler.sendMessage(activity.callbackHandler.obtainMessage(1, result));
        }
    }

    static class ResultHandler extends Handler {
        private final OrderOnlinePayActivity activity;

        ResultHandler(OrderOnlinePayActivity activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            // Success means only a result text containing resultStatus={9000}; anything else,
            // including a null result that becomes "null", shows a toast and makes payButton
            // clickable for a retry. msg.what is not checked.
            if (String.valueOf(msg.obj).contains("resultStatus={9000}")) {
                activity.paid(activity.alipayPayType);
            } else {
                CommonUtils.showToast(activity, "支付未完成");
                activity.payButton.setClickable(true);
            }
        }
    }
}
