/*
 * Shows a payment receipt. onCreate reads the pay type, order id, goods name and amount from the
 * launching Intent, then initView fills the title and detail fields. The back arrow is hidden, and
 * both the confirm button and the Back key set RESULT_OK before finishing. The extras must be read
 * before initView, because initView uses payType.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.DateUtils;

public class OrderPayDetailActivity extends BaseActivity {
    private TextView confirmButton;
    private String payType;
    private String orderId;
    private String goodsName;
    private float amount;

    @Override
    protected void initView() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_order_pay_detail);

        findViewById(R.id.iv_back).setVisibility(View.GONE);

        confirmButton = (TextView) findViewById(R.id.btn_confirm);
        confirmButton.setText("完成");
        confirmButton.setOnClickListener(new ConfirmClickListener(this));

        // payType must not be null here; any value other than "lingqian" shows the second label.
        String payTypeText = payType.equals("lingqian") ? "优橙钱包" : "支付宝";
        TextView payTypeTextView = (TextView) findViewById(R.id.tv_paytype);
        payTypeTextView.setText(payTypeText);

        TextView orderNoView = (TextView) findViewById(R.id.tv_orderno);
        orderNoView.setText(orderId);

        TextView nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(goodsName);

        TextView timeView = (TextView) findViewById(R.id.tv_time);
        // Shows the device time when this screen opens, not a time carried in the Intent.
        timeView.setText(DateUtils.formatTime(System.currentTimeMillis()));

        TextView sumView = (TextView) findViewById(R.id.tv_sum);
        // Concatenation gives the float's default text, so 12.5f shows "12.5", 10f shows "10.0",
        // and a missing extra shows "0.0".
        sumView.setText("" + amount);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_pay_detail);
        Intent intent = getIntent();
        payType = intent.getStringExtra("payType");
        orderId = intent.getStringExtra("orderId");
        goodsName = intent.getStringExtra("name");
        // Defaults to 0f when the caller sends no amount.
        amount = intent.getFloatExtra("amount", 0f);
        initView();
        initData();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == event.KEYCODE_BACK) {
            setResult(RESULT_OK, new Intent());
            this.finish();
        }
        // Runs even after finishing on Back, so the base key handling still gets the event.
        return super.onKeyDown(keyCode, event);
    }

    /** 完成：回到下单页 */
    static class ConfirmClickListener implements View.OnClickListener {
        private final OrderPayDetailActivity activity;

        ConfirmClickListener(OrderPayDetailActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Returns the same empty RESULT_OK as the Back key, so the caller cannot tell which
            // one closed the screen.
            activity.setResult(RESULT_OK, new Intent());
            activity.finish();
        }
    }
}
