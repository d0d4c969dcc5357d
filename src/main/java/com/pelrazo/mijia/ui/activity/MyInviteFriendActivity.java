package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.network.http.HttpClient;
import com.pelrazo.mijia.network.http.HttpResponseHandler;
import com.pelrazo.mijia.ui.base.BaseActivity;

public class MyInviteFriendActivity extends BaseActivity {

    private WebView headWebView;
    private WebView bottomWebView;
    TextView inviteCodeView;
    TextView confirmButton;
    String inviteCode;
    private final String shareTitle = "引荐找人 推荐做事";
    private com.tencent.b.b.h.a_2 wxApi;

    private void requestInviteCode() {

        InviteCodeCallback callback = new InviteCodeCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserSession.getUserId());
        jsonObject.put("token", UserSession.getToken());
        HttpClient.post(this, "http://host.portal.example:8090/media/user/getInviteCode", jsonObject,
                new HttpResponseHandler(this, callback));
    }

    final void shareToMoments(String linkUrl, String title) {

        com.tencent.b.b.f.p webpage = new com.tencent.b.b.f.p();
        webpage.a = linkUrl;
        com.tencent.b.b.f.m msg = new com.tencent.b.b.f.m();
        msg.e = webpage;
        msg.b = title;
        msg.c = "";
        com.tencent.b.b.f.h req = new com.tencent.b.b.f.h();
        req.a = "wxpyq" + System.currentTimeMillis();
        req.c = msg;
        req.d = 0;
        wxApi.a(req);

    }


    @Override
    protected void initViews() {
        TextView title = ((TextView) this.findViewById(R.id.tv_title));
        title.setText(R.string.title_activity_my_invite_friend);
        headWebView = (WebView) findViewById(R.id.head_webview);
        bottomWebView = (WebView) findViewById(R.id.bottom_webview);
        headWebView.loadUrl("http://host.portal.example:8090/media/static/html/invite-friend-head.html");
        bottomWebView.loadUrl("http://host.portal.example:8090/media/static/html/invite-friend-foot.html");
        inviteCodeView = (TextView) findViewById(R.id.tv_invitecode);
         confirmButton= (TextView) findViewById(R.id.btn_confirm);
        if (wxApi == null) {
            wxApi = com.tencent.b.b.h.e.a(this, "YOUR_WECHAT_APP_ID");
            wxApi.a("YOUR_WECHAT_APP_ID");
        }
        confirmButton.setOnClickListener(new InviteFriendShareListener(this));
    }

    @Override
    protected void loadData() {
       requestInviteCode();

    }

    public void onBack(View view) {
        AppManager.getInstance().finishActivity(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_invite_friend);
        initViews();
        loadData();
    }


}
