/*
 * Picasso callback that hides the shared loading indicator on either outcome. On error it also
 * shows a short failure toast on the given activity.
 */
package com.pelrazo.mijia.ui.activity;

import android.app.Activity;

import com.pelrazo.mijia.utils.CommonTools;
import com.pelrazo.mijia.utils.CommonUtils;
import com.squareup.picasso.Callback;

/**
 * 图片加载完成后关闭加载提示，失败时提示
 */
class ImageLoadCallback implements Callback {

	private final Activity activity;

	ImageLoadCallback(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess() {
		CommonUtils.dismissLoading();
	}

	@Override
	public void onError() {
		CommonUtils.dismissLoading();
		CommonTools.showShortToast(activity, "图片加载失败");
	}
}
