/*
 * Shows the signed-in user's account balance and links to the change and asset-management screens.
 * onCreate sets the layout, wires the views, then requests account info. AccountCallback writes
 * the returned balance both to the screen and to the balance field, which the change screen
 * receives as its "value" extra.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Map;

/**
 * 我的账户：显示余额，进入零钱和账户管理
 */
public class MyAccountActivity extends BaseActivity {
    private TextView balanceView;
    /**
     * Null until the account request succeeds, so opening the change screen before then passes a
     * null "value".
     */
    private String balance;

    private void loadAccountInfo() {
        JSONObject params = new JSONObject();
        // The request carries the session's user id and token, and the reply reaches
        // AccountCallback through HttpResponseHandler.
        params.put("userId", UserSession.getUserId());
        params.put("token", UserSession.getToken());

        HttpResponseHandler responseHandler = new HttpResponseHandler(this, new AccountCallback(this));
        HttpClientUtil.asyncPost(this, "https://server.example:8090/media/chargecenter/getUserAccountInfo", params, responseHandler);
    }

    @Override
    protected void initViews() {
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.title_activity_my_account);
        balanceView = (TextView) findViewById(R.id.tv_value);
        findViewById(R.id.lay_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hands over the balance text already loaded here, so the change screen gets the
                // same value.
                startActivity(new Intent(MyAccountActivity.this, AssetsChangeActivity.class).putExtra("value", balance));
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
            }
        });
        findViewById(R.id.lay_assets_manager).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyAccountActivity.this, AssetsManagerActivity.class));
                overridePendingTransition(R.anim.task_open_enter, R.anim.task_open_exit);
            }
        });
    }

    @Override
    protected void initData() {
        loadAccountInfo();
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because its findViewById calls would otherwise
        // find nothing.
        setContentView(R.layout.activity_my_account);
        initViews();
        initData();
    }

    /** 账户余额 */
    static class AccountCallback extends Loadhandler {
        /**
         * Holds the activity explicitly because the class is static, and, being nested, it can
         * write the activity's private fields directly.
         */
        private final MyAccountActivity activity;

        AccountCallback(MyAccountActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            Map result = (Map) data;
            // The result code is compared as the string "0". Any other value, including a
            // non-string zero, counts as failure and shows the server's "message".
            if ("0".equals(result.get("result"))) {
                activity.balance = CommonUtils.getString(result, "balance");
                activity.balanceView.setText("¥ " + activity.balance);
            } else {
                CommonUtils.showToast(activity, CommonUtils.getString(result, "message"));
            }
        }

        @Override
        public void onFailure(String error, String message) {
            CommonUtils.showToast(activity, message);
        }
    }
}
