/*
 * Callback interface with one no-argument hook, fired when a tab is reselected.
 */
package com.pelrazo.mijia.componments;

public interface OnTabReselectListener {

	public void onTabReselect();
}
