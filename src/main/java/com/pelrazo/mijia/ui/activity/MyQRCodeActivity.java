/*
 * Shows the user's avatar, name and QR code image, taken from three string extras that onCreate
 * reads before initViews and loadData run. Picasso loads both images asynchronously. A loading
 * dialog is shown just before the QR code request, which gets an ImageLoadCallback as its
 * completion callback.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CircleTransform;
import com.pelrazo.mijia.utils.CommonUtils;
import com.squareup.picasso.Picasso;

public class MyQRCodeActivity extends BaseActivity {

    ImageView avatarView;
    ImageView qrCodeView;
    TextView nameView;

    /**
     * Filled in onCreate from the "userImg", "userName" and "qrCode" extras; each is null when its
     * extra is absent.
     */
    String avatarUrl;
    String userName;
    String qrCodeUrl;

    @Override
    protected void initViews() {
        avatarView = findView(R.id.iv_head);
        qrCodeView = findView(R.id.iv_qrcode);
        nameView = findView(R.id.tv_name);
    }

    @Override
    protected void loadData() {
        // Shown before the QR code load starts; the ImageLoadCallback passed to that load is given
        // this activity.
        CommonUtils.showLoading(this, R.string.error_view_loading);
        Picasso.with(this).load(qrCodeUrl).into(qrCodeView, new ImageLoadCallback(this));
        TextView titleView = (TextView) this.findViewById(R.id.tv_title);
        titleView.setText(R.string.title_activity_my_qrcode);

        // A fixed resize suffix is appended to the avatar URL; the placeholder shows until the
        // load completes and CircleTransform is applied before display.
        Picasso.with(this).load(avatarUrl + "?imageView2/1/w/100/h/100").placeholder(R.mipmap.new_head).transform(new CircleTransform()).into(avatarView);
        nameView.setText(userName);
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qrcode);
        avatarUrl = this.getIntent().getStringExtra("userImg");
        userName = this.getIntent().getStringExtra("userName");
        qrCodeUrl = this.getIntent().getStringExtra("qrCode");
        initViews();
        loadData();
    }
}
