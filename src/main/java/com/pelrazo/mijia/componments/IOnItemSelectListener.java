/*
 * Callback that reports the position of a selected item as an int.
 */
package com.pelrazo.mijia.componments;

public interface IOnItemSelectListener {
	
	public void onSelect(int position);
}
