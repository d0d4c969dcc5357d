/*
 * Hands subclasses the response's data list, or an empty list when the request fails or data is
 * not a List, so callback never receives null.
 */
package com.pelrazo.mijia.common.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 返回数据是列表时的回调；失败时列表为空
 */
public abstract class HttpArrayCallback extends Loadhandler {

	protected abstract void callback(List<Map<String, Object>> array);

	@Override
	public void onSuccess(Object data) {
		Object list = ((Map) data).get("data");
		callback(list instanceof List ? (List<Map<String, Object>>) list : new ArrayList<Map<String, Object>>());
	}

	@Override
	public void onFailure(String error, String message) {
		callback(new ArrayList<Map<String, Object>>());
	}
}
