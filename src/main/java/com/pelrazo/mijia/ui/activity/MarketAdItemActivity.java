/*
 * Shows an advert's title and detail image, passed in as the "adTitle" and "detailImg" intent
 * extras. onCreate reads both extras before calling initViews, which depends on them. A loading
 * indicator covers the image download until Picasso reports success or failure.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

/**
 * 信息详情
 */

public class MarketAdItemActivity extends BaseActivity {
    private TextView titleText;
    private ImageView imageView;
    private String adTitle;
    private String detailImage;

    @Override
    protected void initViews() {
        titleText = (TextView) findViewById(R.id.tv_title);
        titleText.setText(adTitle);
        imageView = (ImageView) findViewById(R.id.imageView);

        // With no image URL, no download starts and no loading indicator is shown.
        if (!DateUtils.isEmpty(detailImage)) {
            CommonUtils.showLoading(this, R.string.error_view_loading);

            // Both callbacks hide the indicator, so a failed download does not leave it on screen.
            Picasso.with(this).load(detailImage).into(imageView, new Callback() {
                @Override
                public void onSuccess() {
                    CommonUtils.hideLoading();
                }

                @Override
                public void onError() {
                    CommonUtils.hideLoading();
                }
            });
        }
    }

    @Override
    protected void initData() {

    }

    public void onBack (View view) {
        // Closes this screen through AppManager rather than calling finish directly.
        AppManager.getInstance().finishActivity(MarketAdItemActivity.this);
    }

    @Override
    protected void onCreate (Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_market_ad_item);
        Intent intent = getIntent();
        this.adTitle = intent.getStringExtra("adTitle");
        this.detailImage = intent.getStringExtra("detailImg");
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        // Hides the indicator in case the screen closes before Picasso calls back.
        CommonUtils.hideLoading();
        super.onDestroy();
    }
}
