/*
 * Shows the recharge or withdrawal help page in a WebView, chosen by the "notice" extra; links
 * clicked inside the page load in the same view.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.ui.base.BaseActivity;

/**
 * 充值、提现帮助说明
 */
public class HelpNoticeActivity extends BaseActivity {
    private WebView webView;
    private String noticeType;


    @Override
    protected void initViews() {
        TextView textView =(TextView) findViewById(R.id.tv_title);
        textView.setText(R.string.title_activity_help_notice);
        webView = (WebView) findViewById(R.id.web_view);
        //设置默认支持JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        //覆盖webView默认使用第三方或者系统默认的浏览器打开网页的行为，使网页用webView打开
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading the URL here and returning true keeps the navigation inside this
                // WebView.
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    protected void initData() {
        // noticeType must be non-null. Only "rachange" and "withdraw" load a page; any other value
        // leaves the view blank.
        if (noticeType.equals("rachange")) {
            webView.loadUrl("https://api.store.example:8090/media/static/html/charge-money.html");
        } else if (noticeType.equals("withdraw")) {
            webView.loadUrl("https://api.store.example:8090/media/static/html/drawcash.html");
        }
    }

    public void onBack (View view) {
        AppManager.getInstance().finishActivity(HelpNoticeActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_notice);
        // Read before initData, which picks the page from it.
        this.noticeType = getIntent().getStringExtra("notice");
        initViews();
        initData();
    }
}
