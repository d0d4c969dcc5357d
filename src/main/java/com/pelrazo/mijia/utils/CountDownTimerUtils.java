/*
 * Counts down on a TextView such as a send-code button. While ticking it shows the remaining whole
 * seconds and stays disabled; at the end it shows finishText and is enabled again. The countdown
 * begins with start() from CountDownTimer.
 */
package com.pelrazo.mijia.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时
 */
public class CountDownTimerUtils extends CountDownTimer {

	private TextView textView;
	private String finishText;

	public CountDownTimerUtils(long millisInFuture, long countDownInterval,
			TextView textView, String finishText) {
		super(millisInFuture, countDownInterval);
		this.textView = textView;
		this.finishText = finishText;
	}

	@Override
	public void onTick(long millisUntilFinished) {
		textView.setEnabled(false);
		// Integer division drops the remainder: 59999 ms left shows as 59秒.
		textView.setText(millisUntilFinished / 1000 + "秒");
	}

	@Override
	public void onFinish() {
		textView.setText(finishText);
		textView.setEnabled(true);
	}
}
