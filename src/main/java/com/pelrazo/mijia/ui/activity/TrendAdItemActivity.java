/*
 * Shows one recommended trend item whose title and image URL come from the launching intent's
 * extras. The image is loaded with Picasso: a bundled placeholder is used when no URL is given,
 * and a loading display is shown while a remote image is fetched. A logged-in user also gets a
 * button that opens a text popup. The entered feedback is posted, addressed to the intent's
 * userId.
 */
package com.pelrazo.mijia.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.UserSession;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.componments.IDialogEdit;
import com.pelrazo.mijia.componments.LoadingDialog;
import com.pelrazo.mijia.componments.SetValuePopWindow;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonUtils;
import com.pelrazo.mijia.utils.DateUtils;
import com.squareup.picasso.Picasso;

import java.util.HashMap;
import java.util.Map;

/**
 * 任务圈推荐项详细内容
 * 
 */
public class TrendAdItemActivity extends BaseActivity {

	LoadingDialog dialog;
	private ImageView imageView;
	private FrameLayout actionLayout;
	private TextView titleView;
	/**
	 * These extras are read in onCreate before initViews, which uses them.
	 */
	private String titleText;
	private String imageUrl;
	private String userId;

	/**
	 * 提交反馈内容
	 * 
	 * @param text
	 */
	private void sendFeedback(final String text) {
		// Posts the popup text along with the session credentials, the app version, a fixed os
		// value of 2 and the target userId. The reply only produces a toast.
		FeedbackCallback cb = new FeedbackCallback(this);

		JSONObject payload = new JSONObject();
		payload.put("userId", UserSession.getUserId());
		payload.put("token", UserSession.getToken());
		payload.put("version", CommonUtils.getVersion(this));
		payload.put("os", 2);
		payload.put("text", text);
		payload.put("toUserId", userId);

		HttpClientUtil.asyncPost(
				this,
				"https://media.appserver.example:8090/media/system/feedback",
				payload, new HttpResponseHandler(this, cb));
	}

	@Override
	protected void initViews() {
		titleView = (TextView) findViewById(R.id.tv_title);
		titleView.setText(titleText);
		
		imageView = (ImageView) findViewById(R.id.imageView);
		// With an empty URL no network load is started and no loading display appears.
		if (DateUtils.isEmpty(imageUrl)) {
			Picasso.with(this).load(R.mipmap.new_head).into(imageView);
		} else {
			// The loading display starts before the async image load. onDestroy dismisses it if
			// the activity closes first.
			CommonUtils.showLoading(this, R.string.error_view_loading);
			Picasso.with(this).load(imageUrl).into(imageView, new ImageLoadCallback(this));
		}
				
		// The feedback button is looked up, shown and wired only for a logged-in session.
		// Otherwise it keeps its layout visibility.
		if (UserSession.isLoggedIn()) {
			actionLayout = (FrameLayout)findViewById(R.id.button);
			actionLayout.setVisibility(View.VISIBLE);
			actionLayout.setOnClickListener(new FeedbackClickListener(this));
		}
	}

	@Override
	protected void initData() {
	}

	public void onBack(View v) {
		AppManager.getInstance().finishActivity(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_trend_ad_item);

		Intent intent = getIntent();
		titleText = intent.getStringExtra("title");
		imageUrl = intent.getStringExtra("imageUrl");
		userId = intent.getStringExtra("userId");

		
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		CommonUtils.dismissLoading();

		super.onDestroy();
	}

	/** 写反馈 */
	static class FeedbackClickListener implements View.OnClickListener {
		private final TrendAdItemActivity activity;

		FeedbackClickListener(TrendAdItemActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onClick(View v) {
			HashMap<String, String> dataMap = new HashMap<String, String>();
			dataMap.put("tip", "请输入您的反馈");
			// confirm passes the popup's value on as a string; cancel does nothing.
			new SetValuePopWindow(activity, new IDialogEdit() {
				@Override
				public void confirm(Object value) {
					activity.sendFeedback(value.toString());
				}

				@Override
				public void cancle() {
				}
			}, dataMap).showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}

	static class FeedbackCallback extends Loadhandler {
		private final TrendAdItemActivity activity;

		FeedbackCallback(TrendAdItemActivity activity) {
			this.activity = activity;
		}

		@Override
		public void onSuccess(Object data) {
			// Only a result of "0" is acknowledged; any other result shows nothing.
			if ("0".equals(((Map) data).get("result"))) {
				CommonUtils.showToast(activity, "感谢您的反馈");
			}
		}

		@Override
		public void onFailure(String error, String message) {
			CommonUtils.showToast(activity, message);
		}
	}
}
