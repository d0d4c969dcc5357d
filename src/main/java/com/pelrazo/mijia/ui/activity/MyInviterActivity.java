/*
 * Lets the user enter the invite code of whoever invited them and sends it to the server as an
 * update. initViews wires the confirm button and loads a static help page into a
 * JavaScript-enabled WebView; loadData only sets the title. A tap trims the input and, if it is
 * non-empty, updateInviteCode shows a loading dialog and posts the code. ChangeInviteCodeCallback
 * toasts the outcome, closes the screen on success and hides the dialog in onFinish; onDestroy
 * also hides it if the screen closes first.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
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

public class MyInviterActivity extends BaseActivity {

    EditText inviteCodeInput;
    private TextView titleView;
    private TextView confirmButton;

    private WebView webView;

    /**
     * Expects a trimmed, non-empty code, as InviterConfirmListener checks; it is sent with the
     * user id, token and the type "update".
     */
    private void updateInviteCode(String inviteCode) {
        CommonUtils.showLoading(this, R.string.error_view__commit_loading);
        ChangeInviteCodeCallback callback = new ChangeInviteCodeCallback(this);
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("userId", UserSession.getUserId());
        jsonObject.put("token", UserSession.getToken());
        jsonObject.put("inviteCode", inviteCode);
        jsonObject.put("type", "update");
        HttpClientUtil.asyncPost(this, "https://host.portal.example:8090/media/user/changeInviteCode", jsonObject,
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
        webView.loadUrl("https://host.portal.example:8090/media/static/html/have_invite.html");
        // With this client, links inside the page load in this same WebView instead of being
        // handed to another app.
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
        // Hides a loading dialog that is still up when the screen closes before the request has
        // finished.
        CommonUtils.dismissLoading();
        super.onDestroy();
    }

    static class InviterConfirmListener implements View.OnClickListener {
        private final MyInviterActivity activity;

        InviterConfirmListener(MyInviterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Whitespace-only input trims to empty and is rejected with a toast, so no request is
            // sent.
            String code = activity.inviteCodeInput.getText().toString().trim();
            if (code.isEmpty()) {
                CommonUtils.showToast(activity, "请输入邀请码");
            } else {
                activity.updateInviteCode(code);
            }
        }
    }

    /** 邀请人设置后关闭，否则提示原因 */
    static class ChangeInviteCodeCallback extends Loadhandler {
        private final MyInviterActivity activity;

        ChangeInviteCodeCallback(MyInviterActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSuccess(Object data) {
            // Success needs "result" to equal the string "0"; otherwise the server's "message" is
            // shown and the screen stays open for another try.
            if ("0".equals(((Map) data).get("result"))) {
                CommonUtils.showToast(activity, "设置成功");
                activity.finish();
            } else {
                CommonUtils.showToast(activity, CommonUtils.getString((Map) data, "message"));
            }
        }

        @Override
        public void onFailure(String error, String message) {
            // Shows the message supplied with the failure.
            CommonUtils.showToast(activity, message);
        }

        @Override
        public void onFinish() {
            // Hides the loading dialog opened in updateInviteCode.
            CommonUtils.dismissLoading();
        }
    }

    /** 页面里的链接在本WebView中打开 */
    static class InviterWebViewClient extends WebViewClient {
        /**
         * The activity argument is not kept.
         */
        InviterWebViewClient(MyInviterActivity activity) {
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loads the requested url in the same view and returns true, telling the WebView the
            // navigation was handled here.
            view.loadUrl(url);
            return true;
        }
    }
}
