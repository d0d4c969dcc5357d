/*
 * Shows the outcome of a recharge for the trade number and amount passed in by RechargeActivity.
 * onCreate reads both extras before initData, because queryTradeStatus sends tradeNo right away.
 * TradeStatusCallback writes the server reply into the status text, and both the confirm button
 * and onBack open MyAccountActivity and finish this screen.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Map;

public class RechargeDetailActivity extends BaseActivity {
    private TextView confirmButton;
    private String tradeNo;
    /**
     * Kept as the text RechargeActivity passed, such as "50", and only shown.
     */
    private String sum;

    /**
     * Uses the application context; TradeStatusCallback handles the reply.
     */
    private void queryTradeStatus() {
        TradeStatusCallback callback = new TradeStatusCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("out_trade_no", tradeNo);

        HttpResponseHandler responseHandler = new HttpResponseHandler(BaseApplication.instance, callback);
        HttpClientUtil.asyncPost(BaseApplication.instance, "https://server.example:8090/media/chargecenter/getTradeSignal", params, responseHandler);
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

    /**
     * Goes to MyAccountActivity rather than back to the previous screen, then finishes.
     */
    public void onBack(View view) {
        startActivity(new Intent(this, MyAccountActivity.class));
        finish();
    }

    /** 充值结果 */
    static class TradeStatusCallback extends Loadhandler {
        private final RechargeDetailActivity activity;

        TradeStatusCallback(RechargeDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            Map result = (Map) data;
            TextView statusView = (TextView) activity.findViewById(R.id.tv_status);
            // Only the string "0" shows success with the amount, so a sum of "50" appears as ¥50;
            // any other result shows the server's message.
            if ("0".equals(result.get("result"))) {
                statusView.setText("充值成功 ¥" + activity.sum);
            } else {
                statusView.setText(CommonUtils.getString(result, "message"));
            }
        }

        /**
         * A failed request shows its message in the same status view.
         */
        @Override
        public void onFailure(String error, String message) {
            ((TextView) activity.findViewById(R.id.tv_status)).setText(message);
        }
    }

    static class RechargeConfirmClickListener implements View.OnClickListener {
        private final RechargeDetailActivity activity;

        RechargeConfirmClickListener(RechargeDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Reuses onBack, so the confirm button also opens MyAccountActivity.
            activity.onBack(v);
        }
    }
}
