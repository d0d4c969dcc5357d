/*
 * No-argument notification that carries no data; each implementer decides what it does.
 */
package com.pelrazo.mijia.componments;

/**
 * 页面给Activity的回调
 */
public interface ActivityCallback {

	void onCallback();
}
