/*
 * Shows the first item of an order and lets the user cancel the whole order with a written reason.
 * onCreate reads the serialized "order" and the "position" extras and takes item 0 as orderItem
 * before initViews and loadData fill the summary views from them. The commit listener requires a
 * non-blank reason, then submitCancel shows a loading dialog and posts the order id and reason.
 * OrderRevokeCallback returns RESULT_OK with the same position on success, shows the server's
 * message otherwise, and hides the dialog in onFinish.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.model.Order;
import com.pelrazo.mijia.model.OrderItem;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.squareup.picasso.Picasso;
import com.pelrazo.mijia.common.net.Loadhandler;
import java.util.Map;

public class OrderCancleActivity extends BaseActivity {

    private ImageView imageView;
    private EditText reasonInput;
    /**
     * Appended to the first item's image URL before loading.
     */
    private final String imageSuffix = "?imageView2/2/w/100/h/100";
    private Order order;
    private OrderItem orderItem;
    /**
     * Taken from the "position" extra and handed back unchanged in the success result under the
     * same key.
     */
    int position;

    final void submitCancel() {

        // Sent untrimmed; the listener only checked that the trimmed text is non-empty.
        String reason = reasonInput.getText().toString();
        CommonUtils.showLoading(this, R.string.error_view__commit_loading);
        OrderRevokeCallback callback = new OrderRevokeCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserSession.getUserId());
        jsonObject.put("token", UserSession.getToken());
        jsonObject.put("orderId", order.getOrderId());
        jsonObject.put("reason", reason);
        HttpClientUtil.asyncPost(this, "https://host.portal.example:8090/media/order/revokeOrder", jsonObject,
                new HttpResponseHandler(this, callback));

    }


    @Override
    protected void initViews() {

        imageView = (ImageView) findViewById(R.id.img);
        reasonInput = (EditText) findViewById(R.id.et_reason);
        findViewById(R.id.btn_commit).setOnClickListener(new OrderCancelCommitListener(this));
    }

    @Override
    protected void loadData() {
        TextView title = ((TextView) this.findViewById(R.id.tv_title));
        title.setText(R.string.title_activity_order_cancle);
        ((TextView) findViewById(R.id.tv_date)).setText(DateUtils.formatDate(order.getCreateTime()));
        ((TextView) findViewById(R.id.tv_goods_name)).setText(orderItem.getGoodsName());
        ((TextView) findViewById(R.id.tv_price)).setText("¥" + orderItem.getPrice());
        ((TextView) findViewById(R.id.tv_tradecount)).setText("已成交 " + orderItem.getTradeCount());
        // Used both for the count line and as the first argument of the result template.
        int count = orderItem.getCount();
        ((TextView) findViewById(R.id.tv_count)).setText("×" + count);
        // The template is formatted with the item count and then the order's total price, and the
        // result is rendered as HTML, so its placeholders must take those two values in that
        // order.
        String strHtml = getResources().getString(R.string.order_goods_result);
        ((TextView) findViewById(R.id.tv_result)).setText(Html.fromHtml(String.format(strHtml, count, order.getTotalPrice())));
        // Loads only when there is at least one image and the first is non-empty; otherwise the
        // view keeps whatever the layout gives it.
        if (orderItem.getImages().length > 0 && !TextUtils.isEmpty(orderItem.getImages()[0])) {
            Picasso.with(this).load(orderItem.getImages()[0]+imageSuffix).placeholder(R.mipmap.goods_fault).into(imageView);
        }
    }

    public void onBack(View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_cancle);
        order = (Order) getIntent().getSerializableExtra("order");
        // Needs the "order" extra with at least one item; only item 0 is shown, while the total
        // price comes from the whole order.
        orderItem = (OrderItem) order.getItems().get(0);
        // Defaults to 0 when no position extra is given.
        position = getIntent().getIntExtra("position",0);
        initViews();
        loadData();
    }

    @Override
    protected void onDestroy() {
        // Hides a loading dialog still up if the screen closes before the request finishes.
        CommonUtils.dismissLoading();
        super.onDestroy();
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            AppManager.getInstance().finishActivity(this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 填写原因后取消 */
    static class OrderCancelCommitListener implements View.OnClickListener {
        private final OrderCancleActivity activity;

        OrderCancelCommitListener(OrderCancleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // A whitespace-only reason is rejected with a toast and no request is sent.
            if (TextUtils.isEmpty(activity.reasonInput.getText().toString().trim())) {
                CommonUtils.showToast(activity, "请输入您的取消原因");
            } else {
                activity.submitCancel();
            }
        }
    }

    static class OrderRevokeCallback extends Loadhandler {
        private final OrderCancleActivity activity;

        OrderRevokeCallback(OrderCancleActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            Map result = (Map) data;
            // Success needs "result" to equal the string "0"; otherwise the server's "message" is
            // toasted and the screen stays open.
            if ("0".equals(result.get("result"))) {
                CommonUtils.showToast(activity, "订单已取消");
                // The position goes back with RESULT_OK before finish, so the caller receives
                // both.
                activity.setResult(RESULT_OK, new Intent().putExtra("position", activity.position));
                activity.finish();
            } else {
                CommonUtils.showToast(activity, CommonUtils.getString(result, "message"));
            }
        }

        @Override
        public void onFailure(String error, String message) {
            CommonUtils.showToast(activity, message);
        }

        @Override
        public void onFinish() {
            // Hides the loading dialog opened in submitCancel.
            CommonUtils.dismissLoading();
        }
    }
}
