/*
 * Stand-in for Alipay's payment SDK: a billing service that is not rebuilt. Every payment answers
 * unpaid. Only the members the app calls.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

	public PayTask(Activity activity) {
	}

	/** Alipay's result string; 4000 means the order was not paid. */
	public String pay(String payInfo) {
		// payInfo is ignored; the real SDK runs the payment it describes.
		return "resultStatus={4000};memo={支付服务不可用，订单未支付};result={}";
	}
}
