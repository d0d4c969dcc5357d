/*
 * Collects feedback text and posts it asynchronously with the stored user id, token, app version
 * and an os code of 2. onCreate binds views and wires the confirm button before initData sets the
 * title. Empty text only shows a toast; otherwise submitOpinion sends the request, and its success
 * callback posts message 100 to mhandle, which thanks the user and closes the activity.
 */
package com.pelrazo.mijia.ui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelrazo.mijia.AppManager;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.R;
import com.pelrazo.mijia.common.net.HttpClientUtil;
import com.pelrazo.mijia.common.net.HttpResponseHandler;
import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.ui.base.BaseActivity;
import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.StringUtils;

/**意见反馈
 */
public class FeedbackActivity extends BaseActivity {

	private TextView btnConfirm;
	private EditText etPhone;
	private EditText etContent;
	private TextView tvTitle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		// Must run before initData, which dereferences tvTitle assigned here.
		findViewById();
		initData();
	}

	@Override
	protected void findViewById() {
		tvTitle = (TextView)findViewById(R.id.tv_title);
		btnConfirm = (TextView)findViewById(R.id.btn_confirm);
		btnConfirm = (TextView)findViewById(R.id.btn_confirm);
		etPhone = (EditText)findViewById(R.id.et_phone);
		etContent = (EditText)findViewById(R.id.et_opinion);
		btnConfirm.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String opinion = etContent.getText().toString();
				// Empty content stops here with a prompt toast, so no request is sent.
				if(StringUtils.isEmpty(opinion)){
					CommonTools.showShortToast(FeedbackActivity.this,"请提供您的宝贵意见");
				}else{
					submitOpinion(opinion);
				}
			}
		});
	}

	@Override
	protected void initData() {
		tvTitle.setText(getResources().getString(R.string.title_activity_feedback));
	}
	/**
	 * Bound to the looper of the thread constructing the activity, so the toast and close run
	 * there rather than on whatever thread calls onSuccess.
	 */
	Handler mhandle = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			// 100 is the code set in onSuccess below; any other what value is ignored.
			if (msg.what == 100) {
				CommonTools.showShortToast(FeedbackActivity.this, "感谢您提交的宝贵意见");
				AppManager.getInstance().killActivity(FeedbackActivity.this);
			}
		};
	};
	public void submitOpinion(String opinion) {
		final Loadhandler loadhandler = new Loadhandler() {
			
			@Override
			public void onSuccess(Object data) {
				Message message = new Message();
				message.what = 100;
				mhandle.sendMessage(message);
			}
			
			@Override
			public void onFailure(String error, String message) {
			}
		};
		JSONObject params = new JSONObject();
		params.put("userId", BaseApplication.getInstance().getUserid());
        params.put("token", BaseApplication.getInstance().getToken());
        params.put("version", CommonTools.getVersion(this));
        // Every request sends os as the fixed number 2.
        params.put("os", 2);
        params.put("text", opinion);
        HttpResponseHandler responseHandler = new HttpResponseHandler(null, loadhandler);
        HttpClientUtil.asyncPost(this, "https://media.example:8090/media/system/feedback", params, responseHandler);
	}
	
	public void onBack(View v){
		// Closes through AppManager, the same way the success path does.
		AppManager.getInstance().killActivity(this);
	}
}
