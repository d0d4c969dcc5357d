/*
 * Base for one network step of a payment. A reply whose "result" is the String "0" goes to the
 * subclass's next(). Any other reply is passed to onFailure with its result and message. onFailure
 * shows the message and makes the pay button clickable again.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;
import android.view.View;

import com.pelrazo.mijia.common.net.Loadhandler;
import com.pelrazo.mijia.utils.CommonUtils;

import java.util.Map;

/**
 * 充值、付款的一步请求：成功时做下一步，失败时提示并可再次点击付款
 */
abstract class PayStepCallback extends Loadhandler {
	private final Activity activity;
	private final View payButton;

	PayStepCallback(Activity activity, View payButton) {
		this.activity = activity;
		this.payButton = payButton;
	}

	abstract void next(Map result);

	@Override
	public void onSuccess(Object data) {
		Map result = (Map) data;
		// A numeric 0 in the map would not equal the String "0" and is treated as failure.
		if ("0".equals(result.get("result"))) {
			next(result);
		} else {
			onFailure(CommonUtils.getString(result, "result"), CommonUtils.getString(result, "message"));
		}
	}

	@Override
	public void onFailure(String error, String message) {
		CommonUtils.showToast(activity, message);
		payButton.setClickable(true);
	}
}
