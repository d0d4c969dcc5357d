/*
 * Lets the user rate the first item of an order with one to five stars, add text and choose
 * whether to be anonymous, then posts the review. onCreate takes the serialized "order" extra and
 * its first item, gives the five stars touch listeners that record the score, and fills in the
 * item name and thumbnail. Submitting sends the score, text and anonymity flag with the session
 * credentials. A successful reply returns RESULT_OK and closes the screen; the back button or the
 * back key returns RESULT_CANCELED.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.ApiResult;
import com.pelrazo.mijia.common.net.HttpStringCallback;
import com.pelrazo.mijia.model.Order;
import com.pelrazo.mijia.model.OrderItem;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表评论页面
 */
public class GoodsEvaluationActivity extends BaseActivity {
    private Order order;
    private OrderItem orderItem;
    int position;
    /**
     * Starts true and changes only when the checkbox listener fires, so the checkbox's initial
     * state in the layout is never read here.
     */
    boolean anonymous = true;

    private EditText reasonEdit;
    private ImageView goodsImage;
    private final String thumbSuffix = "?imageView2/2/w/100/h/100";

    private ImageView star1, star2, star3, star4, star5;
    /**
     * Holds the five stars in order. A star's index plus one is its score, so the order of the
     * adds defines the ratings.
     */
    List starViews = new ArrayList();

    /**
     * Stays 0 until a star is touched, and that 0 is posted as is.
     */
    int starScore = 0;

    /**
     * 发表评论提交任务
     */
    final void submitEvaluation () {
        // The text is sent exactly as typed. An empty text with a score of 0 is posted the same
        // way as a filled-in review.
        String reason = reasonEdit.getText().toString();

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpStringCallback() {
            @Override
            protected void callback(ApiResult result) {
                // On failure the screen stays open and no result is set.
                if (result.isFailed()) {
                    return;
                }
                setResult(RESULT_OK, new Intent());
                AppManager.getInstance().finishActivity(GoodsEvaluationActivity.this);
            }
        });

        String url = "https://api.store.example:8090/media/order/voteOrder";
        JSONObject params = new JSONObject();
        params.put("userId", userSession.getUserId());
        params.put("token", userSession.getToken());
        params.put("itemId", orderItem.getItemId());
        params.put("orderId", order.getOrderId());
        params.put("starDescription", starScore);
        params.put("content", reason);
        // The "niming" field carries the literal "niming" when anonymous and an empty string
        // otherwise.
        if (anonymous) {
            params.put("niming", "niming");
        } else {
            params.put("niming", "");
        }
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
    protected void initViews() {
        goodsImage = (ImageView) findViewById(R.id.img);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
        star1 = (ImageView) findViewById(R.id.star_1);
        star2 = (ImageView) findViewById(R.id.star_2);
        star3 = (ImageView) findViewById(R.id.star_3);
        star4 = (ImageView) findViewById(R.id.star_4);
        star5 = (ImageView) findViewById(R.id.star_5);
        // Each star gets its own listener instance, but all of them read and write the same
        // activity fields.
        star1.setOnTouchListener(new StarTouchListener(this));
        star2.setOnTouchListener(new StarTouchListener(this));
        star3.setOnTouchListener(new StarTouchListener(this));
        star4.setOnTouchListener(new StarTouchListener(this));
        star5.setOnTouchListener(new StarTouchListener(this));
        starViews.add(star1);
        starViews.add(star2);
        starViews.add(star3);
        starViews.add(star4);
        starViews.add(star5);

        CheckBox checkBox = (CheckBox) findViewById(R.id.cb_visiable);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {  //设置CheckBox的选中监听器
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                anonymous = isChecked;
            }
        });


        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                submitEvaluation();
            }
        });

    }

    @Override
    protected void initData() {
        TextView textView = (TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_activity_goods_evaluation);

        TextView goodsName = (TextView) findViewById(R.id.tv_goods_name);
        goodsName.setText(orderItem.getGoodsName());
        // Checks the length first so index 0 is safe, and skips an empty first URL. The fixed
        // suffix is appended to the image URL before loading.
        if (orderItem.getImages().length > 0 && !TextUtils.isEmpty(orderItem.getImages()[0])) {
            Picasso.with(this).load(orderItem.getImages()[0] + thumbSuffix).placeholder(R.mipmap.goods_fault).into(goodsImage);
        }
    }

    //点击返回
    public void onBack (View view) {
        Intent intent = new Intent();
        setResult(RESULT_CANCELED, intent);
        AppManager.getInstance().finishActivity(GoodsEvaluationActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_goods_evaluation);

        this.order = (Order)getIntent().getSerializableExtra("order");
        // Requires the "order" extra with at least one item; only the first item is reviewed.
        this.orderItem = (OrderItem) order.getItems().get(0);
        this.position = getIntent().getIntExtra("position", 0);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event) {
        // The back key sets RESULT_CANCELED and closes the screen, and the event is still passed
        // on to super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            setResult(RESULT_CANCELED, intent);
            AppManager.getInstance().finishActivity(GoodsEvaluationActivity.this);
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 点到第几颗星就是几分 */
    static class StarTouchListener implements View.OnTouchListener {
        private final GoodsEvaluationActivity activity;

        StarTouchListener(GoodsEvaluationActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Touching the third star gives index 2 and score 3, so stars 0 to 2 turn red and 3 to
            // 4 gray. A view not in the list would give -1, a score of 0, and all gray.
            int score = activity.starViews.indexOf(v) + 1;
            for (int i = 0; i < activity.starViews.size(); i++) {
                ((ImageView) activity.starViews.get(i)).setBackgroundResource(
                        i < score ? R.mipmap.stars_red : R.mipmap.stars_gray);
            }
            activity.starScore = score;
            // Returning false leaves the touch unconsumed. The listener runs for each motion event
            // of a gesture, and each event reapplies the same score.
            return false;
        }
    }
}
