/*
 * Lets the user request a refund for the first item of an order passed in the launching Intent.
 * onCreate reads the "order" extra and takes its first item. initViews binds the thumbnail, reason
 * field and commit button, and initData fills the labels from that order and item. Committing
 * posts the reason with the session credentials and the order and item ids. A successful reply
 * returns RESULT_OK to the caller and closes the screen, while the back button and back key return
 * RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpCallback;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStatus;
import com.pelrazo.mijia.model.Order;
import com.pelrazo.mijia.model.OrderItem;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.squareup.picasso.Picasso;

import org.apache.http.Header;

public class ApplyRefundActivity extends BaseActivity {

    private Order order;
    private OrderItem orderItem;
    int position;
    private ImageView imageView;
    private EditText reasonEdit;

    /**
     * Appended as a query string to the first image URL, so Picasso loads that URL plus this
     * suffix rather than the bare image URL.
     */
    private final String imageSuffix = "?imageView2/2/w/100/h/100";

    @Override
	protected void initViews() {
		imageView = (ImageView)findViewById(R.id.img);
		reasonEdit = (EditText)findViewById(R.id.et_reason);
        View commitBtn = findViewById(R.id.btn_commit);
        commitBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				submitRefund();
			}
		});
	}

	@Override
	protected void initData() {
		TextView titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(R.string.title_activity_apply_refund);
		// set date
		((TextView)findViewById(R.id.tv_date)).setText(DateUtils.formatDate(order.getCreateTime()));
		// set goods name
		((TextView) findViewById(R.id.tv_goods_name)).setText(orderItem.getGoodsName());
		// set price
		((TextView) findViewById(R.id.tv_price)).setText("¥" + orderItem.getPrice());
		// set trade count
		((TextView) findViewById(R.id.tv_tradecount)).setText("已成交 " + orderItem.getTradeCount());
		// set count
		int count = orderItem.getCount();
		((TextView) findViewById(R.id.tv_count)).setText("×" + count);
		// set result text
		String formater = (String) getResources().getString(R.string.order_goods_result);
		((TextView) findViewById(R.id.tv_result)).setText(Html.fromHtml(String.format(formater, count, order.getTotalPrice())));
		// set image
		if (orderItem.getImages().length > 0 && !TextUtils.isEmpty(orderItem.getImages()[0])) {
			Picasso.with(this)
				.load(orderItem.getImages()[0] + imageSuffix)
                .placeholder(R.mipmap.goods_fault)
                .into(imageView);
		}
	}

	public void submitRefund() {
		final String reason = reasonEdit.getText().toString();
		// An empty reason stops here, before the progress indicator is shown or any request is
		// sent.
		if (TextUtils.isEmpty(reason)) {
			CommonUtils.showToast(this, "请输入您的退款原因");
			return;
		}
        // Nothing here dismisses this progress indicator on reply; onDestroy dismisses it, which
        // covers the successful path because that path finishes the screen.
        CommonUtils.showProgress(this, R.string.error_view__commit_loading);
        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
			public void handle(int statusCode, Header[] headers, String content) {
                // Only HttpStatus.SUCCESS is acted on. Any other status leaves the screen open so
                // the user can edit and commit again.
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        setResult(RESULT_OK, new Intent());
                        AppManager.getInstance().finishActivity(ApplyRefundActivity.this);
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
		params.put("itemId", orderItem.getItemId());
		params.put("orderId", order.getOrderId());
		params.put("reason", reason);
        String url = "https://media.shop.example:8090/media/order/applyRefundOrder";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
	}

	public void onBack(View view){
		setResult(RESULT_CANCELED, new Intent());
		AppManager.getInstance().finishActivity(this);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_refund);
        // The "order" extra must be present and hold at least one item, or these two lines throw.
        // Only the first item is ever shown or refunded.
        order = (Order)getIntent().getSerializableExtra("order");
        orderItem = (OrderItem) order.getItems().get(0);
        position = getIntent().getIntExtra("position", 0);
        // initViews must run before initData, because initData loads the thumbnail into the
        // imageView field that initViews assigns.
        initViews();
        initData();
    }

	@Override
    protected void onDestroy() {
		// Dismisses the progress shown by submitRefund before the activity goes away, so it does
		// not outlive the screen.
		CommonUtils.dismissProgress();
		super.onDestroy();
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key sets RESULT_CANCELED and finishes through AppManager, then still passes the
        // event on to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(RESULT_CANCELED, new Intent());
            AppManager.getInstance().finishActivity(this);
		}
		return super.onKeyDown(keyCode, event);
	};
}
