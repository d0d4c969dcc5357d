/*
 * Shows the goods passed in the intent, lets the buyer change the quantity and leave a note, and
 * creates the order on the server. On success CreateOrderCallback stores orderId and opens
 * OrderOnlinePayActivity with request code 1; a RESULT_OK from it opens OrderPayDetailActivity
 * with request code 2, and when that returns this screen finishes. unitPrice, count and
 * totalAmount are updated together, so the total shown and sent equals unitPrice times count.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.model.Goods;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.squareup.picasso.Picasso;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.utils.CommonUtils;
import java.util.Map;

public class OrderacknowledgementActivity extends BaseActivity {
    ImageView goodsImage;
    TextView resultView;
    TextView goodsCountView;
    EditText messageEdit;

    /**
     * Zero until initData copies the goods price; with no goods it stays zero.
     */
    float unitPrice;

    /**
     * 确认数量/总价
     **/
    String resultFormat;
    Goods goods;
    String orderId;

    /**
     * Appended to the first image link before it is loaded.
     */
    private final String imageSuffix = "?imageView2/2/w/70/h/70";
    /**
     * Never below 1, because the minus button clamps it.
     */
    int count = 1;
    /**
     * Always unitPrice * count, recomputed in initData and on each quantity tap; for example 2.5 ×
     * 4 gives 10.0.
     */
    float totalAmount = 0f;
    String memo = "";

    /**
     * Sends the current count, unit price and total, the buyer note from the edit text, and fixed
     * channel, outlet and discount values; CreateOrderCallback handles the reply.
     */
    final void createOrder() {
        CreateOrderCallback callback = new CreateOrderCallback(this);

        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        params.put("salerId", goods.getSalerId());
        params.put("itemId", goods.getItemId());
        params.put("count", count);
        params.put("price", unitPrice);
        params.put("amount", totalAmount);
        params.put("channel", "android");
        params.put("outletsId", "");
        params.put("outlets_discount", "0");
        params.put("other_discount", "0");
        params.put("buyerMemo", messageEdit.getText().toString());

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, callback);
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/order/createOrder", params, responseHandler);
    }

    @Override
    protected void initView() {
        Resources resources = getResources();
        // Loaded before initData, which formats it with count and then totalAmount, so its
        // placeholders must take those two values in that order.
        resultFormat = resources.getString(R.string.order_goods_result);

        goodsImage = (ImageView) findViewById(R.id.img);
        goodsCountView = (TextView) findViewById(R.id.tv_goodscount);
        goodsCountView.setText("" + count);

        resultView = (TextView) findViewById(R.id.tv_result);
        messageEdit = (EditText) findViewById(R.id.et_message);

        // One listener class serves four views and tells them apart by id.
        findViewById(R.id.tv_commit).setOnClickListener(new ClickListener(this));
        findViewById(R.id.iv0).setOnClickListener(new ClickListener(this));
        findViewById(R.id.iv1).setOnClickListener(new ClickListener(this));
        findViewById(R.id.tv_agreement).setOnClickListener(new ClickListener(this));
    }

    @Override
    protected void initData() {
        TextView titleTextView = (TextView) findViewById(R.id.tv_title);
        titleTextView.setText(R.string.title_activity_orderacknowledgement);

        // Without goods the name, price, image and total are left unset.
        if (goods != null) {
            String[] imageLinks = goods.getImages();
            // Only the first image is shown; a null or empty array leaves the image view as the
            // layout set it.
            if (imageLinks != null && imageLinks.length > 0) {
                String firstLink = imageLinks[0];
                Picasso.with(this)
                        .load(firstLink + imageSuffix)
                        .placeholder(R.mipmap.new_head)
                        .into(goodsImage);
            }

            unitPrice = goods.getPrice();

            TextView nameView = (TextView) findViewById(R.id.tv_name);
            nameView.setText(goods.getName());

            TextView priceView = (TextView) findViewById(R.id.tv_price);
            priceView.setText("¥" + unitPrice);

            TextView shopTypeView = (TextView) findViewById(R.id.tv_shop_type);
            shopTypeView.setText(goods.getShopType());

            totalAmount = unitPrice * count;
            resultView.setText(Html.fromHtml(String.format(resultFormat, count, totalAmount)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the payment screen, and only RESULT_OK goes on: its payType extra plus
        // orderId, name and totalAmount go to the detail screen. Request 2 finishes this screen
        // whatever the result.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                Intent intent = new Intent(this, OrderPayDetailActivity.class);
                intent.putExtra("payType", data.getStringExtra("payType"));
                intent.putExtra("orderId", orderId);
                intent.putExtra("name", goods.getName());
                intent.putExtra("amount", totalAmount);
                startActivityForResult(intent, 2);
            }
        } else if (requestCode == 2) {
            AppManager.getInstance().finishActivity(this);
        }
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_orderacknowledgement);
        // goods must be read before initView and initData, since initData reads it.
        goods = (Goods) getIntent().getSerializableExtra("goods");
        initView();
        initData();
    }

    /** 下单后去支付 */
    static class CreateOrderCallback extends Loadhandler {
        private final OrderacknowledgementActivity activity;

        CreateOrderCallback(OrderacknowledgementActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            Map result = (Map) data;
            // Only a result equal to the string "0" counts as success; anything else shows a toast
            // and opens no payment screen.
            if (!"0".equals(result.get("result"))) {
                CommonUtils.showToast(activity, "下单失败");
                return;
            }
            // orderId is kept on the activity because onActivityResult passes it on later;
            // checkCode goes only to the payment screen.
            activity.orderId = CommonUtils.getString(result, "orderId");
            Intent intent = new Intent(activity, OrderOnlinePayActivity.class);
            intent.putExtra("orderId", activity.orderId);
            intent.putExtra("checkCode", CommonUtils.getString(result, "checkCode"));
            intent.putExtra("amount", activity.totalAmount);
            intent.putExtra("goodsName", activity.goods.getName());
            intent.putExtra("salerId", activity.goods.getSalerId());
            activity.startActivityForResult(intent, 1);
        }

        @Override
        public void onFailure(String error, String message) {
            CommonUtils.showToast(activity, message);
        }
    }

    /** 数量加减、提交订单、查看协议 */
    static class ClickListener implements View.OnClickListener {
        private final OrderacknowledgementActivity activity;

        ClickListener(OrderacknowledgementActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // tv_commit and tv_agreement return early, so the count and total are refreshed only
            // after the minus and plus taps; count 1 with minus stays 1, and then plus gives 2.
            switch (v.getId()) {
                case R.id.tv_commit:
                    activity.createOrder();
                    return;
                case R.id.tv_agreement:
                    activity.startActivity(new Intent(activity, AgreementActivity.class));
                    return;
                case R.id.iv0:
                    activity.count = Math.max(1, activity.count - 1);
                    break;
                case R.id.iv1:
                    activity.count++;
                    break;
            }
            activity.goodsCountView.setText("" + activity.count);
            activity.totalAmount = activity.unitPrice * activity.count;
            activity.resultView.setText(Html.fromHtml(String.format(activity.resultFormat, activity.count,
                    activity.totalAmount)));
        }
    }
}
