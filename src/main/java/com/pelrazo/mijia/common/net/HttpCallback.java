/*
 * Reduces each outcome to status code and text with null headers: success gives 200 with the data
 * as JSON text, failure parses the error string, which must be a decimal integer.
 */
package com.pelrazo.mijia.common.net;

import com.alibaba.fastjson.JSON;

import org.apache.http.Header;

/**
 * 拿到状态码和返回内容自行处理的回调；请求失败时状态码为404
 */
public abstract class HttpCallback extends Loadhandler {

	public abstract void handle(int statusCode, Header[] headers, String content);

	@Override
	public void onSuccess(Object data) {
		handle(HttpStatus.SUCCESS, null, JSON.toJSONString(data));
	}

	@Override
	public void onFailure(String error, String message) {
		handle(Integer.parseInt(error), null, message);
	}
}
