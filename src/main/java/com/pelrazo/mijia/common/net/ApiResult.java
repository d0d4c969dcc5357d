/*
 * Wraps a response map; it counts as success only when the string form of result is "0", so a null
 * map reads as failed, and data is never null.
 */
package com.pelrazo.mijia.common.net;

import com.alibaba.fastjson.JSONObject;

import java.util.Map;

/**
 * 返回结果：result为"0"表示成功，data为返回的数据
 */
public class ApiResult {

	public JSONObject data;
	private String result;

	ApiResult(Map response) {
		result = response == null ? null : String.valueOf(response.get("result"));
		Object content = response == null ? null : response.get("data");
		data = content instanceof JSONObject ? (JSONObject) content : new JSONObject();
	}

	public boolean isFailed() {
		return !"0".equals(result);
	}
}
