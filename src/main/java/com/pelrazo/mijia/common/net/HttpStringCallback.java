/*
 * Wraps every outcome in an ApiResult; failure passes null, which ApiResult turns into a failed
 * result with empty data.
 */
package com.pelrazo.mijia.common.net;

import java.util.Map;

/**
 * 把返回结果包装成ApiResult的回调
 */
public abstract class HttpStringCallback extends Loadhandler {

	protected abstract void callback(ApiResult result);

	@Override
	public void onSuccess(Object data) {
		callback(new ApiResult((Map) data));
	}

	@Override
	public void onFailure(String error, String message) {
		callback(new ApiResult(null));
	}
}
