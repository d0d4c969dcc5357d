/*
 * Asset-management menu with two entries. Account management opens AssetsAccountMgrActivity
 * directly. Password management first asks the server whether the user already has a pay password,
 * then opens the change screen or the first-time setup screen depending on the answer.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpCallback;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.HttpStatus;
import com.pelrazo.mijia.ui.base.BaseActivity;

import org.apache.http.Header;

public class AssetsManagerActivity extends BaseActivity {

    private TextView titleView;

    private void checkPayPassword(final View view) {
    	// The tapped view is disabled while the check is pending so repeated taps cannot send
    	// overlapping requests. It is re-enabled as soon as any reply arrives, whatever its
    	// status.
    	view.setClickable(false);
    	HttpResponseHandler responseHandler = new HttpResponseHandler(this, new HttpCallback() {
            @Override
            public void handle(int statusCode, Header[] headers, String content) {
            	view.setClickable(true);
                switch (statusCode) {
                    case HttpStatus.SUCCESS:
                        JSONObject object = JSONObject.parseObject(content);
                        if (object != null) {
                            // "hava_pwd" is expected as a numeric string. A value above zero, such
                            // as 1, opens the change screen with the open animation, and 0 opens
                            // the setup screen without it.
                            if (Integer.parseInt((String)object.get("hava_pwd")) > 0) {
                                startActivity(new Intent(AssetsManagerActivity.this, AssetsPasswordMgrActivity.class));
                                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
                            }else
                                startActivity(new Intent(AssetsManagerActivity.this, AssetsPasswordInitActivity.class));
                        }
                        break;
                }
            }
        });
        JSONObject params = new JSONObject();
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());
        String url = "https://media.shop.example:8090/media/chargecenter/checkUserHavePayPwd";
        HttpClientUtil.asyncPost(this, url, params, responseHandler);
    }

    @Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		findViewById(R.id.lay_account_mgr).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(AssetsManagerActivity.this, AssetsAccountMgrActivity.class));
				overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
			}
		});
		findViewById(R.id.lay_password_mgr).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				checkPayPassword(view);
			}
		});
	}

	@Override
	protected void initData() {
		// Relies on initViews having assigned titleView first.
		titleView.setText(R.string.title_activity_assets_manager);
	}

	/**
	 * Back opens MyAccountActivity and finishes, rather than returning to the previous screen.
	 */
	public void onBack(View view){
		startActivity(new Intent(this, MyAccountActivity.class));
		finish();
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assets_manager);
        initViews();
        initData();
    }
}
