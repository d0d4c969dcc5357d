package com.pelrazo.mijia.common.net;

/**
 * 
 * 
 * 回调处理
 * 
 */

public abstract class Loadhandler {

	/**
	 * 回调开始
	 */
	public void onStart() {

	}

	/**
	 * 回调结束
	 */
	public void onFinish() {

	}

	/**
	 * 成功的回调
	 */
	public abstract void onSuccess(Object data);

	/**
	 * 错误的回调
	 * 
	 * @param error
	 * @param message
	 */
	public abstract void onFailure(String error, String message);
}
