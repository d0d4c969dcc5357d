package com.pelrazo.mijia.componments;

public interface IselectImage {
	/*
	 * selectId: 0 选择照片, 1 拍照
	 */
	public void onGetImage(int selectId);
}
