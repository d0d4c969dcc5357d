/*
 * Shows a web page in a WebView, titled by the "title" extra and loading the "url" extra.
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
 * 显示传入的标题和网页
 */
public class WebViewActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);
		((TextView) findViewById(R.id.tv_title)).setText(getIntent().getStringExtra("title"));
		WebView webView = (WebView) findViewById(R.id.web_view);
		// With a WebViewClient set, followed links load inside this WebView rather than being
		// handed to another app.
		webView.setWebViewClient(new WebViewClient());
		String url = getIntent().getStringExtra("url");
		// A url starting with "/" is joined to the fixed base address, and any other url loads as
		// given.
		webView.loadUrl(url.startsWith("/") ? "https://media.app.example:8090/media" + url : url);
	}

	public void onBack(View v) {
		AppManager.getInstance().killActivity(this);
	}
}
