package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.network.http.HttpClient;
import com.pelrazo.mijia.network.http.HttpResponseHandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;

public class MyInviterActivity extends BaseActivity {

    EditText inviteCodeInput;
    private TextView titleView;
    private TextView confirmButton;

    private WebView webView;

    private void updateInviteCode(String inviteCode) {
        CommonUtils.showLoading(this, R.string.error_view__commit_loading);
        ChangeInviteCodeCallback callback = new ChangeInviteCodeCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserSession.getUserId());
        jsonObject.put("token", UserSession.getToken());
        jsonObject.put("inviteCode", inviteCode);
        jsonObject.put("type", "update");
        HttpClient.post(this, "http://host.portal.example:8090/media/user/changeInviteCode", jsonObject,
                new HttpResponseHandler(this, callback));
    }

    @Override
    protected void initViews() {
        titleView = (TextView) findViewById(R.id.tv_title);
        inviteCodeInput = (EditText) this.findViewById(R.id.et_invite_code);
        confirmButton = (TextView) this.findViewById(R.id.btn_confirm);
        confirmButton.setOnClickListener(new InviterConfirmListener(this));
        webView= (WebView) this.findViewById(R.id.web_view);
        WebSettings webSettings=webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webView.loadUrl("http://host.portal.example:8090/media/static/html/have_invite.html");
        webView.setWebViewClient(new InviterWebViewClient(this));


    }

    @Override
    protected void loadData() {
        titleView.setText(R.string.title_activity_my_inviter);
    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_inviter);
        initViews();
        loadData();
    }
    @Override
    protected void onDestroy() {
        CommonUtils.dismissLoading();
        super.onDestroy();
    }
}
