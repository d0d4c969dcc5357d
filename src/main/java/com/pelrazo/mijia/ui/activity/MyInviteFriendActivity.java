/*
 * Shows the user's own invite code and lets them share a download link carrying it to WeChat
 * Moments. onCreate inflates the layout, then initViews binds the views, loads two static web
 * pages and registers the WeChat API, and loadData posts the user id and token to fetch the code.
 * InviteCodeCallback stores the returned code in the inviteCode field and shows it.
 * InviteFriendShareListener reads that same field when the confirm button is tapped, so the link
 * uses whatever the field holds at tap time, which is null until the reply has arrived.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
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
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class MyInviteFriendActivity extends BaseActivity {

    private WebView headWebView;
    private WebView bottomWebView;
    TextView inviteCodeView;
    TextView confirmButton;
    String inviteCode;
    /**
     * Title passed to shareToMoments for the shared card.
     */
    private final String shareTitle = "引荐找人 推荐做事";
    /**
     * Created and registered in initViews; shareToMoments calls through it, so initViews must have
     * run before any share.
     */
    private IWXAPI wxApi;

    /**
     * Fires an asynchronous POST with the session credentials; the reply reaches
     * InviteCodeCallback, which writes into this activity's fields.
     */
    private void requestInviteCode() {

        InviteCodeCallback callback = new InviteCodeCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserSession.getUserId());
        jsonObject.put("token", UserSession.getToken());
        HttpClientUtil.asyncPost(this, "https://host.portal.example:8090/media/user/getInviteCode", jsonObject,
                new HttpResponseHandler(this, callback));
    }

    /**
     * Wraps the link in a web-page object inside a media message, with an empty description, and
     * sends it through wxApi as a request.
     */
    final void shareToMoments(String linkUrl, String title) {

        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = linkUrl;
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = webpage;
        msg.title = title;
        msg.description = "";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is a fixed prefix plus the current millisecond time, so shares made
        // in different milliseconds get distinct ids.
        req.transaction = "wxpyq" + System.currentTimeMillis();
        req.message = msg;
        req.scene = 1; // 1: 朋友圈
        wxApi.sendReq(req);

    }


    @Override
    protected void initViews() {
        TextView title = ((TextView) this.findViewById(R.id.tv_title));
        title.setText(R.string.title_activity_my_invite_friend);
        headWebView = (WebView) findViewById(R.id.head_webview);
        bottomWebView = (WebView) findViewById(R.id.bottom_webview);
        headWebView.loadUrl("https://host.portal.example:8090/media/static/html/invite-friend-head.html");
        bottomWebView.loadUrl("https://host.portal.example:8090/media/static/html/invite-friend-foot.html");
        inviteCodeView = (TextView) findViewById(R.id.tv_invitecode);
         confirmButton= (TextView) findViewById(R.id.btn_confirm);
        // The null check stops the API object from being created and registered a second time if
        // initViews runs again.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
            wxApi.registerApp("YOUR_WECHAT_APP_ID");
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

    /** 显示我的邀请码 */
    static class InviteCodeCallback extends Loadhandler {
        private final MyInviteFriendActivity activity;

        InviteCodeCallback(MyInviteFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            // Success needs "result" to equal the string "0"; any other value, including a numeric
            // 0, leaves the code field and view unchanged.
            if ("0".equals(((Map) data).get("result"))) {
                activity.inviteCode = CommonUtils.getString((Map) data, "inviteCode");
                activity.inviteCodeView.setText(activity.inviteCode);
            }
        }

        @Override
        public void onFailure(String error, String message) {
        }
    }

    /** 把带邀请码的下载页分享到微信 */
    static class InviteFriendShareListener implements View.OnClickListener {
        private final MyInviteFriendActivity activity;

        InviteFriendShareListener(MyInviteFriendActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Appends the stored invite code as a query parameter to the fixed download address
            // and shares it with the fixed title.
            activity.shareToMoments("http://app.example/download?inviteCode=" + activity.inviteCode,
                    activity.shareTitle);
        }
    }
}
