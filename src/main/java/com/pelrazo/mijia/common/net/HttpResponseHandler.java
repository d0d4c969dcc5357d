/*
 * Adapts async-http callbacks to a Loadhandler. Start and finish are passed straight through. A
 * body that arrives with status HttpStatus.SUCCESS is parsed as JSON and handed to onSuccess,
 * unless its "result" is "10005", which opens LoginActivity instead. Statuses 401, 403 and 404,
 * and transport failures, become onFailure(code, message).
 */
package com.pelrazo.mijia.common.net;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.pelrazo.mijia.BaseApplication;
import com.pelrazo.mijia.ui.activity.LoginActivity;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.util.Map;

import org.apache.http.Header;

/**
 * 
 * 异步请求的回调处理
 * 
 * 
 */
public class HttpResponseHandler extends AsyncHttpResponseHandler {

	private static final String TAG = "ResponseHandler";
	private Context context;
	private Loadhandler mHandler;

	public HttpResponseHandler(Context context, Loadhandler mHandler) {
		this.context = context;
		this.mHandler = mHandler;
	}

	@Override
	public void onStart() {
		super.onStart();
		mHandler.onStart();
	}

	@Override
	public void onFinish() {
		super.onFinish();
		mHandler.onFinish();
	}

	@Override
	public void onSuccess(int statusCode, Header[] headers, String content) {
		super.onSuccess(statusCode, headers, content);
		try {
			Log.i(TAG, "状态码->" + statusCode);

			// Status codes not listed here reach neither callback.
			switch (statusCode) {

			case HttpStatus.SUCCESS:
				// 请求成功

				Object result = JSON.parse(content);
				Map<String,Object> resultMap = (Map<String, Object>) result;
				
				// The body must be a JSON object with a "result" key. Anything else throws inside
				// the try, is only logged, and no callback runs.
				if(resultMap.get("result").equals("10005")) {
					Intent intent = new Intent(BaseApplication.applicationContext,LoginActivity.class);
					// FLAG_ACTIVITY_NEW_TASK is required because the activity is started from the
					// application context.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					BaseApplication.applicationContext.startActivity(intent);
					return;
				}
				
				mHandler.onSuccess(result);

				break;
			case 401:
				onFailure("401", "没有登录");
				break;
			case 403:
				onFailure("403", "请求失败");
				break;
			case 404:
				onFailure("404", "请求失败");
				break;

			}
		} catch (Exception e) {
			Log.i(TAG, "错误信息->" + e.getMessage());
		}
	}

	@Override
	public void onFailure(Throwable error, String content) {
		super.onFailure(error, content);
		// Every transport failure is reported as "404", whatever its cause.
		mHandler.onFailure("404", "请求失败，请稍后重试");
	}

	public void onFailure(String error, String message) {
		mHandler.onFailure(error, message);
	}
}
